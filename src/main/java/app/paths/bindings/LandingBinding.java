/*
 * Holds typed references to the fr_landing layout: its root and the four source buttons inside
 * their container. inflate builds the layout, optionally adds it to the parent, and hands the root
 * to bind. bind resolves every child by id, so the fields of a bound instance all point into that
 * one view tree.
 */
package app.paths.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class LandingBinding {
    /** The layout's root: the fragment inflates the tutorial into it and removes it again. */
    public final ConstraintLayout root;
    public final Button butFromCamera;
    public final Button butFromGallery;
    public final Button butFromGooglePhotos;
    public final Button butFromOthers;
    public final LinearLayout buttonsContainer;

    /** The root, then the views in id order. */
    public LandingBinding(ConstraintLayout root, Button butFromCamera, Button butFromGallery, Button butFromGooglePhotos, Button butFromOthers, LinearLayout buttonsContainer) {
        this.root = root;
        this.butFromCamera = butFromCamera;
        this.butFromGallery = butFromGallery;
        this.butFromGooglePhotos = butFromGooglePhotos;
        this.butFromOthers = butFromOthers;
        this.buttonsContainer = buttonsContainer;
    }

    /** Inflates fr_landing into parent (attached or not) and binds it. */
    public static LandingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the root itself, with params taken from parent; it is added
        // only when attachToParent is set.
        View root = inflater.inflate(R.layout.fr_landing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds fr_landing. */
    public static LandingBinding bind(View root) {
        // The root must be a ConstraintLayout; a child whose class differs from its parameter's
        // type fails with ClassCastException when passed in.
        return new LandingBinding((ConstraintLayout) root, Views.find(root, R.id.but_from_camera), Views.find(root, R.id.but_from_gallery),
                Views.find(root, R.id.but_from_google_photos), Views.find(root, R.id.but_from_others),
                Views.find(root, R.id.buttons_container));
    }
}
