package com.pellania.phototrimmer.vac

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.findFragment
import app.commands.MovePoint
import app.commands.PathAction
import app.commands.RemovePathAction
import app.commands.RemovePaths
import app.commands.ResizePaths
import app.drawing.ColorActions
import app.drawing.EditorViewModel
import app.editor.ui.PathEditor
import app.editor.ui.RenderCheckRunnable
import app.editor.ui.TouchGestureController
import app.images.list.PathsAdapter
import app.shape.BitmapPath
import app.shape.EditablePath
import app.ui.actions.PointOptionsClickListener
import app.util.fadeIn
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MainFragment
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The editor canvas. EditorViewModel.backgroundRect is the canvas rect in view pixels; paths are
 * normalised so that the shorter canvas side is 1 and are drawn into that rect. Panning and
 * zooming move and scale the rect, and EditorViewModel.scale is its size over the canvas size.
 */
class RenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), TouchGestureController.GestureCallbacks {

    private enum class Drag { NONE, PENDING, BRUSH, POINT, HANDLE, PAN }

    val mainActivity: MainActivity
        get() {
            var c = context
            while (c !is MainActivity && c is ContextWrapper) c = c.baseContext
            return c as MainActivity
        }

    val fragment: MainFragment
        get() = findFragment()

    /** Selection, handles and new paths. */
    val ca: PathEditor by lazy { PathEditor(mainActivity, this) }

    /** Brush and eraser strokes on the selection mask. */
    val colorActions: ColorActions by lazy { ColorActions(mainActivity, this) }

    private val viewModel: EditorViewModel
        get() = mainActivity.viewModel

    private val density = resources.displayMetrics.density
    private val touchRadius = 24f * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val maskOutMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val scratch = PointF()
    private val fitRect = RectF()
    private val scaleStart = RectF()
    private val prevBox = RectF()
    private var prevRotation = 0f
    private val touchStart = PointF()
    private val lastTouch = PointF()
    private val dragOrigin = PointF()
    private var drag = Drag.NONE
    private var dragPath: EditablePath? = null
    private var dragIndex = -1
    private var editingEnabled = true
    private var animator: ValueAnimator? = null
    private var scaleListener: Function0<*>? = null
    private var gridCols = 0
    private var gridRows = 0

    init {
        if (!isInEditMode) {
            TouchGestureController(context, this, this)
            EditorViewModel.trimStrokeWidth = 3f * density
        }
    }

    fun setEditingEnabled(enabled: Boolean) {
        editingEnabled = enabled
        invalidate()
    }

    /** Called with no argument whenever EditorViewModel.scale changes; null stops the calls. */
    fun setOnScaleFactorUpdated(listener: Function0<*>?) {
        scaleListener = listener
    }

    // ---------------------------------------------------------------- canvas size and viewport

    /** The rect the canvas takes when it fits the view with a small margin. */
    private fun computeFitRect(out: RectF): Boolean {
        val margin = 8f * density
        val w = width - 2 * margin
        val h = height - 2 * margin
        if (w <= 0f || h <= 0f || EditorViewModel.canvasWidth <= 0f || EditorViewModel.canvasHeight <= 0f) return false
        val ratio = EditorViewModel.canvasWidth / EditorViewModel.canvasHeight
        var fw = w
        var fh = w / ratio
        if (fh > h) {
            fh = h
            fw = h * ratio
        }
        out.set((width - fw) / 2f, (height - fh) / 2f, (width + fw) / 2f, (height + fh) / 2f)
        return true
    }

    fun fitCanvas() {
        // The background box spans the canvas (a photo opened from Landing sets only its size).
        viewModel.fitCanvas()
        if (computeFitRect(fitRect)) {
            EditorViewModel.backgroundRect.set(fitRect)
            onCanvasMoved()
            updateGridSize()
        }
    }

