/*
 * Maps the diag_grid dialog's views to fields. bind casts the root to ConstraintLayout and finds
 * thirteen children by id through Views.find, and the constructor stores ten of them plus the root
 * by position.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class OptionsPanelBinding {
    /**
     * autoCheck holds move_cell_by_cell, lockCheck holds fixed_size, and showCheck holds
     * show_grid. All three are CheckBoxes, so they are matched only by position.
     */
    public final CheckBox autoCheck;
    /**
     * extraEdit holds width and inputEdit holds height, while extraPanel holds size_container.
     */
    public final EditText extraEdit;
    public final LinearLayout extraPanel;
    public final EditText inputEdit;
    public final CheckBox lockCheck;
    /**
     * modeGroup holds lines_color_group, and the radio buttons are reachable only through it or
     * through the root.
     */
    public final RadioGroup modeGroup;
    public final ConstraintLayout mainLayout;
    /**
     * pinButton holds cancel, and okButton holds ok.
     */
    public final ImageButton pinButton;
    public final CheckBox showCheck;
    /**
     * statusText holds lines_colors_label.
     */
    public final TextView statusText;
    public final ImageButton okButton;

    /**
     * Only the root layout and the three RadioButtons are not stored. mainLayout takes the second
     * ConstraintLayout.
     */
    public OptionsPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, CheckBox checkBox, EditText editText, RadioButton radioButton, RadioGroup radioGroup, RadioButton radioButton2, RadioButton radioButton3, TextView textView, ConstraintLayout constraintLayout2, CheckBox checkBox2, ImageButton imageButton2, CheckBox checkBox3, LinearLayout linearLayout, EditText editText2) {
        this.pinButton = imageButton;
        this.lockCheck = checkBox;
        this.inputEdit = editText;
        this.modeGroup = radioGroup;
        this.statusText = textView;
        this.mainLayout = constraintLayout2;
        this.autoCheck = checkBox2;
        this.okButton = imageButton2;
        this.showCheck = checkBox3;
        this.extraPanel = linearLayout;
        this.extraEdit = editText2;
    }

    /** Binds diag_grid. */
    public static OptionsPanelBinding bind(View root) {
        // The cast throws ClassCastException for any other root type. The root fills both the
        // first argument and mainLayout.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new OptionsPanelBinding(mainLayout, Views.find(root, R.id.cancel), Views.find(root, R.id.fixed_size),
                Views.find(root, R.id.height), Views.find(root, R.id.lines_color_black), Views.find(root, R.id.lines_color_group),
                Views.find(root, R.id.lines_color_red), Views.find(root, R.id.lines_color_white),
                Views.find(root, R.id.lines_colors_label), mainLayout, Views.find(root, R.id.move_cell_by_cell),
                Views.find(root, R.id.ok), Views.find(root, R.id.show_grid), Views.find(root, R.id.size_container),
                Views.find(root, R.id.width));
    }
}
