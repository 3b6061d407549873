/*
 * Maps the fr_my_projects layout to fields. bind casts the root to ConstraintLayout, finds the
 * no_items_message view and the rv_projects list by id through Views.find, and passes the root
 * twice.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.R;

public final class ListPanelBinding {
    /**
     * listView holds rv_projects, and noItemsMessage holds no_items_message.
     */
    public final RecyclerView listView;
    public final ConstraintLayout mainLayout;
    public final TextView noItemsMessage;

    /**
     * Of the two ConstraintLayouts passed, only the second is kept, as mainLayout.
     */
    public ListPanelBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, RecyclerView recyclerView) {
        this.mainLayout = constraintLayout2;
        this.noItemsMessage = textView;
        this.listView = recyclerView;
    }

    /** Binds fr_my_projects. */
    public static ListPanelBinding bind(View root) {
        // Throws ClassCastException unless the root is a ConstraintLayout.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new ListPanelBinding(mainLayout, mainLayout, Views.find(root, R.id.no_items_message), Views.find(root, R.id.rv_projects));
    }
}
