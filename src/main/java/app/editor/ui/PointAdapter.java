/*
 * Lists gradient points as numbered cells, followed by a "-" cell and then a "+" cell, in a
 * RecyclerView that it sets up itself. The count field holds the number of points, so the list has
 * count + 2 rows. The selected field marks which numbered cell is highlighted. The item animator
 * installed in the constructor calls addAnimationEnd or removeAnimationEnd when an add or remove
 * animation finishes, so callers can act once the list has settled. Every row's clicks go to one
 * RowClickListener built with this adapter.
 */
package app.editor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PointAdapter extends RecyclerView.Adapter {
    /**
     * Number of point cells; starts at 2. Row index count is the "-" cell and count + 1 is the "+"
     * cell.
     */
    public int count;
    public Function0<Unit> addAnimationEnd;
    public Function0<Unit> removeAnimationEnd;
    public PointAdapterCallbacks callbacks;
    public final View.OnClickListener clickListener;
    public final RecyclerView recyclerView;
    /**
     * Row index of the highlighted point cell. Change it through setSelected so the rows are
     * rebound.
     */
    public int selected;

    public final class PointViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public PointViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(R.id.text);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.findViewById(R.id.text)");
            this.label = textView;
        }
    }

    public interface PointAdapterCallbacks {
        void onAdd();

        void onRemove();

        void onSelect(int i);
    }

    public PointAdapter(RecyclerView recyclerView2) {
        Intrinsics.checkNotNullParameter(recyclerView2, "recyclerView");
        this.recyclerView = recyclerView2;
        this.count = 2;
        // Installing the animator here makes the hooks run for every later add or remove
        // animation. A hook left null is skipped.
        recyclerView2.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public void onAddFinished(RecyclerView.ViewHolder viewHolder) {
                Function0<Unit> aVar = PointAdapter.this.addAnimationEnd;
                if (aVar != null) {
                    aVar.invoke();
                }
            }

            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder viewHolder) {
                Function0<Unit> aVar = PointAdapter.this.removeAnimationEnd;
                if (aVar != null) {
                    aVar.invoke();
                }
            }
        });
        this.clickListener = new RowClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.count + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder a0Var, int i) {
        Intrinsics.checkNotNullParameter(a0Var, "holder");
        PointViewHolder holder = (PointViewHolder) a0Var;
        try {
            // With count 2, rows 0 and 1 are points, row 2 is "-" and row 3 is "+". The "-" text
            // is red only while count is above 2 and grey otherwise.
            if (i == this.count) {
                holder.label.setText("-");
                if (this.count > 2) {
                    holder.label.setTextColor(-65536);
                } else {
                    holder.label.setTextColor(-5592406);
                }
                holder.label.setBackgroundColor(0);
            } else if (i == this.count + 1) {
                holder.label.setText("+");
                holder.label.setTextColor(-16711936);
                holder.label.setBackgroundColor(0);
            } else {
                // Point cells show one-based numbers, so row 0 reads "1".
                holder.label.setText(String.valueOf(i + 1));
                holder.label.setTextColor(-1118482);
                if (i == this.selected) {
                    holder.label.setBackgroundResource(R.drawable.selector_gradient_point);
                } else {
                    holder.label.setBackgroundColor(0);
                }
            }
        } catch (Exception e) {
            // A failure while binding is printed and swallowed, so one bad row does not stop the
            // rest of the list from binding.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gradient_point, viewGroup, false);
        ((LinearLayout) view.findViewById(R.id.row_item)).setOnClickListener(this.clickListener);
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        return new PointViewHolder(view);
    }

    public final int getCount() {
        return count;
    }

    public final int getSelected() {
        return selected;
    }

    public final void selectItem(int i) {
        setSelected(i);
    }

    public final void setSelected(int i) {
        this.selected = i;
        // Rebinding every row redraws both the cell that loses the highlight and the cell that
        // gains it.
        this.notifyDataSetChanged();
    }
}
