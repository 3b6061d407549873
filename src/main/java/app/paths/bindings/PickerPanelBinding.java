package app.paths.bindings;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class PickerPanelBinding {
    public final RecyclerView listView;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;

    /**
     * rootLayout takes the second ConstraintLayout argument; the first one is not stored.
     */
    public PickerPanelBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, RecyclerView recyclerView) {
        this.rootLayout = constraintLayout2;
        this.titleText = textView;
        this.listView = recyclerView;
    }
}
