package app.paths.bindings;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ListPanelBinding {
    public final RecyclerView listView;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;

    /**
     * Of the two ConstraintLayouts passed, only the second is kept, as rootLayout.
     */
    public ListPanelBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, RecyclerView recyclerView) {
        this.rootLayout = constraintLayout2;
        this.titleText = textView;
        this.listView = recyclerView;
    }
}
