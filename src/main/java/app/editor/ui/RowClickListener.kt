/*
 * Handles taps on point-list rows. The row at getCount() removes the last point, the row after it
 * adds one, and any other row selects its own position. Each action is reported through the
 * adapter's callbacks.
 */
package app.editor.ui

import android.view.View
import com.pellania.phototrimmer.R

class RowClickListener(private val adapter: PointAdapter) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (v.id == R.id.row_item) {
            val position: Int =
                (adapter.recyclerView.findContainingViewHolder(v) as PointAdapter.PointViewHolder).bindingAdapterPosition
            if (position == adapter.getCount()) {
                // The row right after the points removes the last point
                if (adapter.getCount() > 2) {
                    adapter.callbacks?.onRemove()
                    // If the selection is now at or past getCount(), it moves back one and the new
                    // index is reported.
                    if (adapter.getSelected() >= adapter.getCount()) {
                        adapter.setSelected(adapter.getSelected() - 1)
                        adapter.callbacks?.onSelect(adapter.getSelected())
                    }
                }
            } else if (position == adapter.getCount() + 1) {
                // The next row adds a point
                adapter.callbacks?.onAdd()
            } else {
                adapter.selectItem(position)
                adapter.callbacks?.onSelect(adapter.getSelected())
            }
        }
    }
}
