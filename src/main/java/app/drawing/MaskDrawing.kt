package app.drawing

import android.graphics.Canvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws a finished stroke into canvas, one of this renderer's mask canvases, off the main thread. */
suspend fun MaskRenderer.drawMyPath(myPath: StrokePath, canvas: Canvas) {
    withContext(Dispatchers.Default) { PathDrawJob(myPath, this@drawMyPath, canvas, null).invokeSuspend(Unit) }
}
