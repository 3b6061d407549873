package app.paths.bindings;

import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ToolsPanelBinding {
    public final ImageButton addButton;
    public final EditText inputEdit;
    public final ConstraintLayout panelLayout;
    public final ImageButton removeButton;

    /**
     * The root layout is not stored. The two ImageButtons map to add and then remove, by argument
     * order.
     */
    public ToolsPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, ConstraintLayout constraintLayout2, ImageButton imageButton2, EditText editText) {
        this.addButton = imageButton;
        this.panelLayout = constraintLayout2;
        this.removeButton = imageButton2;
        this.inputEdit = editText;
    }
}
