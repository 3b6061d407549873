/*
 * Diff rules for PathsAdapter's AsyncListDiffer. No old and new Item is ever reported as the same
 * item, so DiffUtil treats each diffed update as removing all old rows and inserting all new ones.
 */
package app.images.list;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class PathsDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object o, Object o1) {
        // The casts assume both arguments are PathsAdapter.Item.
        PathsAdapter.Item oldItem = (PathsAdapter.Item) o;
        PathsAdapter.Item newItem = (PathsAdapter.Item) o1;
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return false;
    }

    @Override
    public boolean areItemsTheSame(Object o, Object o1) {
        PathsAdapter.Item oldItem = (PathsAdapter.Item) o;
        PathsAdapter.Item newItem = (PathsAdapter.Item) o1;
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return false;
    }
}
