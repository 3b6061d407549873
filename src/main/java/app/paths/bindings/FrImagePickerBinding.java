/*
 * Holds typed references to the views of the fr_image_picker layout. inflate creates the layout,
 * adds its root to the parent only when asked, and passes that root to bind. bind finds each child
 * by id through Views.find and calls the constructor. Views.find throws when an id is absent, so a
 * binding that bind returns has every field set.
 */
package app.paths.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.phototrimmer.R;

public final class FrImagePickerBinding {
    public final FloatingActionButton fabFromCamera;
    public final FloatingActionButton fabFromGallery;
    public final FloatingActionButton fabGooglePhotos;
    public final GridView grid;
    public final ConstraintLayout mainLayout;
    public final TextView noItemsMessage;

    /**
     * The root, then the views in id order (the root again as mainLayout). The first
     * ConstraintLayout is not stored.
     */
    public FrImagePickerBinding(ConstraintLayout constraintLayout, FloatingActionButton fabFromCamera, FloatingActionButton fabFromGallery, FloatingActionButton fabGooglePhotos, GridView grid, ConstraintLayout mainLayout, TextView noItemsMessage) {
        this.fabFromCamera = fabFromCamera;
        this.fabFromGallery = fabFromGallery;
        this.fabGooglePhotos = fabGooglePhotos;
        this.grid = grid;
        this.mainLayout = mainLayout;
        this.noItemsMessage = noItemsMessage;
    }

    /** Inflates fr_image_picker into parent (attached or not) and binds it. */
    public static FrImagePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the inflater still takes the root's layout params from parent
        // but returns the root rather than parent, which bind needs; the root is added afterwards
        // only on request.
        View root = inflater.inflate(R.layout.fr_image_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds fr_image_picker. */
    public static FrImagePickerBinding bind(View root) {
        // A root that is not a ConstraintLayout makes this cast throw; the same object fills both
        // layout parameters.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new FrImagePickerBinding(mainLayout, Views.find(root, R.id.fab_from_camera), Views.find(root, R.id.fab_from_gallery),
                Views.find(root, R.id.fab_google_photos), Views.find(root, R.id.grid), mainLayout,
                Views.find(root, R.id.no_items_message));
    }
}
