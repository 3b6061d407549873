/*
 * Undoable change of a BitmapPath's tint, opacity, hue and invert settings. Both the old and new
 * values are kept, so apply and revert each write a full set and then refresh the path's cached
 * mask.
 */
package app.commands

import app.drawing.EditorViewModel
import app.shape.BitmapPath
import com.pellania.phototrimmer.MyApp

class ChangePathSettingsAction(
    myApp: MyApp,
    targetPath: BitmapPath,
    private val oldTintColor: Int,
    private val oldOpacity: Int,
    private val oldHue: Int,
    private val oldInvert: Boolean,
    private val newTintColor: Int,
    private val newOpacity: Int,
    private val newHue: Int,
    private val newInvert: Boolean,
) : PathAction(myApp, targetPath) {
    override fun apply() {
        (targetPath as BitmapPath).run {
            tintColor = newTintColor
            opacity2 = newOpacity
            hue = newHue
            invert = newInvert
            updateCache(this)
        }
    }

    override fun revert() {
        (targetPath as BitmapPath).run {
            tintColor = oldTintColor
            opacity2 = oldOpacity
            hue = oldHue
            invert = oldInvert
            updateCache(this)
        }
    }

    private fun updateCache(target: BitmapPath) {
        // A default style needs no mask bitmap, so the cache entry is dropped, the resource id is
        // reset to -1 and the bitmap is recycled.
        if (target.isDefaultStyle()) {
            EditorViewModel.bitmapCache.remove(target.maskResId)
            target.maskResId = -1
            target.maskBitmap?.recycle()
            target.maskBitmap = null
        } else {
            // Without an activity, the cached mask is left as it is.
            val viewModel = app?.activity?.viewModel ?: return
            viewModel.prepareBitmap(target)
            viewModel.renderPhoto(target)
            viewModel.pruneCache()
        }
    }
}
