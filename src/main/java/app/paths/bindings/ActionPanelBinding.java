package app.paths.bindings;

import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActionPanelBinding {
    public final Button confirmButton;
    public final ConstraintLayout panelLayout;
    public final Button cancelButton;
    public final EditText inputEdit;

    /**
     * The first Button becomes confirmButton and the second cancelButton. The root
     * ConstraintLayout is discarded.
     */
    public ActionPanelBinding(ConstraintLayout constraintLayout, Button button, ConstraintLayout constraintLayout2, Button button2, EditText editText) {
        this.confirmButton = button;
        this.panelLayout = constraintLayout2;
        this.cancelButton = button2;
        this.inputEdit = editText;
    }
}
