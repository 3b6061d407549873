package app.drawing

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * RenderScript blur from input into resultBitmap. Both bitmaps must have the same size; the caller
 * destroys the script and both allocations when it is done.
 */
@Suppress("DEPRECATION")
class BlurEffect(context: Context, input: Bitmap, val resultBitmap: Bitmap) {
    private val renderScript: RenderScript = RenderScript.create(context)
    val script: ScriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    val inputAllocation: Allocation = Allocation.createFromBitmap(renderScript, input)
    val outputAllocation: Allocation = Allocation.createFromBitmap(renderScript, resultBitmap)
}
