/*
 * Holds the editor's state for a drawing canvas of editable paths over optional foreground and
 * background photos, and loads, saves and renders that state. Shared bitmaps live in the
 * companion's bitmapCache, keyed by id. Each BitmapPath points into the cache through bitmapResId
 * for its source and maskResId for a styled rendering, which renderPhoto draws through workCanvas;
 * paths of the same style share one mask id. deployProject parses a Project, loads its bitmaps
 * from the Room database and rebuilds the masks, and buildProjectRecord serializes the canvas
 * back. saveCurrentSession writes session.txt plus a raw clone mask file, and loadSessionAsync
 * reads them back through loadSession.
 */
package app.drawing

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import app.commands.PathAction
import app.editor.ui.GradientPathCodec
import app.project.data.Project
import app.project.data.ProjectSummary
import app.shape.BitmapPath
import app.shape.EditablePath
import app.shape.TexturedRectShape
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.db.AppDb
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Much of the state sits in the companion and is shared by every instance: the bitmap cache, the
 * photos, the canvas size and the tool mode.
 */
@Suppress("NAME_SHADOWING")
class EditorViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Starts at 0 until loadSessionAsync reports its outcome.
     */
    var progressLive = MutableLiveData(0)
    var isActive = true
    var paint: Paint = Paint()
    val srcRect: Rect = Rect()
    val dstRect: RectF = RectF()
    /**
     * Queued actions, oldest first. enqueueTask keeps the list at eleven entries at most by
     * dropping from the front.
     */
    val pendingTasks: ArrayList<PathAction> = ArrayList<PathAction>()
    /**
     * Actions that enqueueTask clears and empties before it queues a new one.
     */
    val cleanupTasks: ArrayList<PathAction> = ArrayList<PathAction>()
    var separator = "/"
    var ratio = 1.0f
    @JvmField
    val paths = ArrayList<EditablePath>()
    val shadowColors = intArrayOf(0x66000000, 0x66FF0000, 0x6600FF00, 0x663399FF)
    /**
     * isCloneMode is true only at 2, and clearCloneMask puts this back to 1.
     */
    var cloneMaskState = 1
    /**
     * isTrimMode is true at 1 and hasTrimState at anything but 2, which is the value
     * clearCloneMask restores.
     */
    var trimState = 2
    var snapToGrid = true
    @JvmField
    var origGroupId = -2
    @JvmField
    var autoFit = true
    @JvmField
    var enableBlur = true
    @JvmField
    var shadowColor = 0x33111111
    var scaleX: Float = 1.0f
    var scaleY: Float = 1.0f
    /**
     * Columns and rows of the grid, recomputed by computeTileGrid from the canvas size.
     */
    @JvmField
    var tileCols: Int = 24
    @JvmField
    var tileRows: Int = 24
    @JvmField
    var cellWidth: Int = 24
    @JvmField
    var cellHeight: Int = 24
    /**
     * Assigned in init before any other use. It is never an entry of paths, except briefly while
     * buildProjectRecord serializes a gradient background.
     */
    lateinit var bgBox: EditablePath
    @JvmField
    var currentProject: ProjectSummary? = null
    var maskState = 0
    /**
     * Mask used in clone mode. saveCurrentSession writes its tempBitmap, and clearCloneMask
     * recycles its bitmaps.
     */
    @JvmField
    var cloneMask: MaskRenderer? = null
    @JvmField
    var trimShape: EditablePath? = null
    @JvmField
    var resizingCanvas = false
    var isProcessing = false
    var hasChanges = false
    @JvmField
    var isReady = false
    var pendingIntent: Intent? = null
    /**
     * Receives the clone mask that loadSessionAsync reads back from disk.
     */
    @JvmField
    var mergeBitmap: Bitmap? = null
    /**
     * Target canvas for renderPhoto. prepareBitmap and deployProject point it at a path's mask
     * bitmap before each render.
     */
    var workCanvas: Canvas? = null
    /**
     * Blur objects built lazily by renderPhoto and reused by later calls until
     * releaseBlurResources frees them.
     */
    var blurEffect: BlurEffect? = null
    var blurInput: Bitmap? = null
    var blurOutput: Bitmap? = null
    var blendMode: PorterDuffXfermode? = null
    @JvmField
    val application: Application = app
    @JvmField
    var selectionHidden = false
    @JvmField
    var renderPaused = false
    /** Index into shadowColors of the colour that shades what the selection mask leaves out. */
    var maskColorIndex = 0
    /** A saved session is to be restored when the editor resumes. */
    var restorePending = false
    /** A project to open once the editor has left its modal state (MainActivity.applyPendingProject). */
    var pendingProject: Project? = null
    // The editor fragment's names for the trim shape, the background box and enqueueTask.
    var trimPath: EditablePath? get() = trimShape; set(value) { trimShape = value }
    fun getBackgroundPath(): EditablePath = bgBox
    fun addAction(task: PathAction, cleanup: Boolean) = enqueueTask(task, cleanup)
    /**
     * The instance property shadows the companion's toolMode, so the accessors name the companion
     * explicitly to reach the shared value.
     */
    var toolMode: Int get() = EditorViewModel.toolMode; set(value) { EditorViewModel.toolMode = value }

    init {
        // The shared bitmaps load on the IO dispatcher, so init does not wait for them.
        viewModelScope.launch(Dispatchers.IO) {
            loadGlobalBitmaps(this@EditorViewModel)
        }

        // The box starts as the unit square, and fitCanvas below stretches its far corner to the
        // canvas aspect ratio. restorePaths recognises a saved copy of this box by the same zero
        // stroke width and stroke colour.
        bgBox = TexturedRectShape().apply {
            setAnchors(PointF(0f, 0f), PointF(1f, 1f))
            treeIndex = -1024
            strokeWidthRatio = 0f
            strokeColor = 1462847633
            fillColor = 0x0
            lineStyle = -1024
        }
        fitCanvas()
    }

    /**
     * Writes the session to files/session.txt as one JSON object built from a Bundle. The project
     * fields are joined into single strings with the "@%#" separator, in a fixed order that a
     * reader has to split in the same order. The clone mask goes to clone_mask.png as the raw
     * pixel buffer of its tempBitmap, not as an encoded image.
     */
    fun saveCurrentSession() {
        // Set only once the whole clone mask is written, so a restore never reads a missing or
        // partial file.
        var cloneMaskSaved = false
        // In clone mode the mask's tempBitmap must be set, because it is read before the try.
        if (isCloneMode && cloneMask != null) {
            val outputStream = File(app.filesDir, "clone_mask.png")
            val bitmap = cloneMask!!.tempBitmap!!

            try {
                // The buffer is rowBytes × height, the bitmap's full pixel size including any row
                // padding; copyPixelsToBuffer throws if the buffer is smaller.
                val buffer: ByteBuffer =
                    ByteBuffer.allocate(bitmap.rowBytes * bitmap.height)
                bitmap.copyPixelsToBuffer(buffer)
                val array: ByteArray = buffer.array()
                FileOutputStream(outputStream).use { it.write(array) }
                cloneMaskSaved = true
            } catch (e: Exception) {
            }
        }
        val bundle = Bundle()
        val projectRecord = buildProjectRecord(currentProject?.title)
        bundle.putString(
            "currProj",
            projectRecord.bgColor.toString() + "@%#" + projectRecord.bgImagePath + "@%#" + projectRecord.thumbName + "@%#" + projectRecord.title + "@%#" + projectRecord.paths + "@%#" + projectRecord.viewPortWidth + "@%#" + projectRecord.viewPortHeight
        )
        currentProject?.let {
            bundle.putString(
                "currProjInfo",
                it.id.toString() + "@%#" + it.bgColor + "@%#" + it.bgImagePath + "@%#" + it.thumbName + "@%#" + it.title
            )
        }
        bundle.putBoolean("resizingCanvas", resizingCanvas)
        // Only the file paths of the photos are stored; loadSessionAsync reloads the images from
        // them.
        bundle.putString("fgPath", foregroundPhoto?.path)
        bundle.putString("bgPath", backgroundPhoto?.path)
        bundle.putInt("origGroupId", origGroupId)
        // True only with a foreground photo, clone mode on and the mask file fully written.
        bundle.putBoolean("hasCloneMask", foregroundPhoto != null && isCloneMode && cloneMaskSaved)
        // Is 0 when there is no clone mask. loadSessionAsync reads the size only when hasCloneMask
        // is true.
        bundle.putInt("cloneMaskWidth", cloneMask?.tempBitmap?.width ?: 0)
        bundle.putInt("cloneMaskHeight", cloneMask?.tempBitmap?.height ?: 0)
        if (trimShape != null) {
            // The codec works on lists, so the single trim shape is wrapped in a one-element list.
            val paths = ArrayList<EditablePath>(1)
            paths.add(trimShape!!)
            EditablePath.prepareForSerialization(paths)
            bundle.putString(
                "trimShape",
                GradientPathCodec.join(paths)
            )
        } else {
            bundle.putString("trimShape", null)
        }
        bundle.putInt("bgCanvasColor", bgBox.fillColor)
        bundle.putBoolean("saveChanges", saveChanges)
        try {
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject()
                // JSONObject.put with a null value removes the key, so a null photo path or trim
                // shape leaves no entry at all.
                for (key in bundle.keySet()) {
                    jsonObject.put(key, bundle.get(key))
                }
            } catch (e2: JSONException) {
                // Wrapped as unchecked, so a JSON failure ends the call instead of reaching the
                // IOException handler below.
                throw RuntimeException(e2)
            }

            File(app.filesDir, "session.txt")
                .apply {
                    writeText(jsonObject.toString())
                    setLastModified(System.currentTimeMillis())
                }

        } catch (e: IOException) {
            // A failed file write is only logged; the caller is not told.
            e.printStackTrace()
        }
    }

    /**
     * Runs the save on the IO dispatcher while holding MainActivity.lock, the same lock
     * deployProject holds while it replaces the path list.
     */
    suspend fun saveCurrentSessionSuspender() = withContext(Dispatchers.IO) {
        synchronized(MainActivity.lock) { saveCurrentSession() }
    }

    /**
     * Restores the session saved in files/session.txt: the project with its paths and canvas, the
     * photos, the trim shape and the selection mask, which waits in mergeBitmap for the brush tool.
     * progressLive becomes 2 when a session was restored and 3 when there was none.
     */
    suspend fun loadSessionAsync() {
        val session = withContext(Dispatchers.IO) { loadSession(this@EditorViewModel, app) }
        if (session == null) {
            progressLive.value = 3
            return
        }
        // deployProject drops the foreground photo, so the photos are loaded after it.
        session.project?.let { deployProject(paths, it) }
        currentProject = session.projectInfo
        val metrics = app.resources.displayMetrics
        val screenSize = Point(metrics.widthPixels, metrics.heightPixels)
        // When getPhoto returns null, the photo from before the restore is kept. The screen size
        // in pixels is passed on to getPhoto.
        session.fgPath?.let { path -> ImageUtils.getPhoto(path, screenSize)?.let { foregroundPhoto = it } }
        session.bgPath?.let { path -> ImageUtils.getPhoto(path, screenSize)?.let { backgroundPhoto = it } }
        session.trimShapeStr?.let { str ->
            val parsed = ArrayList<EditablePath>()
            // Only the first parsed path is kept as the trim shape; with nothing parsed, the trim
            // shape becomes null.
            GradientPathCodec.parseInto(app, str, parsed)
            EditablePath.restoreAfterParsing(parsed)
            trimShape = parsed.firstOrNull()
        }
        if (session.hasCloneMask) {
            // The width and height come from the session, since the file holds raw pixels with no
            // size of its own.
            mergeBitmap = withContext(Dispatchers.IO) {
                loadCloneMask(this@EditorViewModel, session.cloneMaskWidth, session.cloneMaskHeight)
            }
        }
        progressLive.value = 2
    }

    /**
     * Drops masks that are no longer needed, then frees cache entries that no path refers to. In
     * the first pass, a BitmapPath in default style loses its mask. Any other styled path takes
     * the mask id of the nearest earlier path of the same style that has one, so equal styles end
     * up sharing one cache entry.
     */
    fun pruneCache() {
        val size: Int = paths.size
        if (size > 0) {
            var index = 0
            while (true) {
                val next = index + 1
                val path = paths[index]
                if (path is BitmapPath && path.maskResId != -1) {
                    if (path.isDefaultStyle()) {
                        path.maskResId = -1
                        path.maskBitmap = null
                    } else {
                        // Reuse the mask of an earlier path with the same style
                        var prev = index - 1
                        while (true) {
                            if (prev < 0) {
                                break
                            }
                            val path2 = paths[prev]
                            if (path2 is BitmapPath) {
                                val photo2 = path2
                                if (photo2.maskResId != -1 && path.sameStyle(photo2)) {
                                    path.maskResId = photo2.maskResId
                                    path.maskBitmap =
                                        bitmapCache[photo2.maskResId]!!.bitmap
                                    break
                                }
                            }
                            prev--
                        }
                    }
                }
                if (next >= size) {
                    break
                } else {
                    index = next
                }
            }
        }
        // Iterates a reversed copy of the entries, newest first, so removing keys from bitmapCache
        // inside the loop does not disturb the iteration.
        val cacheCopy: List<Map.Entry<Int, CachedBitmap>> =
            bitmapCache.entries.reversed()
        val cacheIter = cacheCopy.iterator()
        while (cacheIter.hasNext()) {
            val key = cacheIter.next().key
            var bitmapFound = false
            for (path in paths) {
                // An entry survives if any path uses it as its source bitmap or as its mask.
                if (path is BitmapPath && (path.maskResId == key || path.bitmapResId == key)) {
                    bitmapFound = true
                    break
                }
            }
            if (!bitmapFound) {
                // Removed entries are also recycled, so nothing may use their bitmap afterwards.
                bitmapCache.remove(key)?.bitmap?.recycle()
            }
        }
    }

    /**
     * Puts a saved background box back. buildProjectRecord appends bgBox as the last path when it
     * has a gradient, and this test recognises that copy by type code 3, zero stroke width, the
     * stroke colour set in init and a first point at the origin. The copy's gradient moves to
     * bgBox and the copy leaves the list. In either case the box is refitted to the canvas.
     */
    fun restorePaths(paths: MutableList<EditablePath>) {
        if (paths.isNotEmpty()) {
            val lastPath = paths.last()
            val hasGradient = lastPath.typeCode == 3 && lastPath.strokeWidthRatio == 0f && lastPath.strokeColor == 1462847633
                    && lastPath.points[0].x == 0f && lastPath.points[0].y == 0f
            if (hasGradient) {
                bgBox.fillGradient = lastPath.fillGradient
                // The saved copy of bgBox is no path of the canvas.
                paths.removeAt(paths.lastIndex)
                fitCanvas()
                return
            }
        }
        fitCanvas()
    }

    /**
     * Sets bgBox to span from the origin to the aspect ratio, whose shorter side is 1: a 1000 ×
     * 500 canvas gives (2, 1) and a 500 × 1000 canvas gives (1, 2). A box with fewer than two
     * points keeps its points, and only the change notification and box reset run.
     */
    fun fitCanvas() {
        val (ratioW, ratioH) = getAspectRatio()
        if (bgBox.points.size > 1) {
            bgBox.points[0].set(0f, 0f)
            bgBox.points[1].set(ratioW, ratioH)
        }
        bgBox.onPathChanged()
        bgBox.resetTightBox()
    }

    /**
     * The cache lives in the companion, so clearing it here empties it for every other instance
     * too.
     */
    override fun onCleared() {
        for ((_, cached) in bitmapCache.entries) {
            cached.bitmap.recycle()
        }
        bitmapCache.clear()
        // viewModelScope is cancelled when the ViewModel is cleared, so the reset runs in
        // GlobalScope.
        GlobalScope.launch {
            resetCoroutine(this@EditorViewModel, true)
        }
    }

    fun getBackgroundBox(): EditablePath = bgBox

    /**
     * Queues task after clearing any cleanup tasks. While more than ten tasks are pending, the
     * oldest is removed: with cleanup true it is handed back uncleared, otherwise it is cleared
     * here. Only the last removed task is returned, and null when nothing was removed. Example:
     * with eleven pending, one is removed, task is added, and the list holds eleven again.
     */
    fun enqueueTask(task: PathAction, cleanup: Boolean): PathAction? {
        if (cleanupTasks.size > 0) {
            cancelTasks(cleanupTasks)
        }
        var removedTask: PathAction? = null
        while (pendingTasks.size > 10) {
            if (cleanup) {
                removedTask = pendingTasks.removeAt(0)
            } else {
                pendingTasks.removeAt(0).clear()
            }
        }
        pendingTasks.add(task)
        return removedTask
    }

    /**
     * Rebuilds a Bundle from a session JSON object. Strings, ints and booleans keep their type,
     * and doubles become floats. Values of any other type, such as longs, nested objects, arrays
     * or JSON null, are skipped, so their key is absent from the Bundle.
     */
    fun jsonToBundle(json: JSONObject): Bundle {
        try {
            val bundle = Bundle()
            val keys = json.keys()
            while (keys.hasNext()) {
                val next = keys.next()
                val value = json.get(next)
                if (value is String) {
                    bundle.putString(next, value)
                } else if (value is Int) {
                    bundle.putInt(next, value)
                } else if (value is Double) {
                    bundle.putFloat(next, value.toFloat())
                } else if (value is Boolean) {
                    bundle.putBoolean(next, value)
                }
            }
            return bundle
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Frees the blur that renderPhoto built, so the next blurred render builds a new one sized
     * from its own bitmap. With no blur built, only the nulling runs.
     */
    fun releaseBlurResources() {
        blurEffect?.let { effect ->
            effect.script.destroy()
            effect.inputAllocation.destroy()
            effect.outputAllocation.destroy()
        }
        blurInput?.recycle()
        blurOutput?.recycle()
        blurEffect = null
        blurInput = null
        blurOutput = null
        blendMode = null
    }

    /**
     * Clears every queued action and every cleanup action, and empties both lists.
     */
    fun clearTasks() {
        cancelTasks(pendingTasks)
        cancelTasks(cleanupTasks)
    }

    /**
     * Renders a BitmapPath's styled version into workCanvas. A colour matrix tints or greys the
     * source bitmap and scales its brightness, and then a blurred copy of the mask cuts the result
     * through DST_ATOP. The path's source bitmap must be set.
     */
    fun renderPhoto(imagePath: BitmapPath) {
        // With no mask id yet, prepareBitmap first gives the path a cache entry of its own and
        // points workCanvas at it.
        if (imagePath.maskResId == -1) {
            prepareBitmap(imagePath)
        }
        val tintColor = imagePath.tintColor
        val opacity = imagePath.opacity2
        val hue = imagePath.hue
        val colorMatrix = ColorMatrix()
        // Invert produces grey: every output channel is the same weighted sum of red, green and
        // blue. The weights 0.213, 0.715 and 0.072 are scaled by the tint's red level over 0.5, so
        // a red level of 255 gives 1.0 and doubles them to 0.426, 1.43 and 0.144. Alpha passes
        // through.
        if (imagePath.invert) {
            val red = Color.red(tintColor).toFloat() / 255.0f
            val r = scaleComponent(red, 0.213f)
            val g = scaleComponent(red, 0.715f)
            val b = scaleComponent(red, 0.072f)
            colorMatrix.set(
                floatArrayOf(
                    r, g, b, 0.0f, 0.0f,
                    r, g, b, 0.0f, 0.0f,
                    r, g, b, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                )
            )
        } else {
            // Otherwise each channel, alpha included, is multiplied by the tint's matching
            // component over 255, so an opaque white tint leaves the bitmap unchanged.
            colorMatrix.setScale(
                Color.red(tintColor) / 255.0f,
                Color.green(tintColor) / 255.0f,
                Color.blue(tintColor) / 255.0f,
                Color.alpha(tintColor) / 255.0f
            )
        }
        // An opacity2 of 40 is neutral. Over 0 to 80 the factor rises linearly from 0 to 1 at 40,
        // then quadratically up to 4. For example, 20 gives 0.25 × 2 = 0.5; 60 gives 0.5² × 3 + 1
        // = 1.75; 80 gives 4. It scales RGB only and applies after the tint matrix.
        if (opacity != 40) {
            val baseScale = opacity.toFloat() / 80.0f
            val multiplier = if (baseScale > 0.5f) {
                ((baseScale - 0.5f) / 0.5f).toDouble().pow(2.0).toFloat() * 3f + 1f
            } else {
                baseScale * 2f
            }
            colorMatrix.postConcat(
                ColorMatrix(
                    floatArrayOf(
                        multiplier, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, multiplier, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, multiplier, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                    )
                )
            )
        }
        // The target is cleared first, so the render replaces the mask bitmap's earlier contents
        // instead of drawing over them.
        workCanvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        workCanvas!!.drawBitmap(imagePath.bitmap!!, 0.0f, 0.0f, paint)
        // paint is shared by every draw in this class, so the filter is removed straight after
        // use.
        paint.colorFilter = null
        // hue is used as the blur radius in pixels; a value of 0 or less skips the blur.
        if (hue > 0) {
            val blurRadiusPx = imagePath.hue
            val bmp = imagePath.bitmap!!
            val bw: Int = bmp.width
            val bh: Int = bmp.height
            // The blur buffers are built once. The longer side of the bitmap maps to 64 pixels,
            // the other side keeps the aspect ratio, and 25 pixels of padding are added on each
            // side. Example: a 200 × 100 bitmap gives 64 × 32, so the buffers are 114 × 82. Later
            // calls reuse them until releaseBlurResources.
            if (blurEffect == null) {
                val baseSize = 64
                val aspect = bw.toFloat() / bh
                var inW = baseSize
                var inH = baseSize
                if (bw > bh) {
                    inH = (baseSize / aspect).toInt()
                } else {
                    inW = (baseSize * aspect).toInt()
                }
                inW += 50
                inH += 50
                blurInput = Bitmap.createBitmap(inW, inH, Bitmap.Config.ARGB_8888)
                blurOutput = Bitmap.createBitmap(inW, inH, Bitmap.Config.ARGB_8888)
                val inBmp = blurInput
                val outBmp = blurOutput
                if (inBmp == null || outBmp == null) {
                    inBmp?.recycle()
                    blurOutput?.recycle()
                    return
                }
                // If BlurEffect cannot be built, the error is swallowed and blurEffect stays null.
                // The access below then throws, and the render ends with only the unblurred colour
                // pass.
                try {
                    blurEffect = BlurEffect(app, inBmp, outBmp)
                    blendMode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
                } catch (e: Exception) {
                }
            }
            val blurPadding: Int
            try {
                val pad = 25
                val iw = blurInput!!.width - 50
                val ih = blurInput!!.height - 50
                // The mask is drawn scaled into the centre, inset by the 25-pixel padding, so the
                // blur has room to spread beyond it.
                dstRect.set(pad.toFloat(), pad.toFloat(), (iw + pad).toFloat(), (ih + pad).toFloat())
                paint.isFilterBitmap = true
                paint.isAntiAlias = true
                val canvas = Canvas(blurInput!!)
                val mask = imagePath.maskBitmap
                    ?: if (imagePath.maskResId != -1) {
                        bitmapCache[imagePath.maskResId]!!.bitmap
                    } else {
                        null
                    }
                if (mask != null) {
                    canvas.drawBitmap(mask, null, dstRect, paint)
                }

                val effect = blurEffect!!
                effect.inputAllocation.copyFrom(blurInput!!)
                effect.script.setRadius(blurRadiusPx.toFloat())
                effect.script.setInput(effect.inputAllocation)
                effect.script.forEach(effect.outputAllocation)
                effect.outputAllocation.copyTo(effect.resultBitmap)
                // Crop inset for reading the blurred buffer back. Radius 5 gives 25 × 0.8 = 20,
                // radius 20 gives 5, and radius 25 or more gives the minimum of 1, so wider blurs
                // keep more of their spread.
                blurPadding = (25 * (1.0f - blurRadiusPx.toFloat() / 25.0f)).toInt().coerceAtLeast(1)
            } catch (e: Exception) {
                return
            }
            // The cropped blur is stretched over the whole bitmap area. DST_ATOP keeps the
            // rendered photo weighted by the blurred mask's alpha and gives the result that alpha.
            srcRect.set(
                blurPadding,
                blurPadding,
                blurInput!!.width - blurPadding,
                blurInput!!.height - blurPadding
            )
            dstRect.set(0f, 0f, bw.toFloat(), bh.toFloat())
            paint.xfermode = blendMode
            paint.isFilterBitmap = true
            paint.isAntiAlias = true
            workCanvas!!.drawBitmap(blurOutput!!, srcRect, dstRect, paint)
            paint.xfermode = null
        }
    }

    /**
     * Picks the cell size whose columns and rows best fill the canvas. Sizes are tried from an
     * eighth of the shorter side, stepping down by 1 pixel while above 5 percent of it. The size
     * kept is the one with the smallest leftover fraction on the worse axis, and ties keep the
     * larger size. The first size tried is accepted, since its fraction is below the starting 1.
     * Example: for 1000 × 500, the first try of 62.5 divides both sides exactly, giving 16 columns
     * and 8 rows. cellWidth and cellHeight are not set here.
     */
    fun computeTileGrid() {
        val canvasSize = min(canvasWidth, canvasHeight)
        var bestCellSize = canvasSize / 8f
        var bestFraction = 1f
        val delta = (canvasSize * 0.05f).toInt()
        var currentSize = bestCellSize
        while (currentSize > delta) {
            val fracW = canvasWidth / currentSize
            val fracH = canvasHeight / currentSize
            val fraction = max(fracW - floor(fracW), fracH - floor(fracH))
            if (fraction < bestFraction) {
                bestCellSize = currentSize
                bestFraction = fraction
            }
            currentSize -= 1.0f
        }
        tileCols = (canvasWidth / bestCellSize).toInt()
        tileRows = (canvasHeight / bestCellSize).toInt()
    }

    /**
     * Adds a cache entry for a new mask of the bitmap under id and returns its id, or -1 if id is
     * not cached. The new id is one above the largest key, lifted to at least 1000000001: keys 5
     * and 7 give 1000000008, and key 1000000003 gives 1000000004. The new bitmap is a blank
     * ARGB_8888 bitmap of the same size, not a pixel copy, and it keeps the original's byte size
     * for size totals.
     */
    fun duplicateCacheEntry(id: Int): Int {
        if (!bitmapCache.containsKey(id)) {
            return -1
        }
        var maxId = -1
        for (key in bitmapCache.keys) {
            if (key > maxId) {
                maxId = key
            }
        }
        if (maxId < 1000000000) {
            maxId += 1000000000
        }
        val nextId = maxId + 1
        val original = bitmapCache[id]!!.bitmap
        val copy = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        bitmapCache[nextId] = CachedBitmap(copy, bitmapCache[id]!!.byteSize)
        return nextId
    }

    /**
     * Replaces the canvas with a project, on the IO dispatcher. It resets the photo, background
     * and queues, sizes the canvas and parses the paths. It then loads their source bitmaps from
     * the Room database into bitmapCache and gives every styled BitmapPath a mask, either shared
     * with an earlier same-style path or freshly rendered. project.paths must not be null.
     */
    suspend fun deployProject(imageCacheList: MutableList<EditablePath>, project: Project) {
        withContext(Dispatchers.IO) {
            imageCacheList.clear()
            deleteForegroundFile(app)
            bgBox.fillColor = project.bgColor
            bgBox.fillGradient = null
            cancelTasks(pendingTasks)
            cancelTasks(cleanupTasks)
            canvasWidth = project.viewPortWidth.toFloat()
            canvasHeight = project.viewPortHeight.toFloat()
            computeTileGrid()
            val pathsStr = project.paths!!
            if (pathsStr.isNotEmpty()) {
                val parsed = ArrayList<EditablePath>()
                GradientPathCodec.parseInto(app, pathsStr, parsed)
                EditablePath.restoreAfterParsing(parsed)
                // restorePaths takes a saved background gradient off the end of the list before
                // the paths are published.
                restorePaths(parsed)
                // The list is swapped under MainActivity.lock, so a save made through
                // saveCurrentSessionSuspender does not see a half-filled list.
                synchronized(MainActivity.lock) {
                    imageCacheList.clear()
                    imageCacheList.addAll(parsed)
                }
            }
            // The loops below read the paths field rather than imageCacheList, so they see the
            // parsed paths only when the two are the same list, as in loadSessionAsync. Each
            // source id is collected once.
            val cacheIds = ArrayList<Int>()
            for (path in paths) {
                if (path is BitmapPath) {
                    val bid = path.bitmapResId
                    if (!cacheIds.contains(bid)) {
                        cacheIds.add(bid)
                    }
                }
            }

            val current = AppDb.instance
            // The shared database is opened on first use, or again after it has been closed.
            if (current == null || !current.isOpen) {
                synchronized(AppDb::class.java) {
                    // Checked again inside the lock: another task may have opened it meanwhile.
                    if (AppDb.instance?.isOpen != true)
                        AppDb.instance = Room.databaseBuilder(app, AppDb::class.java, "appDb").build()
                }
            }
            val db = AppDb.instance!!
            // Each stored bitmap is decoded from its bytes. The cache records the encoded byte
            // count, which buildProjectRecord adds to the project size.
            val pixmaps = db.pixmapDao().findByIds(cacheIds)
            for (pixmap in pixmaps) {
                val rawBytes = pixmap.bytes!!
                val bitmap = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.size)
                val byteCount = rawBytes.size
                bitmapCache[pixmap.id] = CachedBitmap(bitmap, byteCount)
            }

            // Same mask pass as the first loop of pruneCache, except that a path with no
            // same-style predecessor gets a newly rendered mask.
            val total = paths.size
            if (total > 0) {
                var idx = 0
                do {
                    val currentIdx = idx + 1
                    val currentPath = paths[idx]
                    if (currentPath is BitmapPath && currentPath.maskResId != -1) {
                        if (currentPath.isDefaultStyle()) {
                            currentPath.maskResId = -1
                            currentPath.maskBitmap = null
                        } else {
                            var found = false
                            var searchIdx = idx - 1
                            while (searchIdx >= 0) {
                                val compare = paths[searchIdx]
                                if (compare is BitmapPath) {
                                    val compPhoto = compare
                                    if (compPhoto.maskResId != -1 && currentPath.sameStyle(compPhoto)) {
                                        currentPath.maskResId = compPhoto.maskResId
                                        // A path that shares a mask still needs its own source
                                        // bitmap from the cache.
                                        currentPath.bitmap =
                                            bitmapCache[currentPath.bitmapResId]!!.bitmap
                                        currentPath.maskBitmap =
                                            bitmapCache[compPhoto.maskResId]!!.bitmap
                                        found = true
                                        break
                                    }
                                }
                                searchIdx--
                            }
                            // With no earlier match, the path gets a fresh mask entry rendered
                            // from its source. A path whose source is not cached keeps its mask id
                            // unchanged.
                            if (!found) {
                                if (bitmapCache[currentPath.bitmapResId] != null) {
                                    currentPath.bitmap =
                                        bitmapCache[currentPath.bitmapResId]!!.bitmap
                                    currentPath.maskResId = duplicateCacheEntry(currentPath.bitmapResId)
                                    workCanvas = Canvas(bitmapCache[currentPath.maskResId]!!.bitmap)
                                    renderPhoto(currentPath)
                                    // The blur buffers are sized from the bitmap they were first
                                    // built for, so they are freed after each render and rebuilt
                                    // for the next one.
                                    releaseBlurResources()
                                }
                            }
                        }
                    }
                    idx = currentIdx
                } while (idx < total)
            }
            releaseBlurResources()
        }
    }

    /**
     * Clears each action, then empties the list.
     */
    fun cancelTasks(tasks: MutableList<PathAction>) {
        for (task in tasks) {
            task.clear()
        }
        tasks.clear()
    }

    /**
     * Serializes the canvas into a new Project record without storing it. A gradient background is
     * appended to paths as the last entry only for the join, where restorePaths finds it on load.
     * The thumbnail name is t plus the current time in milliseconds, with webp from API 18 and png
     * below. size adds up the serialized text length, the foreground image file, the thumbnail
     * file and the byte size of each distinct cached source bitmap.
     */
    fun buildProjectRecord(projectName: String?): Project {
        EditablePath.prepareForSerialization(paths)
        if (bgBox.fillGradient != null) {
            paths.add(bgBox)
        }
        val serializedPaths = GradientPathCodec.join(paths)
        if (bgBox.fillGradient != null) {
            paths.removeAt(paths.lastIndex)
        }
        val format = "webp".takeIf { it.endsWith("webp") and (Build.VERSION.SDK_INT >= 18) } ?: "png"
        val fileName = "t" + System.currentTimeMillis() + "." + format
        val record = Project().apply {
            bgColor = bgBox.fillColor
            bgImagePath = foregroundPhoto?.path
            thumbName = fileName
            title = projectName
            // Inside apply, paths names the Project's own field, not the editor's path list.
            paths = serializedPaths
            viewPortWidth = canvasWidth.toInt()
            viewPortHeight = canvasHeight.toInt()
            parentProjectId = 0
        }

        var totalSize = 0L

        val bgPath = record.bgImagePath
        val context = app
        val thumbsDir = File(context.filesDir.absolutePath, "thumbnails")
        if (!thumbsDir.exists()) {
            thumbsDir.mkdir()
        }
        val thumbPath = context.filesDir.absolutePath + "/thumbnails/" + record.thumbName
        totalSize += serializedPaths.length
        if (bgPath != null) {
            totalSize += File(bgPath).length()
        }
        // File.length returns 0 for a file that does not exist, so a missing thumbnail or image
        // adds nothing.
        totalSize += File(thumbPath).length()

        // Each source bitmap counts once even when several paths use it; mask entries are not
        // counted.
        val seenIds = ArrayList<Int>()
        for (path in paths) {
            if (path is BitmapPath) {
                val id = path.bitmapResId
                if (!seenIds.contains(id)) {
                    seenIds.add(id)
                    val cached = bitmapCache[id]
                    if (cached != null) {
                        totalSize += cached.byteSize.toLong()
                    }
                }
            }
        }

        record.size = totalSize
        return record
    }

    /**
     * Stretches the shared backgroundBmp over backgroundRect with filtering and anti-aliasing off,
     * so it scales without smoothing, then turns both back on for later draws with the shared
     * paint. backgroundBmp must already be loaded.
     */
    fun drawBackground(canvas: Canvas) {
        paint.isFilterBitmap = false
        paint.isAntiAlias = false
        canvas.drawBitmap(backgroundBmp!!, null, backgroundRect, paint)
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
    }

    /**
     * Fills dstRectF with the canvas background. A gradient is drawn by bgBox over backgroundBmp,
     * and colour 0 shows backgroundBmp alone. A colour with alpha below 255, such as 0x80FFFFFF,
     * is filled over backgroundBmp, while an opaque colour alone covers the rect.
     */
    fun drawCanvas(canvas: Canvas, canvasColor: Int, dstRectF: RectF) {
        // The alpha is reset because paint is shared and an earlier draw may have changed it.
        paint.alpha = 255
        if (bgBox.fillGradient != null) {
            drawBackground(canvas)
            bgBox.drawScaled(canvas, dstRectF)
        } else if (canvasColor == 0) {
            drawBackground(canvas)
        } else {
            if (Color.alpha(canvasColor) < 255) {
                drawBackground(canvas)
            }
            paint.color = canvasColor
            paint.style = Paint.Style.FILL
            canvas.drawRect(dstRectF, paint)
        }
    }

    /**
     * Recycles and forgets the clone mask's three bitmaps, then turns clone and trim mode off by
     * restoring the values these fields start with.
     */
    fun clearCloneMask() {
        cloneMask?.let {
            it.maskBitmap?.recycle()
            it.dynMaskBitmap?.recycle()
            it.tempBitmap?.recycle()

            it.maskBitmap = null
            it.dynMaskBitmap = null
            it.tempBitmap = null
        }
        cloneMask = null
        cloneMaskState = 1
        trimState = 2
    }

    /**
     * Lets a path give up its mask. When findOverlappingId returns -1, the mask entry is removed
     * from bitmapCache and recycled. Otherwise a same-style path with a mask id was found, so only
     * this path's reference is dropped and the cache entry stays.
     */
    fun releaseBitmap(imagePath: BitmapPath) {
        val overlapId = findOverlappingId(imagePath)
        if (overlapId == -1) {
            bitmapCache.remove(imagePath.maskResId)
            imagePath.maskBitmap?.recycle()
            imagePath.maskBitmap = null
        } else {
            imagePath.maskBitmap = null
        }
    }

    /**
     * Takes the mask id of the first other same-style path when it has one. Otherwise a
     * non-default style renders a mask of its own, and a default style keeps its mask fields as
     * they are.
     */
    fun attachBitmap(imagePath: BitmapPath) {
        val overlapId = findOverlappingId(imagePath)
        if (overlapId != -1) {
            // The path shares the mask of the same-style path that findOverlappingId found.
            imagePath.maskResId = overlapId
            imagePath.maskBitmap = bitmapCache[imagePath.maskResId]!!.bitmap
        } else if (!imagePath.isDefaultStyle()) {
            imagePath.maskResId = -1
            prepareBitmap(imagePath)
        }
    }

    /**
     * Returns the mask id of the first other path with the same style. The result is -1 both when
     * no such path exists and when that path has no mask.
     */
    fun findOverlappingId(photo: BitmapPath): Int {
        for (path in paths) {
            if (path != photo && path is BitmapPath && photo.sameStyle(path)) {
                return path.maskResId
            }
        }
        return -1
    }

    /**
     * True when at most one path uses cacheId as its mask, so zero users also counts as unique.
     * The scan stops at the second user.
     */
    fun isCacheIdUnique(cacheId: Int): Boolean {
        var count = 0
        for (path in paths) {
            if (path is BitmapPath && path.maskResId == cacheId) {
                count++
                if (count > 1) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Makes the path render into a mask entry that no other path shows. With no id or a shared id,
     * it gets a fresh entry from duplicateCacheEntry; then workCanvas targets that bitmap and
     * renderPhoto draws it. bitmapResId must be in bitmapCache for the new entry to exist.
     */
    fun prepareBitmap(imagePath: BitmapPath) {
        if (imagePath.maskResId == -1 || !isCacheIdUnique(imagePath.maskResId)) {
            imagePath.maskResId = duplicateCacheEntry(imagePath.bitmapResId)
            imagePath.maskBitmap = null
        }
        workCanvas = Canvas(bitmapCache[imagePath.maskResId]!!.bitmap)
        renderPhoto(imagePath)
    }

    /**
     * Scales a matrix weight by the component relative to 0.5: 0.5 leaves it unchanged, 1.0
     * doubles it and 0 zeroes it.
     */
    fun scaleComponent(component: Float, matrixValue: Float): Float {
        return (component / 0.5f) * matrixValue
    }

    val isCloneMode: Boolean
        get() = cloneMaskState == 2
    val isTrimMode: Boolean
        get() = trimState == 1
    val hasTrimState: Boolean
        get() = trimState != 2

    /**
     * State here is static, so it outlives any one view model and is shared by all of them.
     */
    companion object {
        @JvmField
        var saveChanges = false
        var isFirstRun = true
        var blurRadius: Int = 4
        @JvmField
        var toolMode: Int = 1
        @JvmField
        var defaultSize: Float = 512f
        @JvmField
        var backgroundBmp: Bitmap? = null
        @JvmField
        var overlayBmp: Bitmap? = null
        /**
         * Reading any of these before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var rotatorBmp: Bitmap
        lateinit var moveBmp: Bitmap
        lateinit var resizeBmp: Bitmap
        @JvmField
        var foregroundPhoto: Photo? = null
        @JvmField
        var clonePhoto: Photo? = null
        @JvmField
        var backgroundPhoto: Photo? = null
        @JvmField
        var backgroundRect = RectF()
        @JvmField
        var canvasWidth = defaultSize
        @JvmField
        var canvasHeight = defaultSize
        /**
         * Every cached bitmap by id: source bitmaps loaded by deployProject and masks made by
         * duplicateCacheEntry. LinkedHashMap keeps insertion order, which pruneCache walks in
         * reverse.
         */
        @JvmField
        val bitmapCache: MutableMap<Int, CachedBitmap> = LinkedHashMap()
        @JvmField
        var scale: Float = 1.0f
        @JvmField
        var defaultCanvasSize = Point(1000, 1000)
        /**
         * Lets Java callers reach the companion object as a field.
         */
        @JvmField
        val companion: Companion = this
        /** Width in pixels of the trim outline at default size. */
        @JvmField
        var trimStrokeWidth = 4f

        /**
         * -1024 and -2048 select the foreground and background photos. Any other id is looked up
         * in bitmapCache, and an unknown id gives null.
         */
        fun getBitmapById(bitmapId: Int) =
            when {
                bitmapId == -1024 -> foregroundPhoto?.bitmap
                bitmapId == -2048 -> backgroundPhoto?.bitmap
                bitmapCache.containsKey(bitmapId) -> bitmapCache[bitmapId]!!.bitmap
                else -> null
            }

        /**
         * Divides both sides by the shorter one, so the shorter side becomes 1.
         */
        fun getAspectRatio(): Pair<Float, Float> {
            val b = min(canvasWidth, canvasHeight)
            return Pair(canvasWidth / b, canvasHeight / b)
        }

        /**
         * Deletes the foreground photo's file only when it sits directly in filesDir/images, which
         * mkdir creates if missing; files elsewhere are left alone. The bitmap is recycled and
         * foregroundPhoto cleared even when the photo has no path.
         */
        fun deleteForegroundFile(context: Context) {
            foregroundPhoto?.let { photo ->
                photo.path?.let { path ->
                    val dir = File(context.filesDir, "images")
                    dir.mkdir()
                    val file = File(path)
                    if (file.parentFile == dir) {
                        file.delete()
                    }
                }
            }
            foregroundPhoto?.bitmap?.recycle()
            foregroundPhoto = null
        }

        /**
         * The old photo's file and bitmap are released before the new photo is set.
         */
        fun setForegroundPhoto(context: Context, photo: Photo) {
            deleteForegroundFile(context)
            foregroundPhoto = photo
        }

        /**
         * Reads clone_mask.png whole and copies its bytes into a new ALPHA_8 bitmap of the given
         * size, one byte per pixel. Any failure, such as a missing file or a file shorter than
         * width × height bytes, yields null.
         */
        fun loadCloneMask(viewModel: EditorViewModel, width: Int, height: Int): Bitmap? {
            val file = File(viewModel.app.filesDir, "clone_mask.png")
            val config = Bitmap.Config.ALPHA_8
            val byteCount = file.length().toInt()

            return try {
                val buffer = ByteArray(byteCount)
                val bis = BufferedInputStream(FileInputStream(file))
                try {
                    bis.read(buffer, 0, buffer.size)
                } finally {
                    bis.close()
                }
                Bitmap.createBitmap(width, height, config).also { bmp ->
                    bmp.copyPixelsFromBuffer(ByteBuffer.wrap(buffer))
                }
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        suspend fun loadCloneMaskAsync(viewModel: EditorViewModel, context: Context): Any? {
            var result: Any? = null
            withContext(Dispatchers.IO) {
                result = loadSession(viewModel, context)
            }
            return result
        }

        @JvmStatic
        @JvmOverloads
        fun resetAsync(viewModel: EditorViewModel, clearHistory: Boolean = false) {
            GlobalScope.launch {
                resetCoroutine(viewModel, clearHistory)
            }
        }
    }
}
