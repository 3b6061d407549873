/*
 * Tells the list differ how to compare toolbar ActionItem lists. Entries are matched by id, so an
 * item keeping its id is seen as the same one even if it moved. A match counts as changed only
 * when enabled differs, and that is the flag the toolbar binding uses to dim a button.
 */
package app.editor.ui;

import androidx.recyclerview.widget.DiffUtil;

import app.drawing.ActionItem;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarDiffCallback extends DiffUtil.ItemCallback {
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
