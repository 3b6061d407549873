package app.images.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shape.EditablePath;

import r.n.a.p_2;

/**
 * Click handler for PathsAdapter rows. It reads the holder's position at click time, not at bind
 * time.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final PathsAdapter.Holder holder;
    public final PathsAdapter adapter;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecyclerView.a0 viewHolder = this.holder;
        PathsAdapter pathsAdapter = this.adapter;
        r.n.b.f.e(viewHolder, "$myViewHolder");
        r.n.b.f.e(pathsAdapter, "this$0");
        int position = viewHolder.e();
        // Positions outside the current list, including negative ones, make the click do nothing.
        if (position >= 0 && position < pathsAdapter.getItems().size()) {
            pathsAdapter.a_4.d(position, 1, r.i.a);
            PathsAdapter.Item item = pathsAdapter.getItems().get(position);
            // Only the item's first path is passed on; an item with an empty list throws here.
            EditablePath editablePath = item.list.get(0);
            p_2<? super EditablePath, ? super Boolean, r.i> callback = pathsAdapter.callback;
            // With no callback set, nothing more happens.
            if (callback != null) {
                callback.e(editablePath, item.showGroupIcon);
            }
        }
    }

    public ItemClickListener(PathsAdapter.Holder holder, PathsAdapter pathsAdapter) {
        this.holder = holder;
        this.adapter = pathsAdapter;
    }
}
