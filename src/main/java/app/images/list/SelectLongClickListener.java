/*
 * Runs the same long-press selection flow for MyImagesAdapter. A press first turns selection mode
 * on and rebinds all rows if the mode was off, then toggles the pressed view's selection.
 */
package app.images.list;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SelectLongClickListener implements View.OnLongClickListener {
    public final MyImagesAdapter owner;

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MyImagesAdapter myImagesAdapter = this.owner;
        Intrinsics.checkNotNullParameter(myImagesAdapter, "this$0");
        Intrinsics.checkNotNullParameter(view, "v");
        Integer positionOf = myImagesAdapter.positionOf(view);
        // positionOf returns null for views it cannot map to a row. Those presses change nothing,
        // yet they still return true, so no click fires.
        if (positionOf != null) {
            int intValue = positionOf.intValue();
            if (!myImagesAdapter.selectionMode) {
                myImagesAdapter.setSelectionMode(true);
                myImagesAdapter.notifyItemRangeChanged(0, myImagesAdapter.getCurrentList().size());
                myImagesAdapter.toggleSelection(view);
            } else {
                myImagesAdapter.toggleSelection(view);
            }
        }
        return true;
    }

    public SelectLongClickListener(MyImagesAdapter myImagesAdapter) {
        this.owner = myImagesAdapter;
    }
}
