package app.drawing

import android.graphics.Bitmap

/** A bitmap kept in EditorViewModel.bitmapCache with the byte size it was stored with. */
class CachedBitmap(@JvmField val bitmap: Bitmap, @JvmField val byteSize: Int)
