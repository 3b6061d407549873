package app.paths.bindings;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class OptionsPanelBinding {
    public final CheckBox autoCheck;
    public final EditText extraEdit;
    public final LinearLayout extraPanel;
    public final EditText inputEdit;
    public final CheckBox lockCheck;
    public final RadioGroup modeGroup;
    public final ConstraintLayout panelLayout;
    public final ImageButton pinButton;
    public final CheckBox showCheck;
    public final TextView statusText;
    public final ImageButton toggleButton;

    /**
     * Only the root layout and the three RadioButtons are not stored. panelLayout takes the second
     * ConstraintLayout.
     */
    public OptionsPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, CheckBox checkBox, EditText editText, RadioButton radioButton, RadioGroup radioGroup, RadioButton radioButton2, RadioButton radioButton3, TextView textView, ConstraintLayout constraintLayout2, CheckBox checkBox2, ImageButton imageButton2, CheckBox checkBox3, LinearLayout linearLayout, EditText editText2) {
        this.pinButton = imageButton;
        // Three CheckBoxes, two ImageButtons and two EditTexts are assigned purely by argument
        // position. Reordering arguments of the same type silently swaps the fields.
        this.lockCheck = checkBox;
        this.inputEdit = editText;
        this.modeGroup = radioGroup;
        this.statusText = textView;
        this.panelLayout = constraintLayout2;
        this.autoCheck = checkBox2;
        this.toggleButton = imageButton2;
        this.showCheck = checkBox3;
        this.extraPanel = linearLayout;
        this.extraEdit = editText2;
    }
}
