/*
 * Shows ActionItem entries in a RecyclerView as rows with an icon and a label. The list lives in
 * an AsyncListDiffer. It diffs each new list with ActionOptionDiffCallback off the main thread and
 * sends the resulting notifications to this adapter. getItems, getItemCount and binding all read
 * the differ's current list. onCreateViewHolder attaches click and long-click listeners that
 * receive both this adapter and the holder, and getPositionOf maps a holder back to a valid index
 * or null.
 */
package app.editor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ActionItem;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionOptionAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    /**
     * Owns the displayed list. New lists go in through its submitList, and this adapter is passed
     * in so the differ notifies it directly.
     */
    public final AsyncListDiffer<ActionItem> differ;

    /**
     * Callback taking an Integer. It has no initial value, so it stays null until assigned from
     * outside.
     */
    public Function1<? super Integer, Unit> onItemSelected;

    public final class ActionOptionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView label;
        public final LinearLayout row;

        /**
         * Looks up the three views once per inflated row so that binding only sets their contents.
         * Each null check fails at once if the layout lacks one of these ids.
         */
        public ActionOptionViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View imageView = view.findViewById(R.id.image);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.findViewById(R.id.image)");
            this.image = (ImageView) imageView;
            View textView = view.findViewById(R.id.text);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.findViewById(R.id.text)");
            this.label = (TextView) textView;
            View rowView = view.findViewById(R.id.row_item);
            Intrinsics.checkNotNullExpressionValue(rowView, "itemView.findViewById(R.id.row_item)");
            this.row = (LinearLayout) rowView;
        }
    }

    public ActionOptionAdapter(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        this.activity = mainActivity;
        this.differ = new AsyncListDiffer<>(this, new ActionOptionDiffCallback());
    }

    public final List<ActionItem> getItems() {
        List<ActionItem> list = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(list, "mDiffer.currentList");
        return list;
    }

    // Number of items in the current list.
    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * getAdapterPosition gives -1 while a holder has no position, for example after its item was
     * removed. An index past the end of the current list is treated the same way, so callers get
     * null instead of an index that would fail in getItems().get. Example: with 3 items, position
     * 3 gives null.
     */
    public final Integer getPositionOf(ActionOptionViewHolder actionOptionViewHolder) {
        int position = actionOptionViewHolder.getAdapterPosition();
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
        ActionOptionViewHolder actionOptionViewHolder = (ActionOptionViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(actionOptionViewHolder, "holder");
        // Icon and label are set on every bind because holders are recycled; a reused row would
        // otherwise keep the previous item's content.
        ActionItem actionItem = getItems().get(position);
        actionOptionViewHolder.image.setImageResource(actionItem.iconRes);
        actionOptionViewHolder.label.setText(actionItem.labelRes);
    }

    // Inflates an item view and wires its click listeners.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_action_option, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
        final ActionOptionViewHolder actionOptionViewHolder = new ActionOptionViewHolder(inflate);
        // Listeners are attached once per holder, not on each bind. They get the holder rather
        // than a fixed position, because a recycled holder shows different positions over time.
        actionOptionViewHolder.row.setOnClickListener(new SecondAdapterClickListener(this, actionOptionViewHolder));
        actionOptionViewHolder.row.setOnLongClickListener(new SecondAdapterLongClickListener(this, actionOptionViewHolder));
        return actionOptionViewHolder;
    }
}
