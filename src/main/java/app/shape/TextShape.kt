/*
 * Draws one or more lines of text inside a rotatable rectangle and keeps a four-corner outline of
 * that rectangle as the shape's path. deserialize reads the text options from the last four
 * serialized entries, loads the typeface, then sizes the box and layout. setAnchors and
 * onPathChanged compute the box and its rotated corners. updateLayout turns the box into a
 * per-line height and a horizontal stretch, which drawShape uses to fit the text. scratchBox,
 * tightBox, lineHeight, textScaleX and the inherited paint are shared, so updateLayout must run
 * after the box changes and before the next draw.
 */
package app.shape

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import app.drawing.DelimitedText
import app.util.angleToDegrees
import app.util.rotatePoint
import app.util.unescapeChar
import java.io.File
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Holds the text lines and font options in textSettings; lineHeight and textScaleX are derived
 * from the box and are not stored on their own.
 */
class TextShape(val context: Context
) : EditablePath(9) {
    @JvmField
    var flag = false
    var textSettings = DelimitedText(context)
    var enabled = true
    /**
     * Divides the paint's text size in configurePaint and is restored by deserialize from the last
     * serialized entry.
     */
    var textScale = 1.0f
    /**
     * Horizontal stretch set by updateLayout so that the widest line spans the full box width;
     * drawShape applies it to the paint.
     */
    var textScaleX = 1.0f

    /**
     * Height of one line as a fraction in scratchBox units; drawShape multiplies it by the shorter
     * side of the destination rectangle.
     */
    var lineHeight = 0.2f

    init {
        // Filled by onPathChanged with the rotated corners of the box, in the order top-left,
        // top-right, bottom-right, bottom-left.
        anchors = Array(4) { PointF(0f, 0f) }
        fillColor = Color.WHITE
        strokeColor = Color.BLACK
        strokeWidthRatio = 0.04f
    }

    /**
     * Only the first two points become control points. The outline is rebuilt before updateLayout,
     * which reads the scratchBox that onPathChanged refills.
     */
    override fun setAnchors(vararg points: PointF) {
        controlPoints.add(points[0])
        controlPoints.add(points[1])
        onPathChanged()
        getTightBoxInto(tightBox)
        updateLayout()
    }

    override fun copy(keepPoints: Boolean): EditablePath {
        val newPath = TextShape(context)
        copyPointsTo(newPath, keepPoints)
        copyStateTo(newPath)
        newPath.onPathChanged()
        return newPath
    }

    /**
     * The superclass consumes the leading entries and this shape reads the last four. For example,
     * with 20 entries the offset is 16: flag is at 16, the settings string at 17, enabled at 18
     * and textScale at 19.
     */
    override fun deserialize(gpString: List<String>) {
        super.deserialize(gpString)
        val offset = gpString.size - 4
        flag = gpString[offset].toBoolean()
        val settings = textSettings
        val persisted = gpString[offset + 1]
        // The first field holds the lines, joined by the line separator
        val fields = persisted.split(settings.fieldSeparator)
        // Each separator is unescaped after splitting on it, so a separator character escaped
        // inside a line does not cause a wrong split.
        settings.items = fields[0].unescapeChar(settings.fieldSeparator[0])
            .split(settings.lineSeparator)
            .map { it.unescapeChar(settings.lineSeparator[0]) }
            .toTypedArray()
        settings.fontName = fields[1]
        settings.size = fields[2].toInt()
        settings.count = fields[3].toInt()
        // Code 0 is left, 1 is center, and any other value is right.
        settings.align = when (fields[4].toInt()) {
            0 -> Paint.Align.LEFT
            1 -> Paint.Align.CENTER
            else -> Paint.Align.RIGHT
        }
        // A font file in filesDir/fonts takes priority over the bundled assets, and "default.ttf"
        // maps to the system default. If loading fails, the stack trace is printed and the
        // typeface stays null.
        val settingsContext = settings.context
        if (settingsContext != null) {
            val fontName = settings.fontName
            val fontsDir = File(settingsContext.filesDir, "fonts")
            if (!fontsDir.exists()) {
                fontsDir.mkdir()
            }
            val exists = File(fontsDir, fontName).exists()
            var typeface: Typeface? = null
            try {
                typeface = if (exists) {
                    val userFontsDir = File(settingsContext.filesDir, "fonts")
                    if (!userFontsDir.exists()) {
                        userFontsDir.mkdir()
                    }
                    Typeface.createFromFile(userFontsDir.path + File.separator + fontName)
                } else {
                    if (fontName == "default.ttf") Typeface.create(Typeface.DEFAULT, 0)
                    else Typeface.createFromAsset(settingsContext.assets, "fonts/$fontName")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            settings.typeface = typeface
        }
        enabled = gpString[offset + 2].toBoolean()
        textScale = gpString[offset + 3].toFloat()
        // The settings just changed, so the box is recomputed before the layout that depends on
        // it.
        computeTightBox(scratchBox)
        updateLayout()
    }

    /**
     * Makes scratchBox equal tightBox, so the layout and drawing use the same box as the tight
     * bounds.
     */
    override fun updateTightBox() {
        computeTightBox(tightBox)
        scratchBox.set(tightBox)
        updateLayout()
    }

    /**
     * Each corner of scratchBox is rotated by rotation around the midpoint of the first two
     * control points. The outline is then traced as a closed quadrilateral, and the shape is
     * marked with hitDisabled.
     */
    override fun onPathChanged(
        bezierPath: Path,
        reset: Boolean,
        updateBounds: Boolean
    ) {
        val corners = anchors!!
        val centerX = (controlPoints[1].x + controlPoints[0].x) / 2f
        val centerY = (controlPoints[1].y + controlPoints[0].y) / 2f
        computeTightBox(scratchBox)
        // Corners of the box, rotated around the midpoint of the control points
        corners[0].x = scratchBox.left
        corners[0].y = scratchBox.top
        rotatePoint(corners[0], centerX, centerY, rotation)
        corners[1].x = scratchBox.right
        corners[1].y = scratchBox.top
        rotatePoint(corners[1], centerX, centerY, rotation)
        corners[2].x = scratchBox.right
        corners[2].y = scratchBox.bottom
        rotatePoint(corners[2], centerX, centerY, rotation)
        corners[3].x = scratchBox.left
        corners[3].y = scratchBox.bottom
        rotatePoint(corners[3], centerX, centerY, rotation)
        val pts = anchors!!
        // With updateBounds set, the path runs 0→1→2→3. Otherwise it starts at corner 3 and runs
        // 3→2→1→0, the opposite winding. When reset is false there is no moveTo, so the edges
        // continue the existing contour.
        if (reset) {
            bezierPath.reset()
            if (updateBounds) {
                bezierPath.moveTo(pts[0].x, pts[0].y)
            } else {
                bezierPath.moveTo(pts[3].x, pts[3].y)
            }
        }
        if (updateBounds) {
            bezierPath.lineTo(pts[1].x, pts[1].y)
            bezierPath.lineTo(pts[2].x, pts[2].y)
            bezierPath.lineTo(pts[3].x, pts[3].y)
        } else {
            bezierPath.lineTo(pts[2].x, pts[2].y)
            bezierPath.lineTo(pts[1].x, pts[1].y)
            bezierPath.lineTo(pts[0].x, pts[0].y)
        }
        bezierPath.close()
        hitDisabled = true
    }

    /**
     * The text is measured at 10000 times the requested size and the result is divided back,
     * giving the width in the same units as textSize. For example, textSize 0.2 with a widest line
     * of 9000 px returns 0.9. The paint is left configured for that size.
     */
    fun measureTextWidth(textSize: Float): Float {
        val targetSize = 10000f
        configurePaint(targetSize, textSize * targetSize)
        var maxWidth = 0f
        for (s in textSettings.items) {
            val w = paint.measureText(s)
            if (w > maxWidth) maxWidth = w
        }
        return maxWidth / targetSize
    }

    /**
     * count selects the style: 1 is fake bold, 2 is slanted, 3 is both, and any other value is
     * plain. textScaleX is reset to 1 so that measurements ignore an earlier stretch.
     */
    fun configurePaint(worldWidth: Float, fontSize: Float) {
        paint.apply {
            textSize = fontSize / textScale
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            textAlign = textSettings.align
            strokeWidth = strokeWidthRatio * worldWidth
            typeface = textSettings.typeface
            when (textSettings.count) {
                1 -> {
                    textSkewX = 0f
                    isFakeBoldText = true
                }
                2 -> {
                    textSkewX = -0.25f
                    isFakeBoldText = false
                }
                3 -> {
                    textSkewX = -0.25f
                    isFakeBoldText = true
                }
                else -> {
                    textSkewX = 0f
                    isFakeBoldText = false
                }
            }
            textScaleX = 1f
        }
    }

    /**
     * For blank text, a sample "o" at the full box height sets the stretch. The items are then
     * left as an empty array, which makes drawShape draw nothing.
     */
    fun updateLayout() {
        if (textSettings.allBlank()) {
            lineHeight = scratchBox.height()
            textSettings.items = arrayOf("o")
            val dx = measureTextWidth(lineHeight)
            textSettings.items = emptyArray()
            textScaleX = scratchBox.width() / dx
            return
        }
        // For example, a box 0.6 high with 3 lines gives lineHeight 0.2. A width of 0.8 with a
        // widest measured line of 0.4 gives textScaleX 2.
        lineHeight = scratchBox.height().div(textSettings.items.size)
        val dx = measureTextWidth(lineHeight)
        textScaleX = scratchBox.width() / dx
    }

    /**
     * These are reused on every draw to avoid allocating objects inside drawShape.
     */
    val drawRect = RectF()
    val textBounds = Rect()

    override fun drawShape(canvas: Canvas, dstRectF: RectF) {
        val sideLength = min(dstRectF.width(), dstRectF.height())
        // The box is in unit coordinates scaled by the shorter destination side. In a 200×100
        // destination, box left 0.1 maps to dst.left + 10.
        drawRect.set(
            dstRectF.left + scratchBox.left * sideLength,
            dstRectF.top + scratchBox.top * sideLength,
            dstRectF.left + scratchBox.right * sideLength,
            dstRectF.top + scratchBox.bottom * sideLength
        )

        canvas.save()

        // groupId 1 mirrors horizontally, 2 mirrors vertically and 3 mirrors both ways, all about
        // the text center after rotation.
        canvas.rotate(-rotation.angleToDegrees(), drawRect.centerX(), drawRect.centerY())

        when (groupId) {
            1 -> canvas.scale(-1f, 1f, drawRect.centerX(), drawRect.centerY())
            2 -> canvas.scale(1f, -1f, drawRect.centerX(), drawRect.centerY())
            3 -> canvas.scale(-1f, -1f, drawRect.centerX(), drawRect.centerY())
        }
        // The canvas is restored before the early return so every save is matched by a restore.
        if (textSettings.items.isEmpty()) {
            canvas.restore()
            return
        }
        val worldWidth = min(dstRectF.width(), dstRectF.height())
        val fontSize = lineHeight * worldWidth

        // This scales the shadow offset, blur and stroke width. For example, textScaleX 4 and
        // fontSize 20 give 40.
        val scaledTextSize = sqrt(textScaleX) * fontSize
        configurePaint(worldWidth, fontSize)
        val textPaint = paint

        // This local value shadows the field and holds the text block height: the bounds of "O" or
        // "o", chosen by the case of the first character, plus fontSize for each further line.
        // Three lines with bounds 14 and fontSize 20 give 54.
        var lineHeight = 0f
        if (textSettings.items.isNotEmpty()) {
            val firstText = textSettings.items[0].let {
                if (it.isNotEmpty() && it[0].isUpperCase()) "O" else "o"
            }
            textPaint.getTextBounds(
                firstText, 0, firstText.length, textBounds
            )
            lineHeight = textBounds.height() + fontSize * (textSettings.items.size - 1)
        }

        val textScale = textScaleX
        textPaint.textScaleX = textScale
        val offset = (drawRect.height() - lineHeight) / 2
        // The paint aligns text relative to x, so x is the right edge, the left edge or the
        // center, matching textAlign.
        val x = when (textPaint.textAlign) {
            Paint.Align.RIGHT -> drawRect.right
            Paint.Align.LEFT -> drawRect.left
            else -> drawRect.centerX()
        }
        var y = drawRect.top + fontSize - offset

        for (text in textSettings.items) {
            // The shadow pass runs only when both baseRotation and bevelLimit are nonzero. It is
            // offset by strokeStart and strokeStartY times scaledTextSize. A bevelLimit of 10
            // draws one stroke of width blurRadius. Any other value draws the blurred text
            // bevelLimit times so that the layers build up.
            if (baseRotation != 0f && bevelLimit != 0) {
                val blurRadius = scaledTextSize * baseRotation * 2.5f
                val layers = bevelLimit
                textPaint.color = outlineColor
                // The color's own alpha is scaled by opacity on a 0–255 scale. Alpha 128 with
                // opacity 127.5 gives 64.
                textPaint.alpha = ((0xFF and (outlineColor shr 24)) / 255f * opacity).toInt()
                // The mask filter is cached and rebuilt only when the radius changes; lastScale
                // holds the last radius.
                if (worldWidth != 0f && (blurFilter == null || blurRadius != lastScale)) {
                    lastScale = blurRadius
                    blurFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
                }
                val dx = strokeStart * scaledTextSize
                val dy = strokeStartY * scaledTextSize
                if (layers == 10) {
                    textPaint.style = Paint.Style.FILL_AND_STROKE
                    textPaint.strokeWidth = blurRadius
                    canvas.drawText(text, x + dx, y + dy, textPaint)
                } else {
                    textPaint.style = Paint.Style.FILL
                    textPaint.maskFilter = blurFilter
                    if (layers > 0) {
                        var j = 0
                        do {
                            canvas.drawText(text, x + dx, y + dy, textPaint)
                            j++
                        } while (j < layers)
                    }
                    // The mask is cleared so that the stroke and fill passes below are not
                    // blurred.
                    textPaint.maskFilter = null
                }
            }
            when {
                // Without a stroke ratio only the fill is drawn. A gradient is positioned with
                // applyTransform and its shader is removed right after drawing.
                strokeWidthRatio == 0f -> {
                    val gradient = fillGradient
                    if (gradient == null) {
                        textPaint.color = fillColor
                        textPaint.alpha = ((0xFF and (fillColor shr 24)) / 255f * opacity).toInt()
                        textPaint.style = Paint.Style.FILL
                        canvas.drawText(text, x, y, textPaint)
                    } else {
                        gradient.apply {
                            applyTransform(
                                dstRectF, getBoundingBox(), tightBox.centerX(), tightBox.centerY(), 0f
                            )
                            textPaint.alpha = opacity.toInt()
                            textPaint.shader = shader
                            textPaint.style = Paint.Style.FILL
                            canvas.drawText(text, x, y, textPaint)
                            textPaint.shader = null
                        }
                    }
                }
                else -> {
                    // The stroke is drawn first and the fill second, so the fill covers the inner
                    // half of the outline.
                    val strokeWidth = strokeWidthRatio * scaledTextSize
                    textPaint.apply {
                        var gradient = strokeGradient
                        if (gradient == null) {
                            color = strokeColor
                            alpha = ((0xFF and (strokeColor shr 24)) / 255f * opacity).toInt()
                            style = Paint.Style.STROKE
                            this.strokeWidth = strokeWidth
                            canvas.drawText(text, x, y, this)
                        } else {
                            gradient.apply {
                                applyTransform(
                                    dstRectF, getBoundingBox(), tightBox.centerX(), tightBox.centerY(), 0f
                                )
                                textPaint.alpha = opacity.toInt()
                                textPaint.shader = shader
                                textPaint.style = Paint.Style.STROKE
                                textPaint.strokeWidth = strokeWidth
                                canvas.drawText(text, x, y, textPaint)
                                textPaint.shader = null
                            }
                        }
                        gradient = fillGradient
                        if (gradient == null) {
                            color = fillColor
                            alpha = ((0xFF and (fillColor shr 24)) / 255f * opacity).toInt()
                            style = Paint.Style.FILL
                            canvas.drawText(text, x, y, textPaint)
                        } else {
                            gradient.apply {
                                applyTransform(
                                    dstRectF, getBoundingBox(), tightBox.centerX(), tightBox.centerY(), 0f
                                )
                                textPaint.alpha = opacity.toInt()
                                textPaint.shader = shader
                                textPaint.style = Paint.Style.FILL
                                canvas.drawText(text, x, y, textPaint)
                                textPaint.shader = null
                            }
                        }
                    }
                }
            }
            // Baselines advance one fontSize per line.
            y += fontSize
        }
        // The shared paint's typeface and stretch are reset so later users of the paint start from
        // defaults.
        textPaint.typeface = null
        textPaint.textScaleX = 1f
        canvas.restore()
    }

    /**
     * Appends flag, textSettings, enabled and textScale on separate lines, the order in which
     * deserialize reads the last four entries.
     */
    override fun toString(): String {
        return super.toString() + "\n" + "$flag\n$textSettings\n$enabled\n$textScale"
    }
}
