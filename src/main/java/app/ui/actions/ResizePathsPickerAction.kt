/*
 * Sizes and reveals the paths picker list when the given adapter has items. Its width is the item
 * count times the item width, capped at the display width, and its height is one item's height.
 */
package app.ui.actions

import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import app.images.list.PathsAdapter
import app.util.getDisplayCompat
import app.util.showView
import com.pellania.phototrimmer.fragments.MainFragment
import kotlin.math.min

class ResizePathsPickerAction(
  private val adapter: PathsAdapter,
  private val fragment: MainFragment
) : Function0<Unit> {
  override fun invoke() {
    if (adapter.items.size > 0) {
      if (fragment.binding.rvPathsPicker.adapter is PathsAdapter) {
        // Sizing uses the adapter attached to the list, not the constructor's adapter, which only
        // decides whether anything happens.
        val adapter: PathsAdapter = fragment.binding.rvPathsPicker.adapter as PathsAdapter
        val targetWidth = adapter.items.size * adapter.itemWidth
        val display = fragment.mainActivity.getDisplayCompat()
        val size = Point()
        // On API 17 and later, real metrics give the full physical screen size; older versions
        // fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          val metrics = DisplayMetrics()
          display.getRealMetrics(metrics)
          size.x = metrics.widthPixels
          size.y = metrics.heightPixels
        } else {
          display.getSize(size)
        }
        val finalSize = Point(size.x, size.y)
        val params = fragment.binding.rvPathsPicker.layoutParams
        // Example: 8 items of 120 px give 960, which a 720 px wide display caps at 720.
        params?.width = min(targetWidth, finalSize.x)
        params?.height = adapter.itemHeight
      }
      fragment
        .binding!!
        .rvPathsPicker.showView()
    }
  }
}
