package app.paths.bindings;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ControlPanelBinding {
    public final ImageButton backButton;
    public final EditText labelEdit;
    public final ConstraintLayout panelLayout;
    public final CheckBox enabledCheck;
    public final ImageButton deleteButton;
    public final EditText nameEdit;

    /**
     * Views are assigned by argument position, so the two EditTexts and two ImageButtons must come
     * in this order. The root layout and both TextViews are not kept.
     */
    public ControlPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, EditText editText, TextView textView, ConstraintLayout constraintLayout2, ImageButton imageButton2, CheckBox checkBox, EditText editText2, TextView textView2) {
        this.backButton = imageButton;
        this.labelEdit = editText;
        this.panelLayout = constraintLayout2;
        this.deleteButton = imageButton2;
        this.enabledCheck = checkBox;
        this.nameEdit = editText2;
    }
}
