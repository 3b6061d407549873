/*
 * Maps the diag_project_name dialog's views to fields. bind casts the root to ConstraintLayout,
 * finds cancel, ok and title by id through Views.find, and passes the root twice.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class ToolsPanelBinding {
    public final ImageButton addButton;
    /**
     * nameEdit holds the view with id title.
     */
    public final EditText nameEdit;
    public final ConstraintLayout mainLayout;
    public final ImageButton removeButton;

    /**
     * The root layout is not stored. The two ImageButtons map to cancel and then ok, by argument
     * order.
     */
    public ToolsPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, ConstraintLayout constraintLayout2, ImageButton imageButton2, EditText editText) {
        this.addButton = imageButton;
        this.mainLayout = constraintLayout2;
        this.removeButton = imageButton2;
        this.nameEdit = editText;
    }

    /** Binds diag_project_name. */
    public static ToolsPanelBinding bind(View root) {
        // The cast throws ClassCastException unless the root is a ConstraintLayout, and the root
        // fills both ConstraintLayout slots.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new ToolsPanelBinding(mainLayout, Views.find(root, R.id.cancel), mainLayout, Views.find(root, R.id.ok),
                Views.find(root, R.id.title));
    }
}
