/*
 * Shows ActionItem entries as a row of image buttons in a RecyclerView, dimmed and disabled when
 * an item is not enabled. The list is held by an AsyncListDiffer. It diffs each new list with
 * ToolbarDiffCallback off the main thread and sends the resulting notifications to this adapter.
 * refreshItemById asks for a rebind of one item found by its id, and getPositionOf maps a holder
 * back to a valid index or null.
 */
package app.editor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ActionItem;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    public final AsyncListDiffer<ActionItem> differ;

    /**
     * Callback taking an Integer. It has no initial value, so it stays null until assigned from
     * outside.
     */
    public Function1<? super Integer, Unit> onItemSelected;

    public final class ToolbarViewHolder extends RecyclerView.ViewHolder {
        public final ImageButton button;

        public ToolbarViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View findViewById = view.findViewById(R.id.button);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.button)");
            this.button = (ImageButton) findViewById;
        }
    }

    public ToolbarAdapter(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        this.activity = mainActivity;
        this.differ = new AsyncListDiffer<>(this, new ToolbarDiffCallback());
    }

    public final List<ActionItem> getItems() {
        List<ActionItem> list = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(list, "mDiffer.currentList");
        return list;
    }

    // Bit 2 of mask selects the default (false) for withoutPayload.
    public static void refreshItemById(ToolbarAdapter adapter, int id, boolean withoutPayload, int mask) {
        if ((mask & 2) != 0) {
            withoutPayload = false;
        }
        // Searches the current list from the start and notifies only the first matching id; an
        // empty list or no match does nothing. Example: ids [4, 7, 7] with id 7 notifies index 1
        // only.
        int size = adapter.getItems().size();
        if (size <= 0) {
            return;
        }
        int index = 0;
        while (true) {
            int next = index + 1;
            if (adapter.getItems().get(index).id == id) {
                if (withoutPayload) {
                    adapter.notifyItemChanged(index);
                    return;
                }
                // The non-null payload marks a partial change. Only the two-argument
                // onBindViewHolder is overridden, so the item is still rebound in full, but the
                // default item animator can reuse the same holder instead of cross-fading two.
                adapter.notifyItemChanged(index, Unit.INSTANCE);
                return;
            } else if (next >= size) {
                return;
            } else {
                index = next;
            }
        }
    }

    // Number of items in the current list.
    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * getAdapterPosition gives -1 for a holder with no position, and an index past the end of the
     * current list is treated alike; both give null.
     */
    public final Integer getPositionOf(ToolbarViewHolder toolbarViewHolder) {
        int position = toolbarViewHolder.getAdapterPosition();
        if (position < 0 || position >= getItems().size()) {
            position = -1;
        }
        if (position == -1) {
            return null;
        }
        return Integer.valueOf(position);
    }

    // Binds the item at the given position to the holder.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ToolbarViewHolder toolbarViewHolder = (ToolbarViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(toolbarViewHolder, "holder");
        ActionItem actionItem = getItems().get(position);
        // Both branches set icon, alpha and enabled state, so a recycled button never keeps an
        // earlier item's dimming. Example: an enabled item bound into a holder that last showed a
        // disabled one gets alpha 1.0 and becomes clickable again.
        if (!actionItem.enabled) {
            toolbarViewHolder.button.setImageResource(actionItem.iconRes);
            toolbarViewHolder.button.setAlpha(0.4f);
            toolbarViewHolder.button.setEnabled(false);
        } else {
            toolbarViewHolder.button.setImageResource(actionItem.iconRes);
            toolbarViewHolder.button.setAlpha(1.0f);
            toolbarViewHolder.button.setEnabled(true);
        }
        // The button shows only an icon, so the label is resolved to a string and set as its
        // content description.
        toolbarViewHolder.button.setContentDescription(this.activity.getString(actionItem.labelRes));
    }

    // Inflates an item view and wires its click listeners.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflated with attachToRoot false: RecyclerView adds the view itself, while the parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_toolbar, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
        final ToolbarViewHolder toolbarViewHolder = new ToolbarViewHolder(inflate);
        // Listeners are attached once when the holder is created. They get the holder, not a
        // position, because the holder is reused for other positions.
        toolbarViewHolder.button.setOnClickListener(new AdapterClickListener(this, toolbarViewHolder));
        toolbarViewHolder.button.setOnLongClickListener(new AdapterLongClickListener(this, toolbarViewHolder));
        return toolbarViewHolder;
    }
}
