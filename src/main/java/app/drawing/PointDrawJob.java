/*
 * Draws or erases a single round dot on a MaskRenderer's maskCanvas, clipped to a square around
 * the point. The stroke width comes from the job, while the blur scale is read from
 * MainActivity.strokeBlur. It uses the same paint setup and reset steps as PathDrawJob, so the
 * shared paint stays reusable. invokeSuspend does all the drawing without suspending.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.pellania.phototrimmer.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.MyGraphics$drawPointInDynPath$2", f = "MyGraphics.kt", l = {}, m = "invokeSuspend")
public final class PointDrawJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Coordinates are whole pixels, and they are widened to float for the clip and the draw.
    public final int pointX;
    public final int pointY;
    public final float strokeWidth;
    public final boolean eraser;
    public final MaskRenderer graphics;

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation typedContinuation = continuation;
        PointDrawJob job = new PointDrawJob(graphics, strokeWidth, pointX, pointY, eraser, typedContinuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MaskRenderer graphics = this.graphics;
        float strokeWidth = this.strokeWidth;
        MainActivity.Companion companion = MainActivity.companion;
        // The blur scale is read from MainActivity.strokeBlur when the job runs, not stored in the
        // job, so a change there affects jobs that have not run yet.
        graphics.updateBlur(strokeWidth, MainActivity.strokeBlur);
        MaskRenderer renderer = this.graphics;
        renderer.paint.setMaskFilter(renderer.blurFilter);
        this.graphics.paint.setStrokeWidth(this.strokeWidth);
        this.graphics.paint.setStrokeCap(Paint.Cap.ROUND);
        this.graphics.paint.setAntiAlias(true);
        MaskRenderer renderer1 = this.graphics;
        // For example, point (50, 60) with width 10 and strokeBlur 1 gives blur 5 and padding 5 +
        // 5 = 10, so the clip is the square (40, 50, 60, 70).
        float padding = renderer1.computePadding(this.strokeWidth, renderer1.blurRadius);
        RectF dirtyRect = this.graphics.dirtyRect;
        float x = pointX;
        float y = pointY;
        dirtyRect.set(x - padding, y - padding, x + padding, y + padding);
        Canvas maskCanvas = this.graphics.maskCanvas;
        Intrinsics.checkNotNull(maskCanvas);
        // save comes before clipRect and restore comes at the end, so the clip affects only this
        // dot.
        maskCanvas.save();
        Canvas clipCanvas = this.graphics.maskCanvas;
        Intrinsics.checkNotNull(clipCanvas);
        clipCanvas.clipRect(this.graphics.dirtyRect);
        // The eraser draws with CLEAR to zero the alpha under the dot, and then drops the xfermode
        // so later draws blend normally.
        if (eraser) {
            MaskRenderer renderer2 = this.graphics;
            Paint paint = renderer2.paint;
            PorterDuffXfermode clearMode = renderer2.clearMode;
            if (clearMode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            paint.setXfermode(clearMode);
            Canvas pointCanvas = this.graphics.maskCanvas;
            Intrinsics.checkNotNull(pointCanvas);
            // With the round cap, drawPoint draws a circle as wide as strokeWidth, centred on the
            // point.
            pointCanvas.drawPoint(pointX, pointY, this.graphics.paint);
            this.graphics.paint.setXfermode(null);
        } else {
            this.graphics.paint.setARGB(255, 0, 0, 0);
            Canvas pointCanvas = this.graphics.maskCanvas;
            Intrinsics.checkNotNull(pointCanvas);
            pointCanvas.drawPoint(pointX, pointY, this.graphics.paint);
        }
        // Mask filter removal and restore undo this job's changes to the shared paint and the
        // canvas.
        this.graphics.paint.setMaskFilter(null);
        Canvas pointCanvas = this.graphics.maskCanvas;
        Intrinsics.checkNotNull(pointCanvas);
        pointCanvas.restore();
        return Unit.INSTANCE;
    }

    // Argument order is renderer, width, x, y, eraser, and create passes the fields back in that
    // same order.
    public PointDrawJob(MaskRenderer graphics, float strokeWidth, int pointX, int pointY, boolean eraser, Continuation<? super PointDrawJob> completion) {
        super(2, (Continuation) completion);
        this.graphics = graphics;
        this.strokeWidth = strokeWidth;
        this.pointX = pointX;
        this.pointY = pointY;
        this.eraser = eraser;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new PointDrawJob(graphics, strokeWidth, pointX, pointY, eraser, (Continuation) completion);
    }
}
