/*
 * Starts or extends multi-selection in MyProjectsAdapter on a long press. The first press turns
 * selection mode on and rebinds every row from 0 to the current list size, and then every press
 * toggles the pressed view's selection.
 */
package app.images.list;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final MyProjectsAdapter owner;

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MyProjectsAdapter myProjectsAdapter = this.owner;
        Intrinsics.checkNotNullParameter(myProjectsAdapter, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "v");
        Integer positionForView = myProjectsAdapter.getPositionForView(view);
        // A view that maps to no row is ignored, but the press is still consumed.
        if (positionForView != null) {
            int intValue = positionForView.intValue();
            if (!myProjectsAdapter.selectionMode) {
                myProjectsAdapter.setSelectionMode(true);
                myProjectsAdapter.notifyItemRangeChanged(0, myProjectsAdapter.getCurrentList().size());
                myProjectsAdapter.toggleSelection(view);
            } else {
                myProjectsAdapter.toggleSelection(view);
            }
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public ItemLongClickListener(MyProjectsAdapter myProjectsAdapter) {
        this.owner = myProjectsAdapter;
    }
}
