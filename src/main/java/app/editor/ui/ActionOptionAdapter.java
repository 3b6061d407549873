package app.editor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ActionItem;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;

import java.util.List;

/**
 * Lists action options as rows of icon and label; the whole row takes clicks and long clicks.
 */
public final class ActionOptionAdapter extends RecyclerView.e {
    public final MainActivity activity;
    public final p.u.b.e<ActionItem> differ;

    public r.n.a.l<? super Integer, r.i> onItemSelected;

    public final class ActionOptionViewHolder extends RecyclerView.a0 {
        public final ImageView image;
        public final TextView label;
        public final LinearLayout row;

        public ActionOptionViewHolder(View view) {
            super(view);
            r.n.b.f.e(view, "view");
            View imageView = view.findViewById(R.id.image);
            r.n.b.f.d(imageView, "itemView.findViewById(R.id.image)");
            this.image = (ImageView) imageView;
            View textView = view.findViewById(R.id.text);
            r.n.b.f.d(textView, "itemView.findViewById(R.id.text)");
            this.label = (TextView) textView;
            View rowView = view.findViewById(R.id.row_item);
            r.n.b.f.d(rowView, "itemView.findViewById(R.id.row_item)");
            this.row = (LinearLayout) rowView;
        }
    }

    public ActionOptionAdapter(MainActivity mainActivity) {
        r.n.b.f.e(mainActivity, "activity");
        this.activity = mainActivity;
        this.differ = new p.u.b.e<>(this, new ActionOptionDiffCallback());
    }

    public final List<ActionItem> getItems() {
        List<ActionItem> list = this.differ.g;
        r.n.b.f.d(list, "mDiffer.currentList");
        return list;
    }

    // Number of items in the current list.
    @Override
    public int a() {
        return getItems().size();
    }

    public final Integer getPositionOf(ActionOptionViewHolder actionOptionViewHolder) {
        int position = actionOptionViewHolder.e();
        // Any position outside 0..size-1 becomes null, so callers get either a valid index or
        // nothing.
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
    public void f(RecyclerView.a0 viewHolder, int position) {
        ActionOptionViewHolder actionOptionViewHolder = (ActionOptionViewHolder) viewHolder;
        r.n.b.f.e(actionOptionViewHolder, "holder");
        ActionItem actionItem = getItems().get(position);
        // Only icon and label are bound, so the enabled flag does not change how a row looks.
        actionOptionViewHolder.image.setImageResource(actionItem.iconRes);
        actionOptionViewHolder.label.setText(actionItem.labelRes);
    }

    // Inflates an item view and wires its click listeners.
    @Override
    public RecyclerView.a0 g(ViewGroup viewGroup, int viewType) {
        r.n.b.f.e(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_action_option, viewGroup, false);
        r.n.b.f.d(inflate, "itemView");
        final ActionOptionViewHolder actionOptionViewHolder = new ActionOptionViewHolder(inflate);
        // Listeners go on the row once per created holder, not on every bind.
        actionOptionViewHolder.row.setOnClickListener(new SecondAdapterClickListener(this, actionOptionViewHolder));
        actionOptionViewHolder.row.setOnLongClickListener(new SecondAdapterLongClickListener(this, actionOptionViewHolder));
        return actionOptionViewHolder;
    }
}
