/*
 * Shows lists of EditablePath as preview rows in a RecyclerView. Items live in an AsyncListDiffer.
 * Each bind sizes the row to itemWidth by itemHeight, copies visibleArea into the row's PathsView
 * and replaces its paths. Taps reach callback through ItemClickListener, and each committed list
 * change runs onEmpty through DiffListener. PathsDiffCallback matches no pair of Items, so a
 * diffed update removes and re-inserts every row.
 */
package app.images.list;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.shape.EditablePath;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.views.PathsView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PathsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the tapped Item's first path and its showGroupIcon flag. While this is null, a tap
     * only rebinds the row.
     */
    public Function2<? super EditablePath, ? super Boolean, Unit> callback;
    public boolean drawRealColors;
    public final AsyncListDiffer<Item> differ;
    /**
     * Row size written into the row container's layout params on every bind, in pixels. Both
     * values default to 50 and reach rows only as those rows are bound.
     */
    public int itemHeight;
    public int itemWidth;
    public Function0<Unit> onEmpty;
    /**
     * One rect shared by all rows. Bind copies its values into the rect returned by each
     * PathsView's getVisibleArea.
     */
    public RectF visibleArea = new RectF();

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return getItems().size();
    }

    public PathsAdapter() {
        AsyncListDiffer<Item> listDiffer = new AsyncListDiffer<>(this, new PathsDiffCallback());
        this.differ = listDiffer;
        this.itemHeight = 50;
        this.itemWidth = 50;
        DiffListener diffListener = new DiffListener(this);
        listDiffer.addListListener(diffListener);
    }

    public final List<Item> getItems() {
        // The differ exposes this list read-only, so rows change by submitting a new list to
        // differ.
        List<Item> list = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(list, "mDiffer.currentList");
        return list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The params are set on every bind, so a recycled row picks up the current itemWidth and
        // itemHeight.
        ViewGroup.LayoutParams layoutParams = holder.rowContainer.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        Item item = getItems().get(position);
        holder.pathView.getVisibleArea().set(this.visibleArea);
        PathsView pathView = holder.pathView;
        List<EditablePath> paths = item.list;
        // Clearing first keeps a recycled PathsView from drawing the previous row's paths along
        // with this Item's.
        pathView.paths.clear();
        if (paths != null) {
            pathView.paths.addAll(paths);
        }
        pathView.invalidate();
        holder.pathView.setDrawRealColors(this.drawRealColors);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paths_picker, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        Holder holder = new Holder(itemView);
        // The listener holds the holder rather than a position, so it resolves the position at tap
        // time.
        holder.rowContainer.setOnClickListener(new ItemClickListener(holder, this));
        return holder;
    }

    /**
     * Row data compared by value: two Items are equal when their lists are equal and their flags
     * match.
     */
    public static final class Item {
        public final List<EditablePath> list;
        public final boolean showGroupIcon;

        public Item(List<? extends EditablePath> list, boolean showGroupIcon) {
            Intrinsics.checkNotNullParameter(list, "list");
            // The caller's list reference is kept as it is, so later changes to that list show
            // through this Item.
            this.list = (List<EditablePath>) list;
            this.showGroupIcon = showGroupIcon;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Item)) {
                return false;
            }
            Item other = (Item) o;
            if (!Intrinsics.areEqual(list, other.list)) {
                return false;
            }
            return showGroupIcon == other.showGroupIcon;
        }

        @Override
        public int hashCode() {
            // Example: a list hash of 7 with the flag set gives 7*31 + 1 = 218, and without the
            // flag it gives 217.
            int result = list.hashCode() * 31;
            int flag = showGroupIcon ? 1 : 0;
            return result + (flag != 0 ? 1 : flag);
        }

        @Override
        public String toString() {
            return new StringBuilder("Item(list=").append(list).append(", showGroupIcon=").append(showGroupIcon).append(')').toString();
        }
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final PathsView pathView;
        public final ConstraintLayout rowContainer;

        public Holder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View pathView = view.findViewById(R.id.path_view);
            Intrinsics.checkNotNullExpressionValue(pathView, "view.findViewById(R.id.path_view)");
            this.pathView = (PathsView) pathView;
            View rowContainer = view.findViewById(R.id.row_container);
            Intrinsics.checkNotNullExpressionValue(rowContainer, "view.findViewById(R.id.row_container)");
            this.rowContainer = (ConstraintLayout) rowContainer;
        }
    }
}
