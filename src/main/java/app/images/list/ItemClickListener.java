/*
 * Handles a tap on one PathsAdapter row. PathsAdapter creates one per holder in
 * onCreateViewHolder. On click it reads the holder's current position, rebinds that row, and
 * passes the first path of the row's Item and the Item's showGroupIcon flag to the adapter's
 * callback.
 */
package app.images.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shape.EditablePath;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final PathsAdapter.Holder holder;
    public final PathsAdapter adapter;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecyclerView.ViewHolder viewHolder = this.holder;
        PathsAdapter pathsAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(viewHolder, "$myViewHolder");
        Intrinsics.checkNotNullParameter(pathsAdapter, "this$0");
        int position = viewHolder.getAdapterPosition();
        // getAdapterPosition gives -1 while the holder has no resolvable position, so such taps
        // are dropped instead of indexing the list.
        if (position >= 0 && position < pathsAdapter.getItems().size()) {
            pathsAdapter.notifyItemChanged(position, Unit.INSTANCE);
            PathsAdapter.Item item = pathsAdapter.getItems().get(position);
            // Requires a non-empty path list, since get(0) throws on an empty Item.
            EditablePath editablePath = item.list.get(0);
            Function2<? super EditablePath, ? super Boolean, Unit> callback = pathsAdapter.callback;
            if (callback != null) {
                callback.invoke(editablePath, item.showGroupIcon);
            }
        }
    }

    public ItemClickListener(PathsAdapter.Holder holder, PathsAdapter pathsAdapter) {
        this.holder = holder;
        this.adapter = pathsAdapter;
    }
}
