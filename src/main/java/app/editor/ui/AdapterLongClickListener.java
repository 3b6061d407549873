/*
 * On a long press of a toolbar row, shows that row's title as a toast. The holder's position at
 * press time picks the ActionItem from the adapter's item list.
 */
package app.editor.ui;

import android.view.View;

import app.drawing.ActionItem;
import app.drawing.ImageUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterLongClickListener implements View.OnLongClickListener {
    public final ToolbarAdapter adapter;
    public final ToolbarAdapter.ToolbarViewHolder holder;

    public AdapterLongClickListener(ToolbarAdapter toolbarAdapter, ToolbarAdapter.ToolbarViewHolder toolbarViewHolder) {
        this.adapter = toolbarAdapter;
        this.holder = toolbarViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToolbarAdapter toolbarAdapter = this.adapter;
        ToolbarAdapter.ToolbarViewHolder toolbarViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(toolbarAdapter, "this$0");
        Intrinsics.checkNotNullParameter(toolbarViewHolder, "$holder");
        Number position = toolbarAdapter.getPositionOf(toolbarViewHolder);
        if (!(position == null)) {
            int intValue = position.intValue();
            ImageUtils.INSTANCE.showToast(toolbarAdapter.activity, ((ActionItem) toolbarAdapter.getItems().get(intValue)).title, true);
        }
        // Returns true even when no position was found, so the long press is always consumed and
        // no ordinary click follows it.
        return true;
    }
}