    private fun onCanvasMoved() {
        EditorViewModel.scale = EditorViewModel.backgroundRect.width() / EditorViewModel.canvasWidth
        scaleListener?.invoke()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!isInEditMode) fitCanvas()
    }

    /** Sets the canvas size in pixels; fit also refits the canvas into the view. */
    fun setCanvasSize(canvasWidth: Float, canvasHeight: Float, fit: Boolean) {
        EditorViewModel.canvasWidth = canvasWidth
        EditorViewModel.canvasHeight = canvasHeight
        // fitCanvas() spans the background box over the new size itself.
        if (fit || EditorViewModel.backgroundRect.isEmpty) {
            fitCanvas()
        } else {
            viewModel.fitCanvas()
            onCanvasMoved()
        }
        updateGridSize()
    }

    fun setAspectRatio(canvasWidth: Float, canvasHeight: Float, fit: Boolean) = setCanvasSize(canvasWidth, canvasHeight, fit)

    /**
     * Makes rect (in the current canvas units) the new canvas. size is its size in pixels; without
     * it the pixel size follows from the current canvas. Paths keep their place on screen.
     */
    fun applyCanvasResize(rect: RectF, size: Pair<Float, Float>?) {
        val newRect = RectF(rect)
        val oldMin = min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight)
        val k = 1f / min(newRect.width(), newRect.height())
        for (path in viewModel.paths) moveIntoCanvas(path, newRect, k)
        viewModel.trimShape?.let { moveIntoCanvas(it, newRect, k) }
        val bg = EditorViewModel.backgroundRect
        val dim = min(bg.width(), bg.height())
        val screenRect = RectF(bg.left + newRect.left * dim, bg.top + newRect.top * dim, bg.left + newRect.right * dim, bg.top + newRect.bottom * dim)
        setCanvasSize(size?.first ?: (newRect.width() * oldMin), size?.second ?: (newRect.height() * oldMin), false)
        bg.set(screenRect)
        onCanvasMoved()
        EditorViewModel.saveChanges = true
    }

    fun applyNewRect(rect: RectF, size: Pair<Float, Float>?) = applyCanvasResize(rect, size)

    fun updateTargetSize(rect: RectF, size: Pair<Float, Float>?) = applyCanvasResize(rect, size)

    private fun moveIntoCanvas(path: EditablePath, rect: RectF, k: Float) {
        path.scale(k, k, rect, false)
        path.translate(-rect.left, -rect.top, true)
        path.strokeWidthRatio *= k
        path.resetTightBox()
        for (child in path.children) moveIntoCanvas(child, rect, k)
    }

    /** Animates the canvas rect to target over the given seconds, then calls onEnd. */
    fun zoomTo(target: RectF, seconds: Float, onEnd: Function0<*>?) {
        animator?.cancel()
        val from = RectF(EditorViewModel.backgroundRect)
        val to = RectF(target)
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = (seconds * 1000).toLong()
        anim.addUpdateListener {
            val f = it.animatedValue as Float
            EditorViewModel.backgroundRect.set(
                from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f
            )
            onCanvasMoved()
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (animator === animation) animator = null
                post(RenderCheckRunnable(mainActivity, this@RenderView))
                onEnd?.invoke()
            }
        })
        animator = anim
        anim.start()
    }

    fun startAnimation(target: RectF, seconds: Float, onEnd: Function0<*>?) = zoomTo(target, seconds, onEnd)

    // ---------------------------------------------------------------- grid

    /**
     * With a fixed grid (autoFit) the grid has tileCols x tileRows cells; otherwise the cell count
     * grows with the zoom so that cells keep their size on screen.
     */
    fun updateGridSize() {
        val vm = viewModel
        if (vm.autoFit || !computeFitRect(fitRect) || fitRect.width() <= 0f) {
            gridCols = vm.tileCols
            gridRows = vm.tileRows
        } else {
            val zoom = EditorViewModel.backgroundRect.width() / fitRect.width()
            gridCols = max(1, (vm.tileCols * zoom).roundToInt())
            gridRows = max(1, (vm.tileRows * zoom).roundToInt())
        }
        invalidate()
    }

    fun getCurrentGridSize(): Point {
        // A fixed grid has its own count, whatever the last fit gave.
        if (viewModel.autoFit) return Point(viewModel.tileCols, viewModel.tileRows)
        if (gridCols <= 0 || gridRows <= 0) updateGridSize()
        return Point(gridCols, gridRows)
    }

    /** The transparency checkerboard, one pixel per cell, drawn unfiltered over the canvas. */
    private fun ensureBackground(vm: EditorViewModel) {
        val cols = max(1, vm.tileCols)
        val rows = max(1, vm.tileRows)
        val bmp = EditorViewModel.backgroundBmp
        if (bmp != null && !bmp.isRecycled && bmp.width == cols && bmp.height == rows) return
        val pixels = IntArray(cols * rows) { i -> if ((i % cols + i / cols) % 2 == 0) Color.WHITE else 0xFFDDDDDD.toInt() }
        EditorViewModel.backgroundBmp = Bitmap.createBitmap(pixels, cols, rows, Bitmap.Config.ARGB_8888)
        bmp?.recycle()
    }

    // ---------------------------------------------------------------- drawing

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return
        val vm = viewModel
        val bg = EditorViewModel.backgroundRect
        if (bg.isEmpty) {
            fitCanvas()
            if (bg.isEmpty) return
        }
        ensureBackground(vm)
        vm.drawCanvas(canvas, vm.bgBox.fillColor, bg)
        synchronized(MainActivity.lock) {
            for (path in vm.paths) path.drawScaled(canvas, bg)
        }
        drawMask(canvas, vm, bg)
        vm.trimShape?.drawScaled(canvas, bg)
        if (vm.isReady) drawGrid(canvas, vm, bg)
        for (path in vm.paths) drawOverlays(canvas, path, bg)
        vm.trimShape?.let { drawOverlays(canvas, it, bg) }
        drawSelectionFrame(canvas)
    }

    /** Shades the part of the canvas the selection mask leaves out. */
    private fun drawMask(canvas: Canvas, vm: EditorViewModel, bg: RectF) {
        val mask = vm.cloneMask?.tempBitmap ?: return
        if (!vm.isCloneMode || mask.isRecycled) return
        val colors = vm.shadowColors
        val layer = canvas.saveLayer(bg, null)
        canvas.clipRect(bg)
        canvas.drawColor(colors[vm.maskColorIndex.coerceIn(0, colors.size - 1)])
        paint.xfermode = maskOutMode
        paint.isFilterBitmap = true
        canvas.drawBitmap(mask, null, bg, paint)
        paint.xfermode = null
        canvas.restoreToCount(layer)
    }

    private fun drawGrid(canvas: Canvas, vm: EditorViewModel, bg: RectF) {
        val size = getCurrentGridSize()
        val cols = size.x
        val rows = size.y
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = max(1f, density)
        paint.color = vm.shadowColor
        for (i in 1 until cols) {
            val x = bg.left + bg.width() * i / cols
            canvas.drawLine(x, bg.top, x, bg.bottom, paint)
        }
        for (j in 1 until rows) {
            val y = bg.top + bg.height() * j / rows
            canvas.drawLine(bg.left, y, bg.right, y, paint)
        }
    }

    private fun drawOverlays(canvas: Canvas, path: EditablePath, bg: RectF) {
        if (path.kind != 0) path.draw(canvas, bg)
        for (child in path.children) drawOverlays(canvas, child, bg)
    }

    /** The frame of the applied selection: its box, eight resize handles, move and rotate. */
    private fun drawSelectionFrame(canvas: Canvas) {
        val frag = fragment
        if (!frag.viewModel3.selectionApplied || ca.selectedPaths().isEmpty()) return
        val h = ca.computeHandles()
        val frame = Path()
        frame.moveTo(h[0], h[1])
        frame.lineTo(h[4], h[5])
        frame.lineTo(h[14], h[15])
        frame.lineTo(h[10], h[11])
        frame.close()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f * density
        paint.color = Color.BLACK
        canvas.drawPath(frame, paint)
        paint.strokeWidth = density
        paint.color = Color.WHITE
        canvas.drawPath(frame, paint)
        val r = 5f * density
        for (i in 0..9) {
            paint.style = Paint.Style.FILL
            paint.color = Color.BLACK
            canvas.drawCircle(h[2 * i], h[2 * i + 1], r * 1.3f, paint)
            paint.color = when (i) {
                8 -> 0xFF00C0FF.toInt()
                9 -> 0xFFFFC000.toInt()
                else -> Color.WHITE
            }
            canvas.drawCircle(h[2 * i], h[2 * i + 1], r, paint)
        }
    }

    // ---------------------------------------------------------------- hit tests

    private fun selectedPath(): EditablePath? = fragment.viewModel3.selected

    /** Index of the path point under (x, y) in view pixels, or -1. */
    private fun pointAt(path: EditablePath, x: Float, y: Float): Int {
        val bg = EditorViewModel.backgroundRect
        val dim = min(bg.width(), bg.height())
        var best = -1
        var bestDist = touchRadius
        for (i in 0 until path.pointCount()) {
            path.getPointInto(i, scratch)
            val d = max(abs(bg.left + scratch.x * dim - x), abs(bg.top + scratch.y * dim - y))
            if (d <= bestDist) {
                bestDist = d
                best = i
            }
        }
        return best
    }

    /** Index of the selection-frame handle under (x, y), or -1. */
    private fun handleAt(x: Float, y: Float): Int {
        val h = ca.computeHandles()
        var best = -1
        var bestDist = touchRadius
        for (i in 0..9) {
            val d = max(abs(h[2 * i] - x), abs(h[2 * i + 1] - y))
            if (d <= bestDist) {
                bestDist = d
                best = i
            }
        }
        return best
    }

    /** The smallest path whose touch box holds (x, y); the topmost wins a tie. */
    private fun pathAt(x: Float, y: Float): EditablePath? {
        val bg = EditorViewModel.backgroundRect
        val box = RectF()
        var best: EditablePath? = null
        var bestArea = Float.MAX_VALUE
        val candidates = ArrayList<EditablePath>()
        for (path in viewModel.paths) {
            candidates.add(path)
            candidates.addAll(path.children)
        }
        for (path in candidates.asReversed()) {
            if (path.overlayPath != null) continue
            EditablePath.`getTouchBoxInto$default`(path, box, false, true, 0, null)
            box.offset(bg.left, bg.top)
            val area = box.width() * box.height()
            if (box.contains(x, y) && area < bestArea) {
                best = path
                bestArea = area
            }
        }
        return best
    }

    private fun isBrushMode(): Boolean {
        val vm = viewModel
        return vm.cloneMask != null && vm.isCloneMode && EditorViewModel.toolMode != 2
    }

    // ---------------------------------------------------------------- touch

    fun setTouchStart(x: Float, y: Float) {
        touchStart.set(x, y)
        lastTouch.set(x, y)
        drag = Drag.PENDING
    }

    fun setLastTouch(x: Float, y: Float) {
        lastTouch.set(x, y)
    }

    fun setPivot(x: Float, y: Float) = setTouchStart(x, y)

    fun translate(dx: Float, dy: Float) = dragBy(dx, dy)

    fun applyOffset(x: Float, y: Float) = releaseTouch(x, y)

    private fun startDrag() {
        val x = touchStart.x
        val y = touchStart.y
        drag = Drag.PAN
        if (isBrushMode()) {
            // Strokes are mapped from canvas units (shorter side 1) to mask pixels.
            val (w, h) = EditorViewModel.getAspectRatio()
            colorActions.dirtyRect.set(0f, 0f, w, h)
            colorActions.onTouchDown(x, y)
            drag = Drag.BRUSH
            return
        }
        if (!editingEnabled) return
        val frameShown = fragment.viewModel3.selectionApplied && ca.selectedPaths().isNotEmpty()
        val sel = selectedPath()
        // A drag mode set beforehand (a value typed in the point options) names the point of the
        // selected path, or else the frame handle, to move.
        val preset = ca.dragMode
        if (preset >= 0 && sel != null && sel.kind == 1 && preset < sel.pointCount()) {
            beginPointDrag(sel, preset)
            return
        }
        if (preset >= 0 && frameShown) {
            beginHandleDrag(preset)
            return
        }
        if (sel != null && sel.kind == 1) {
            val i = pointAt(sel, x, y)
            if (i >= 0) {
                beginPointDrag(sel, i)
                return
            }
        }
        if (frameShown) {
            val h = handleAt(x, y)
            if (h >= 0) beginHandleDrag(h)
        }
    }

    private fun beginPointDrag(path: EditablePath, index: Int) {
        fragment.hideGearIfVisible()
        dragPath = path
        dragIndex = index
        path.getPointInto(index, dragOrigin)
        path.center.set(dragOrigin)
        ca.pointIndex = index
        drag = Drag.POINT
    }

    private fun beginHandleDrag(mode: Int) {
        fragment.hideGearIfVisible()
        prevBox.set(ca.imageInfo().box)
        prevRotation = ca.imageInfo().rotation
        ca.dragMode = mode
        ca.prepareDrag()
        drag = Drag.HANDLE
    }

    fun dragBy(dx: Float, dy: Float) {
        if (drag == Drag.PENDING) startDrag()
        when (drag) {
            Drag.BRUSH -> colorActions.onDrag(dx, dy)
            Drag.POINT -> {
                val path = dragPath
                if (path != null) {
                    val bg = EditorViewModel.backgroundRect
                    val dim = min(bg.width(), bg.height())
                    // The point follows the finger's travel since the drag began.
                    val p = PointF(
                        dragOrigin.x + (lastTouch.x + dx - touchStart.x) / dim,
                        dragOrigin.y + (lastTouch.y + dy - touchStart.y) / dim
                    )
                    path.updatePoint(dragIndex, p)
                    // A closed path keeps its first and last points together.
                    if (path.startCapped && path.isEndpointIndex(dragIndex)) {
                        path.setPointAt(if (dragIndex == 0) path.pointCount() - 1 else 0, p)
                    }
                    path.resetTightBox()
                    invalidate()
                }
            }
            Drag.HANDLE -> {
                ca.currentPoint.offset(dx, dy)
                ca.applyDragTransform()
                invalidate()
            }
            Drag.PAN -> {
                EditorViewModel.backgroundRect.offset(dx, dy)
                onCanvasMoved()
            }
            else -> {}
        }
        lastTouch.offset(dx, dy)
    }

    fun releaseTouch(x: Float, y: Float) {
        when (drag) {
            Drag.BRUSH -> colorActions.onTouchUp()
            Drag.POINT -> finishPointDrag()
            Drag.HANDLE -> {
                ca.dragMode = -1
                viewModel.enqueueTask(createFrameAction(prevBox, prevRotation), false)
                EditorViewModel.saveChanges = true
                fragment.updateUndoRedoState()
                fragment.updateActionButtons()
            }
            Drag.PAN -> post(RenderCheckRunnable(mainActivity, this))
            else -> {}
        }
        drag = Drag.NONE
        dragPath = null
    }

    /**
     * An endpoint dropped on an end of another path joins the two; dropped on the other end of
     * its own path it closes the path. Any other drop records the point move.
     */
    private fun finishPointDrag() {
        val path = dragPath ?: return
        val index = dragIndex
        val last = path.pointCount() - 1
        val vm = viewModel
        var joined = false
        if (!path.startCapped && (index == 0 || index == last) && last > 0) {
            path.getPointInto(index, scratch)
            val bg = EditorViewModel.backgroundRect
            val dim = min(bg.width(), bg.height())
            val x = bg.left + scratch.x * dim
            val y = bg.top + scratch.y * dim
            val other = if (index == 0) last else 0
            if (last > 1 && near(path, other, x, y)) {
                ca.moveEndpoint(path, index == last)
                joined = true
            } else {
                for (target in ca.currentPathList().toList()) {
                    if (target === path || target.hitDisabled || target.pointCount() < 2) continue
                    val atStart = near(target, 0, x, y)
                    val atEnd = near(target, target.pointCount() - 1, x, y)
                    if (!atStart && !atEnd) continue
                    val case = if (index == 0) (if (atEnd) 0 else 1) else (if (atStart) 2 else 3)
                    ca.connectToPath(target, case)
                    joined = true
                    break
                }
            }
        }
        if (joined) {
            // The joined (or closed) path takes over the selection: its points and a new frame.
            ca.applySelection(false, 0f, false)
            updateSelection(true)
        } else {
            val move = MovePoint(path, index, null)
            move.originalPoint.set(dragOrigin)
            move.newPoint.set(path.getPoint(index))
            vm.enqueueTask(move, false)
        }
        ca.pointIndex = -1
        EditorViewModel.saveChanges = true
        fragment.updateUndoRedoState()
        ca.refresh()
    }

    private fun near(path: EditablePath, index: Int, x: Float, y: Float): Boolean {
        val bg = EditorViewModel.backgroundRect
        val dim = min(bg.width(), bg.height())
        val p = path.getPoint(index)
        return abs(bg.left + p.x * dim - x) <= touchRadius && abs(bg.top + p.y * dim - y) <= touchRadius
    }

    /** The gear next to a tapped point opens the point options. */
    private fun showGear(x: Float, y: Float, index: Int, pathMode: Boolean) {
        val gear = fragment.binding?.gear ?: return
        val parent = gear.parent as? View ?: return
        gear.x = (left + x + touchRadius).coerceIn(0f, max(0f, (parent.width - gear.width).toFloat()))
        gear.y = (top + y - touchRadius - gear.height).coerceIn(0f, max(0f, (parent.height - gear.height).toFloat()))
        gear.setOnClickListener(PointOptionsClickListener(fragment, x, y, index, pathMode))
        // fadeIn drops the fade-out the tap may have started, which would hide the gear again.
        gear.fadeIn()
    }

    /** Where several paths (photos aside) lie under the tap, the paths picker lists them to choose from. */
    private fun showPathsPicker(x: Float, y: Float): Boolean {
        val bg = EditorViewModel.backgroundRect
        val box = RectF()
        val hits = ArrayList<EditablePath>()
        for (path in viewModel.paths) {
            for (p in listOf(path) + path.children) {
                if (p.overlayPath != null || p is BitmapPath) continue
                EditablePath.`getTouchBoxInto$default`(p, box, false, true, 0, null)
                box.offset(bg.left, bg.top)
                if (box.contains(x, y)) hits.add(p)
            }
        }
        val adapter = fragment.binding.rvPathsPicker.adapter as? PathsAdapter
        if (hits.size < 2 || adapter == null) return false
        adapter.itemWidth = (56 * density).toInt()
        adapter.itemHeight = adapter.itemWidth
        adapter.visibleArea.set(0f, 0f, 1f, 1f)
        adapter.differ.submitList(hits.asReversed().map { PathsAdapter.Item(listOf(it), false) })
        setEditingEnabled(false)
        return true
    }

    override fun down(x: Float, y: Float) {
        animator?.cancel()
        setTouchStart(x, y)
    }

    override fun beginDrag(x: Float, y: Float) {
        if (drag == Drag.PENDING) startDrag()
    }

    override fun scrollBy(dx: Float, dy: Float) = dragBy(dx, dy)

    override fun endDrag(x: Float, y: Float) = releaseTouch(x, y)

    override fun touchUp(x: Float, y: Float) {
        if (drag == Drag.PENDING) drag = Drag.NONE
    }

    // A fling does not move the canvas on: panning stops where the finger lifts.
    override fun fling(velocityX: Float, velocityY: Float) = Unit

    /** A single tap picks a point of the selected path, or selects the path under the finger. */
    override fun delayedTap(x: Float, y: Float) {
        val vm = viewModel
        if (isBrushMode() || !editingEnabled || vm.trimShape != null || vm.resizingCanvas) return
        val frag = fragment
        frag.hideGearIfVisible()
        val sel = selectedPath()
        if (sel != null && sel.kind == 1) {
            val i = pointAt(sel, x, y)
            if (i >= 0) {
                sel.selectedIndex = i
                ca.pointIndex = i
                showGear(x, y, i, true)
                invalidate()
                return
            }
        }
        // A frame handle tapped shows the gear for its x/y (or, on the rotate handle, degrees).
        if (frag.viewModel3.selectionApplied && ca.selectedPaths().isNotEmpty()) {
            val h = handleAt(x, y)
            if (h >= 0) {
                showGear(x, y, h, false)
                return
            }
        }
        val hit = pathAt(x, y)
        if (hit != null) {
            if (showPathsPicker(x, y)) return
            // A path just added is the selection but shows no points yet: a tap on it shows them.
            if (hit !== sel || hit.kind == 0) ca.selectPath(hit, false)
        } else if (sel != null || frag.viewModel3.selectionApplied) {
            ca.deselect()
            ca.applySelection(false, 0f, true)
        }
    }

    /** A double tap fits the canvas back into the view. */
    override fun tap(x: Float, y: Float) {
        if (computeFitRect(fitRect)) zoomTo(RectF(fitRect), 0.25f, null)
    }

    /** A long press selects the single path under the finger, outside its group. */
    override fun longPress(x: Float, y: Float) {
        val vm = viewModel
        if (isBrushMode() || !editingEnabled || vm.trimShape != null || vm.resizingCanvas) return
        pathAt(x, y)?.let { ca.selectPath(it, true) }
    }

    override fun beginScale(focusX: Float, focusY: Float, factor: Float) {
        if (drag == Drag.BRUSH) colorActions.onTouchUp()
        drag = Drag.NONE
        scaleStart.set(EditorViewModel.backgroundRect)
    }

    override fun scale(focusX: Float, focusY: Float, factor: Float) {
        var s = factor
        if (computeFitRect(fitRect)) {
            val zoom = scaleStart.width() * s / fitRect.width()
            s *= zoom.coerceIn(0.25f, 32f) / zoom
        }
        EditorViewModel.backgroundRect.set(
            focusX + (scaleStart.left - focusX) * s, focusY + (scaleStart.top - focusY) * s,
            focusX + (scaleStart.right - focusX) * s, focusY + (scaleStart.bottom - focusY) * s
        )
        onCanvasMoved()
    }

    override fun endScale(focusX: Float, focusY: Float, factor: Float) {
        // The last move has scaled the canvas; the end's focus is the finger left down, not the
        // pinch's centre, so scaling about it again would shift the canvas.
        post(RenderCheckRunnable(mainActivity, this))
    }

    // ---------------------------------------------------------------- editing actions

    fun refresh(updateButtons: Boolean) {
        if (updateButtons) fragment.updateActionButtons()
        invalidate()
    }

    /** Shows or hides the handles of the selected path and the frame around it. */
    fun updateSelection(show: Boolean) {
        val sel = selectedPath() ?: return
        sel.selectedIndex = -1
        sel.kind = if (show) 1 else 0
        ca.applySelection(show, 0f, true)
    }

    /** Adds the path to the selection, or takes it out when it is already in. */
    fun togglePathFlag(path: EditablePath?, refresh: Boolean) {
        if (path == null) return
        val selected = ca.selectedPaths()
        if (selected.remove(path)) {
            path.marked = false
        } else {
            selected.add(path)
            path.marked = true
        }
        if (refresh) ca.refresh() else invalidate()
    }

    /** Makes the path's children holes (even-odd fill of the outline) or fills them again. */
    fun toggleHole(path: EditablePath?, hole: Boolean) {
        val target = path?.let { it.parent ?: it } ?: return
        target.fillType = if (hole) Path.FillType.EVEN_ODD else Path.FillType.WINDING
        EditorViewModel.saveChanges = true
        refresh(true)
    }

    /** The undoable change from the frame (prevRect, prevRotation) to the current one. */
    fun createFrameAction(prevRect: RectF, prevRotation: Float): PathAction {
        val info = ca.imageInfo()
        return ResizePaths(
            mainActivity.myApp, ArrayList(ca.selectedPaths()), RectF(info.initialBox),
            RectF(prevRect), RectF(info.box), prevRotation, info.rotation
        )
    }

    /** Ends a running brush stroke and the gradient-stop overlays before the paths are used. */
    fun commitPaths() {
        colorActions.commitStroke()
        val sel = selectedPath()
        for (path in viewModel.paths) {
            if (path.kind == 4 || path.kind == 5) path.kind = if (path === sel) 1 else 0
            for (child in path.children) if (child.kind == 4 || child.kind == 5) child.kind = if (child === sel) 1 else 0
        }
        invalidate()
    }

    /** Ends any drag, zoom animation or stroke in progress. */
    fun clearAdjustMode() {
        animator?.cancel()
        if (drag == Drag.BRUSH) colorActions.onTouchUp()
        drag = Drag.NONE
        dragPath = null
        ca.dragMode = -1
        fragment.hideGearIfVisible()
        invalidate()
    }

    fun performAction(id: Int) {
        val vm = viewModel
        when (id) {
            R.id.action_undo -> if (vm.pendingTasks.isNotEmpty()) {
                // The task leaves the list before revert, because AddMyPathAction.revert replays
                // every stroke still in pendingTasks.
                val task = vm.pendingTasks.removeAt(vm.pendingTasks.lastIndex)
                task.revert()
                vm.cleanupTasks.add(task)
                EditorViewModel.saveChanges = true
            }
            R.id.action_redo -> if (vm.cleanupTasks.isNotEmpty()) {
                val task = vm.cleanupTasks.removeAt(vm.cleanupTasks.lastIndex)
                task.apply()
                vm.pendingTasks.add(task)
                EditorViewModel.saveChanges = true
            }
            R.id.action_delete -> deleteSelection()
            R.id.action_large_arc -> selectedPath()?.let { ca.setLarMode(it, true, true) }
            R.id.action_short_arc -> selectedPath()?.let { ca.setLarMode(it, false, true) }
            R.id.action_cancel_hole -> toggleHole(selectedPath(), false)
        }
        fragment.updateUndoRedoState()
        ca.refresh()
    }

    private fun deleteSelection() {
        val vm = viewModel
        val targets = ArrayList<EditablePath>(ca.selectedPaths())
        if (targets.isEmpty()) selectedPath()?.let { targets.add(it) }
        if (targets.isEmpty()) return
        ca.deselect()
        ca.applySelection(false, 0f, false)
        val app = mainActivity.myApp
        val tasks = targets.map { path ->
            val list = path.parent?.children ?: vm.paths
            RemovePathAction(app, path, list, list.indexOf(path))
        }
        val action = RemovePaths(app, targets, tasks.toTypedArray())
        action.apply()
        vm.enqueueTask(action, false)
        EditorViewModel.saveChanges = true
    }
}
