/*
 * On a long press of an action-option row, shows that option's title as a toast. The ActionItem is
 * taken from the adapter's item list at the holder's position as read when the press happens.
 */
package app.editor.ui;

import android.view.View;

import app.drawing.ActionItem;
import app.drawing.ImageUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SecondAdapterLongClickListener implements View.OnLongClickListener {
    public final ActionOptionAdapter adapter;
    public final ActionOptionAdapter.ActionOptionViewHolder holder;

    public SecondAdapterLongClickListener(ActionOptionAdapter actionOptionAdapter, ActionOptionAdapter.ActionOptionViewHolder actionOptionViewHolder) {
        this.adapter = actionOptionAdapter;
        this.holder = actionOptionViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ActionOptionAdapter actionOptionAdapter = this.adapter;
        ActionOptionAdapter.ActionOptionViewHolder actionOptionViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(actionOptionAdapter, "this$0");
        Intrinsics.checkNotNullParameter(actionOptionViewHolder, "$holder");
        Number position = actionOptionAdapter.getPositionOf(actionOptionViewHolder);
        if (!(position == null)) {
            int intValue = position.intValue();
            ImageUtils.INSTANCE.showToast(actionOptionAdapter.activity, ((ActionItem) actionOptionAdapter.getItems().get(intValue)).title, true);
        }
        // True is returned whether or not a position was found, so the long press is always
        // consumed and no plain click is delivered after it.
        return true;
    }
}
