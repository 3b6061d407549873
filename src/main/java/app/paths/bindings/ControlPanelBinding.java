/*
 * Maps the diag_canvas_size dialog's views to fields. bind casts the root to ConstraintLayout and
 * finds each child by id through Views.find, and the constructor keeps them by position.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class ControlPanelBinding {
    /**
     * backButton holds cancel, and enabledCheck holds same_as_bg_img_chk.
     */
    public final ImageButton backButton;
    public final EditText heightEdit;
    public final ConstraintLayout root;
    public final CheckBox enabledCheck;
    public final ImageButton okButton;
    public final EditText widthEdit;

    /**
     * The first ConstraintLayout and both TextViews (height_unit, width_unit) are not stored, and
     * root takes the fifth argument, which is the same root view. heightEdit comes third and
     * widthEdit eighth, so swapping the two EditTexts still compiles.
     */
    public ControlPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, EditText editText, TextView textView, ConstraintLayout constraintLayout2, ImageButton imageButton2, CheckBox checkBox, EditText editText2, TextView textView2) {
        this.backButton = imageButton;
        this.heightEdit = editText;
        this.root = constraintLayout2;
        this.okButton = imageButton2;
        this.enabledCheck = checkBox;
        this.widthEdit = editText2;
    }

    /** Binds diag_canvas_size. */
    public static ControlPanelBinding bind(View root) {
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new ControlPanelBinding(mainLayout, Views.find(root, R.id.cancel), Views.find(root, R.id.height),
                Views.find(root, R.id.height_unit), mainLayout, Views.find(root, R.id.ok),
                Views.find(root, R.id.same_as_bg_img_chk), Views.find(root, R.id.width), Views.find(root, R.id.width_unit));
    }
}
