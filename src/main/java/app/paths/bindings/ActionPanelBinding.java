/*
 * Keeps the views of the diag_rename_item dialog in fields. bind casts the inflated root to
 * ConstraintLayout and looks up each child by id with Views.find, and the constructor stores the
 * results by argument position.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class ActionPanelBinding {
    public final Button cancelButton;
    public final ConstraintLayout mainLayout;
    public final Button renameButton;
    /**
     * textEdit holds the view with id title.
     */
    public final EditText textEdit;

    /**
     * The first Button becomes cancel and the second rename. The root ConstraintLayout is
     * discarded.
     */
    public ActionPanelBinding(ConstraintLayout constraintLayout, Button button, ConstraintLayout constraintLayout2, Button button2, EditText editText) {
        this.cancelButton = button;
        this.mainLayout = constraintLayout2;
        this.renameButton = button2;
        this.textEdit = editText;
    }

    /** Binds diag_rename_item. */
    public static ActionPanelBinding bind(View root) {
        // The cast throws ClassCastException for any other root type, and the root fills both
        // ConstraintLayout slots.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new ActionPanelBinding(mainLayout, Views.find(root, R.id.cancel), mainLayout,
                Views.find(root, R.id.rename), Views.find(root, R.id.title));
    }
}
