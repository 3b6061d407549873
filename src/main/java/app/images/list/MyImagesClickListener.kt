/*
 * Dispatches clicks for MyImagesAdapter rows. In selection mode a card tap toggles that row,
 * otherwise it passes the row position to onItemClick, and a show_more tap passes the button and
 * position to onShowMoreClick.
 */
package app.images.list

import android.view.View
import com.pellania.phototrimmer.R

class MyImagesClickListener(private val adapter: MyImagesAdapter) : View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.root -> {
                if (adapter.selectionMode) {
                    adapter.toggleSelection(v)
                } else {
                    val pos = adapter.positionOf(v)
                    if (pos != null) {
                        adapter.onItemClick?.invoke(pos)
                    }
                }
            }

            R.id.show_more -> {
                // positionOf finds the holder containing the button's grandparent; a null result,
                // for a row without a valid position, ignores the tap.
                val pos = adapter.positionOf(v.parent.parent as View)
                if (pos != null) {
                    adapter.onShowMoreClick?.invoke(v, pos)
                }
            }
        }
    }
}
