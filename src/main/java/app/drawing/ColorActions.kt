package app.drawing

import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import androidx.fragment.app.findFragment
import androidx.lifecycle.lifecycleScope
import app.commands.AddMyPathAction
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.fragments.MainFragment
import com.pellania.phototrimmer.vac.RenderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.hypot
import kotlin.math.min

/**
 * Turns touches on the render view into strokes painted on the mask.
 */
class ColorActions(val activity: MainActivity, val renderView: RenderView) {
    var scale = 0f
    var liveUpdate = false
    var updating = false
    var commitPending = false
    var redrawPending = false
    var stroke: StrokePath? = null

    private var cachedFragment: MainFragment? = null
    val editor: MaskRenderer?
        get() = activity.viewModel.cloneMask


    var touchPoint = PointF() // View coordinate where the finger is touching at the moment
    var lastDrawn = Point()
    var currentPoint = Point()
    val dirtyRect = RectF()


    /** Finishes a started stroke and adds the command to the Undo queue. */
    fun commitStroke() {
        stroke?.run {
            // An empty stroke is never queued; stroke is cleared either way.
            if (pointList.size > 0) {
                // Copies the points out before the list is cleared.
                points = pointList.toFloatArray()
                pointList.clear()
                val viewModel = activity.viewModel
                val actual = viewModel.enqueueTask(AddMyPathAction(activity.myApp, this), true)
                fragment.updateUndoRedoState()
                if (actual is AddMyPathAction) {
                    activity.showPleaseWait()
                    fragment.lifecycleScope.launch {
                        AddMyPathTaskRemovedTask(this@ColorActions, actual).run()
                    }
                    actual.targetPath = null
                }
            }
        }
        stroke = null
    }

    // Looked up once from the view hierarchy, then cached
    private val fragment: MainFragment
        get() {
            var f = cachedFragment
            if (f == null) {
                f = renderView.findFragment<MainFragment>()
                cachedFragment = f
            }
            return f
        }

    fun onDrag(trasX: Float, transY: Float) {
        touchPoint.offset(trasX, transY)
        stroke?.run {
            // Compute the current painting point in image coordinates
            val bmin = min(
                EditorViewModel.backgroundRect.width(),
                EditorViewModel.backgroundRect.height()
            )
            val imageX = (touchPoint.x - EditorViewModel.backgroundRect.left) / bmin
            val imageY = (touchPoint.y - EditorViewModel.backgroundRect.top) / bmin
            val relativeX = (imageX - dirtyRect.left) / dirtyRect.width()
            val relativeY = (imageY - dirtyRect.top) / dirtyRect.height()
            currentPoint.set(
                (EditorViewModel.canvasWidth * relativeX).toInt(),
                (EditorViewModel.canvasHeight * relativeY).toInt()
            )

            // If the point is outside the photo (plus the stroke margin), do nothing
            val selectedImage = EditorViewModel.foregroundPhoto!!

            val currentX = currentPoint.x
            val currentY = currentPoint.y
            val margin = scale.toInt()
            // The margin equals the stroke width, so a finger just off the photo still paints its
            // edge. Points outside are ignored and lastDrawn stays put.
            if (currentX < -margin || currentX >= selectedImage.width + margin || currentY < -margin || currentY >= selectedImage.height + margin) {
                return
            }

            // Limit the painting resolution to the brushSpacing distance
            val importRadius =
                (MainActivity.brushSpacing / EditorViewModel.scale).toInt()
            // A point is drawn only once it is more than importRadius pixels from the last drawn
            // one. With importRadius 0, any movement draws.
            if (hypot(
                    (currentPoint.x - lastDrawn.x).toDouble(),
                    (currentPoint.y - lastDrawn.y).toDouble()
                ).toFloat() > importRadius
            ) {
                if (!updating) {
                    updateMask(currentPoint.x, currentPoint.y)
                } else {
                    redrawPending = true
                }
                // lastDrawn moves even while a draw is running, so the redraw queued by
                // redrawPending paints only the latest skipped point; the points in between are
                // dropped.
                lastDrawn[currentPoint.x] = currentPoint.y
            } else {
                if (liveUpdate) renderView.invalidate()
            }
        }
    }

    /** Starts a new stroke at the touched point, using the fragment's current stroke width. */
    fun onTouchDown(trasX: Float, transY: Float) {
        // The width is read once per stroke; the margin check in onDrag uses it.
        scale = fragment.getStrokeWidth()
        touchPoint.set(trasX, transY)
        // Puts lastDrawn far outside the canvas so the first drag point clears the distance check
        // below and is drawn.
        lastDrawn[-1024] = -1024
        stroke = StrokePath(
            scale,
            MainActivity.strokeBlur,
            EditorViewModel.toolMode == 1
        )
    }

    fun onTouchUp() {
        // While a draw is running or queued, the commit is deferred: updateMask commits after its
        // last point is added to the stroke.
        if (!updating && !redrawPending) commitStroke()
        else {
            commitPending = true
            activity.showPleaseWait()
        }
        EditorViewModel.saveChanges = true
    }

    /** Draws the point (x, y) into the mask editor and records it in the current stroke.
     * @param x the target x coordinate for the drawing.
     * @param y the target y coordinate for the drawing.
     * */
    fun updateMask(x: Int, y: Int) {
        // Set before the coroutine starts, so drags arriving meanwhile set redrawPending instead
        // of launching a second draw.
        updating = true

        fragment.lifecycleScope.launch {
            // Draw the point off the main thread
            editor?.run {
                val trimMode = EditorViewModel.toolMode == 1
                val strokeScale = scale
                // withContext suspends until the point is drawn, so the blur below sees it.
                withContext(Dispatchers.Default) { PointDrawJob(this@run, strokeScale, x, y, trimMode, null).invokeSuspend(Unit) }
            }

            // Apply the blur and redraw the mask around the new point
            editor?.run {
                updateBlur(scale, MainActivity.strokeBlur)
                val padding = computePadding(scale, blurRadius)
                // A square of side 2 * padding around the point, e.g. x=100, y=50, padding=20
                // gives (80, 30, 120, 70).
                dirtyRect[x - padding, y - padding, x + padding] = y + padding
                // save and restore confine the clip to applyMask, so later drawing on tempCanvas
                // is not clipped.
                tempCanvas!!.save()
                tempCanvas!!.clipRect(dirtyRect)
                applyMask()
                tempCanvas!!.restore()
            }

            renderView.invalidate()
            updating = false

            stroke!!.run {
                pointList.add(x.toFloat())
                pointList.add(y.toFloat())

                // Apply the stroke bound extension
                val r = x.toFloat()
                val b = y.toFloat()
                if (r < bounds.left) bounds.left = r
                if (r > bounds.right) bounds.right = r
                if (b < bounds.top) bounds.top = b
                if (b > bounds.bottom) bounds.bottom = b
            }

            // The pending redraw runs before the pending commit, so the final point is in
            // pointList when the stroke is committed.
            if (redrawPending) {
                redrawPending = false
                updateMask(lastDrawn.x, lastDrawn.y)
            } else if (commitPending) {
                commitPending = false
                commitStroke()
                activity.hidePleaseWait()
            }
        }
    }
}
