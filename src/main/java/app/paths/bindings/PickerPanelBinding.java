/*
 * Maps the fr_my_images layout to fields. bind casts the root to ConstraintLayout, finds the
 * no_items_message view and the recycler_view list by id through Views.find, and passes the root
 * twice.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.R;

public final class PickerPanelBinding {
    /**
     * recyclerView holds recycler_view, and noItemsMessage holds no_items_message.
     */
    public final RecyclerView recyclerView;
    public final ConstraintLayout mainLayout;
    public final TextView noItemsMessage;

    /**
     * mainLayout takes the second ConstraintLayout argument; the first one is not stored.
     */
    public PickerPanelBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, RecyclerView recyclerView) {
        this.mainLayout = constraintLayout2;
        this.noItemsMessage = textView;
        this.recyclerView = recyclerView;
    }

    /** Binds fr_my_images. */
    public static PickerPanelBinding bind(View root) {
        // Throws ClassCastException unless the root is a ConstraintLayout.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new PickerPanelBinding(mainLayout, mainLayout, Views.find(root, R.id.no_items_message), Views.find(root, R.id.recycler_view));
    }
}
