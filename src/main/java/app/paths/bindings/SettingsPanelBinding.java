package app.paths.bindings;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SettingsPanelBinding {
    public final Button cancelButton;
    public final ImageButton closeButton;
    public final EditText hintEdit;
    public final EditText keywordEdit;
    public final ImageButton menuButton;
    public final ConstraintLayout bottomLayout;
    public final Button okButton;
    public final EditText titleEdit;

    /**
     * Four TextViews and the first ConstraintLayout are passed but not kept. The three EditTexts
     * go to titleEdit, keywordEdit and hintEdit strictly by position.
     */
    public SettingsPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, EditText editText, TextView textView, ConstraintLayout constraintLayout2, ImageButton imageButton2, Button button, Button button2, TextView textView2, TextView textView3, EditText editText2, TextView textView4, EditText editText3) {
        this.menuButton = imageButton;
        this.titleEdit = editText;
        this.bottomLayout = constraintLayout2;
        this.closeButton = imageButton2;
        this.cancelButton = button;
        this.okButton = button2;
        this.keywordEdit = editText2;
        this.hintEdit = editText3;
    }
}
