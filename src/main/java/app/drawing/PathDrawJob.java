/*
 * Draws one StrokePath onto a given canvas as round dots, either adding coverage or erasing it,
 * inside a clip around the path's bounds. It takes the blur filter, clear mode, shared paint and
 * dirty rectangle from a MaskRenderer. MaskRenderer.drawMyPath runs it on the Default dispatcher.
 * invokeSuspend has no suspension points, so the draw finishes in one call.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.MyGraphics$drawMyPathInCanvas$2", f = "MyGraphics.kt", l = {}, m = "invokeSuspend")
public final class PathDrawJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final StrokePath path;
    public final MaskRenderer maskRenderer;
    public final Canvas canvas;

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation typedContinuation = continuation;
        PathDrawJob job = new PathDrawJob(path, maskRenderer, canvas, typedContinuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        StrokePath strokePath = path;
        float width = strokePath.width;
        // updateBlur comes first because both the mask filter and the padding below read the
        // values it sets.
        maskRenderer.updateBlur(width, strokePath.scale);
        MaskRenderer renderer = maskRenderer;
        renderer.paint.setMaskFilter(renderer.blurFilter);
        maskRenderer.paint.setStrokeWidth(width);
        maskRenderer.paint.setStrokeCap(Paint.Cap.ROUND);
        maskRenderer.paint.setAntiAlias(true);
        MaskRenderer renderer1 = maskRenderer;
        // For example, bounds (100, 100, 200, 150) with width 20 and scale 1 give blur 10 and
        // padding 10 + 10 = 20, so the clip is (80, 80, 220, 170).
        float padding = renderer1.computePadding(width, renderer1.blurRadius);
        RectF dirtyRect = maskRenderer.dirtyRect;
        RectF bounds = path.bounds;
        dirtyRect.set(bounds.left - padding, bounds.top - padding, bounds.right + padding, bounds.bottom + padding);
        canvas.save();
        canvas.clipRect(maskRenderer.dirtyRect);
        // Eraser strokes draw with CLEAR, so every pixel the dots touch drops to zero alpha. The
        // xfermode is reset right after so later draws blend normally.
        if (path.eraser) {
            MaskRenderer renderer2 = maskRenderer;
            Paint paint = renderer2.paint;
            PorterDuffXfermode clearMode = renderer2.clearMode;
            if (clearMode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            paint.setXfermode(clearMode);
            Canvas targetCanvas = canvas;
            float[] points = path.points;
            // points must be set on the path, and while it is null the job throws before drawing
            // anything.
            if (points == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            // drawPoints reads the array as x, y pairs and, with the round cap, draws each pair as
            // a dot as wide as the stroke.
            targetCanvas.drawPoints(points, maskRenderer.paint);
            maskRenderer.paint.setXfermode(null);
        } else {
            // Only alpha matters on an ALPHA_8 target, so full alpha marks the dots as fully
            // covered.
            maskRenderer.paint.setARGB(255, 0, 0, 0);
            Canvas targetCanvas = canvas;
            float[] points = path.points;
            if (points == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            targetCanvas.drawPoints(points, maskRenderer.paint);
        }
        // Clearing the mask filter and restoring the clip leave the shared paint and the canvas
        // the way other draws expect them.
        maskRenderer.paint.setMaskFilter(null);
        canvas.restore();
        return Unit.INSTANCE;
    }

    // completion is the continuation this job reports to, and it is null when drawMyPath builds
    // the job.
    public PathDrawJob(StrokePath path, MaskRenderer maskRenderer, Canvas canvas, Continuation<? super PathDrawJob> completion) {
        super(2, (Continuation) completion);
        this.path = path;
        this.maskRenderer = maskRenderer;
        this.canvas = canvas;
    }

    // Copies the path, renderer and canvas into a new instance tied to completion, and value is
    // ignored.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new PathDrawJob(path, maskRenderer, canvas, (Continuation) completion);
    }
}
