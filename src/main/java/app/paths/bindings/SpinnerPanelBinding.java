package app.paths.bindings;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SpinnerPanelBinding {
    public final ImageButton closeButton;
    public final ImageButton downButton;
    public final EditText labelEdit;
    public final EditText noteEdit;
    public final ConstraintLayout panelLayout;
    public final Spinner spinner;
    public final ImageButton upButton;
    public final EditText valueEdit;

    /**
     * Three ImageButtons and three EditTexts arrive interleaved, and only their position decides
     * which field each fills. The root ConstraintLayout is dropped.
     */
    public SpinnerPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, EditText editText, ImageButton imageButton2, ConstraintLayout constraintLayout2, ImageButton imageButton3, Spinner spinner, EditText editText2, EditText editText3) {
        this.closeButton = imageButton;
        this.valueEdit = editText;
        this.upButton = imageButton2;
        this.panelLayout = constraintLayout2;
        this.downButton = imageButton3;
        this.spinner = spinner;
        this.labelEdit = editText2;
        this.noteEdit = editText3;
    }
}
