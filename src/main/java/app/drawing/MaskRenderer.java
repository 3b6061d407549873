/*
 * Holds the drawing state for an alpha-only mask: three same-size ALPHA_8 bitmaps with their
 * canvases, one shared Paint, a clear xfermode, a cached blur filter and a reusable dirty
 * rectangle. The job classes read and change these fields directly. Each one calls updateBlur,
 * then computePadding to size the dirty rectangle, then sets up paint, clips, draws and resets the
 * paint. Each draw must leave paint and the canvases as it found them, because the next draw
 * starts from the same objects.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class MaskRenderer {
    public BlurMaskFilter blurFilter;
    /**
     * This is the radius from the last updateBlur, in pixels, and computePadding adds it to half
     * the stroke width.
     */
    public float blurRadius;
    public PorterDuffXfermode clearMode;
    public Bitmap tempBitmap;
    public Canvas tempCanvas;
    public Canvas maskCanvas;
    public Bitmap maskBitmap;
    public Canvas dynMaskCanvas;
    public Bitmap dynMaskBitmap;
    public Paint paint = new Paint();
    /**
     * -1 means no blur has been computed yet, so the first updateBlur call rebuilds the filter for
     * any ordinary width and scale.
     */
    public float lastScale = -1f;
    public float lastStrokeWidth = -1f;
    /**
     * Scratch rectangle reused as the clip region by every draw, so no RectF is allocated per
     * draw.
     */
    public RectF dirtyRect = new RectF();

    /**
     * width and height size all three bitmaps, so both must be positive for createBitmap.
     */
    public MaskRenderer(int width, int height) {
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
        this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        this.maskCanvas = new Canvas(this.maskBitmap);
        // Each canvas is cleared and then filled with alpha 255. An ALPHA_8 bitmap keeps only
        // alpha, so every bitmap starts fully covered.
        this.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.maskCanvas.drawARGB(255, 0, 0, 0);
        this.dynMaskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        this.dynMaskCanvas = new Canvas(this.dynMaskBitmap);
        this.dynMaskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.dynMaskCanvas.drawARGB(255, 0, 0, 0);
        this.tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        this.tempCanvas = new Canvas(this.tempBitmap);
        this.tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.tempCanvas.drawARGB(255, 0, 0, 0);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    /**
     * Runs a PathDrawJob for myPath on the Default dispatcher. It returns the suspended marker if
     * withContext suspends, and otherwise returns Unit once the path is drawn onto canvas.
     */
    public final Object drawMyPath(StrokePath myPath, Canvas canvas, Continuation<? super Unit> dVar) {
        Object withContextSuspend = BuildersKt.withContext(Dispatchers.getDefault(), new PathDrawJob(myPath, this, canvas, null), dVar);
        if (withContextSuspend == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return withContextSuspend;
        }
        return Unit.INSTANCE;
    }

    // Rebuilds the blur filter only when the stroke width or scale changed
    public final void updateBlur(float strokeWidth, float scale) {
        if (strokeWidth != this.lastStrokeWidth || scale != this.lastScale) {
            // Half the width is clamped to 1..64 and then scaled. Width 40 with scale 2 gives 20 ×
            // 2 = 40, width 200 gives 64 × scale, and width 1 gives 1 × scale.
            float half = strokeWidth / 2.0f;
            if (half > 64.0f) {
                half = 64.0f;
            }
            float coerceIn = (half < 1.0f ? 1.0f : half) * scale;
            this.blurRadius = coerceIn;
            this.blurFilter = null;
            // A scale of 0 or below gives a radius of 0 or below, which leaves blurFilter null so
            // strokes draw without blur.
            if (coerceIn > 0.0f) {
                this.blurFilter = new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL);
            }
            this.lastStrokeWidth = strokeWidth;
            this.lastScale = scale;
        }
    }

    /**
     * Padding reaches past the stroke centre by half the stroke width plus the blur spread. Width
     * 40 with blur 40 gives 20 + 40 = 60.
     */
    public final float computePadding(float width, float blur) {
        return (width / 2.0f) + blur;
    }

    /**
     * Clears tempBitmap and copies maskBitmap onto it. With a clip set, as in drawPath, both the
     * clear and the copy touch only the clipped area.
     */
    public final void applyMask() {
        Canvas canvas = this.tempCanvas;
        Intrinsics.checkNotNull(canvas);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Canvas canvas2 = this.tempCanvas;
        Intrinsics.checkNotNull(canvas2);
        Bitmap bitmap = this.maskBitmap;
        Intrinsics.checkNotNull(bitmap);
        canvas2.drawBitmap(bitmap, 0.0f, 0.0f, null);
    }

    /**
     * Refreshes tempBitmap from maskBitmap inside the area the stroke can reach, and does not draw
     * the stroke itself. updateBlur must run first, because computePadding reads blurRadius.
     */
    public final void drawPath(StrokePath strokePath) {
        Intrinsics.checkNotNullParameter(strokePath, "myPath");
        updateBlur(strokePath.width, strokePath.scale);
        float computePadding = computePadding(strokePath.width, this.blurRadius);
        RectF rectF = this.dirtyRect;
        RectF rectF2 = strokePath.bounds;
        rectF.set(rectF2.left - computePadding, rectF2.top - computePadding, rectF2.right + computePadding, rectF2.bottom + computePadding);
        Canvas canvas = this.tempCanvas;
        Intrinsics.checkNotNull(canvas);
        // save and restore bracket the clip so it does not stay on tempCanvas for later draws.
        canvas.save();
        Canvas canvas2 = this.tempCanvas;
        Intrinsics.checkNotNull(canvas2);
        canvas2.clipRect(this.dirtyRect);
        applyMask();
        Canvas canvas3 = this.tempCanvas;
        Intrinsics.checkNotNull(canvas3);
        canvas3.restore();
    }
}
