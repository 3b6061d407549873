package app.paths.bindings;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ImagePanelBinding {
    public final Button saveButton;
    public final ImageButton shareButton;
    public final ImageView imageView;
    public final ConstraintLayout panelLayout;

    /**
     * Every view except the first ConstraintLayout is kept. panelLayout is the second
     * ConstraintLayout, not the root.
     */
    public ImagePanelBinding(ConstraintLayout constraintLayout, Button button, ImageButton imageButton, ImageView imageView, ConstraintLayout constraintLayout2) {
        this.saveButton = button;
        this.shareButton = imageButton;
        this.imageView = imageView;
        this.panelLayout = constraintLayout2;
    }
}
