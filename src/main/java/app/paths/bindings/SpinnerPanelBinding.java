/*
 * Maps the diag_export dialog's views to fields. bind casts the root to ConstraintLayout and finds
 * seven children by id through Views.find, and the constructor stores each of them by position.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class SpinnerPanelBinding {
    public final ImageButton cancelButton;
    public final ImageButton okButton;
    public final EditText outputName;
    public final EditText width;
    public final ConstraintLayout mainLayout;
    /**
     * spinner holds output_format, and keepRatio is an ImageButton holding keep_ratio.
     */
    public final Spinner spinner;
    public final ImageButton keepRatio;
    public final EditText height;

    /**
     * The first ConstraintLayout is dropped, and mainLayout takes the fifth argument, the same
     * root. The three EditTexts come third (height), eighth (outputName) and ninth (width), so
     * only their position tells them apart.
     */
    public SpinnerPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, EditText editText, ImageButton imageButton2, ConstraintLayout constraintLayout2, ImageButton imageButton3, Spinner spinner, EditText editText2, EditText editText3) {
        this.cancelButton = imageButton;
        this.height = editText;
        this.keepRatio = imageButton2;
        this.mainLayout = constraintLayout2;
        this.okButton = imageButton3;
        this.spinner = spinner;
        this.outputName = editText2;
        this.width = editText3;
    }

    /** Binds diag_export. */
    public static SpinnerPanelBinding bind(View root) {
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new SpinnerPanelBinding(mainLayout, Views.find(root, R.id.cancel), Views.find(root, R.id.height),
                Views.find(root, R.id.keep_ratio), mainLayout, Views.find(root, R.id.ok),
                Views.find(root, R.id.output_format), Views.find(root, R.id.output_name), Views.find(root, R.id.width));
    }
}
