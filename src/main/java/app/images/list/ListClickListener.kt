/*
 * Routes clicks on a project list row to its MyProjectsAdapter. A row tap toggles selection in
 * selection mode and otherwise reports the row position, while show_more reports the button with
 * its row position.
 */
package app.images.list

import android.view.View
import com.pellania.phototrimmer.R

class ListClickListener(private val adapter: MyProjectsAdapter) : View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.root -> {
                if (adapter.selectionMode) {
                    adapter.toggleSelection(v)
                } else {
                    val pos = adapter.getPositionForView(v)
                    if (pos != null) {
                        adapter.onItemClickListener?.invoke(pos)
                    }
                }
            }

            R.id.show_more -> {
                // show_more sits two levels below the view whose position is looked up; a null
                // position drops the click.
                val pos = adapter.getPositionForView(v.parent.parent as View)
                if (pos != null) {
                    adapter.onMoreClickListener?.invoke(v, pos)
                }
            }
        }
    }
}
