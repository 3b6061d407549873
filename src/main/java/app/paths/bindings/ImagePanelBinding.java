/*
 * Maps the fr_drawing layout's views to fields. bind casts the root to ConstraintLayout, finds
 * three children by id through Views.find, and passes the root twice.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class ImagePanelBinding {
    /**
     * saveButton holds button_continue, shareButton holds button_share, and previewImage holds
     * image_preview.
     */
    public final Button saveButton;
    public final ImageButton shareButton;
    public final ImageView previewImage;
    public final ConstraintLayout mainLayout;

    /**
     * Every view except the first ConstraintLayout is kept. mainLayout is the second
     * ConstraintLayout argument (the same root view).
     */
    public ImagePanelBinding(ConstraintLayout constraintLayout, Button button, ImageButton imageButton, ImageView imageView, ConstraintLayout constraintLayout2) {
        this.saveButton = button;
        this.shareButton = imageButton;
        this.previewImage = imageView;
        this.mainLayout = constraintLayout2;
    }

    /** Binds fr_drawing. */
    public static ImagePanelBinding bind(View root) {
        // The cast throws ClassCastException when the inflated root is not a ConstraintLayout.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new ImagePanelBinding(mainLayout, Views.find(root, R.id.button_continue), Views.find(root, R.id.button_share),
                Views.find(root, R.id.image_preview), mainLayout);
    }
}
