/*
 * Tells the list differ how to compare ActionItem lists. Items are matched by id, so an entry
 * keeping its id across lists is treated as the same item, possibly moved. A matched pair counts
 * as changed only when enabled differs, so a change to any other field alone sends no change
 * notification.
 */
package app.editor.ui;

import androidx.recyclerview.widget.DiffUtil;

import app.drawing.ActionItem;

import kotlin.jvm.internal.Intrinsics;

public final class ActionOptionDiffCallback extends DiffUtil.ItemCallback {
    // Contents match when the enabled state is the same.
    @Override
    public boolean areContentsTheSame(Object oldObject, Object newObject) {
        ActionItem oldItem = (ActionItem) oldObject;
        ActionItem newItem = (ActionItem) newObject;
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.enabled == newItem.enabled;
    }

    // Items match when their ids are the same.
    @Override
    public boolean areItemsTheSame(Object oldObject, Object newObject) {
        ActionItem oldItem = (ActionItem) oldObject;
        ActionItem newItem = (ActionItem) newObject;
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.id == newItem.id;
    }
}
