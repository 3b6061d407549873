package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Coroutine job that draws a StrokePath's points into the given canvas using the renderer's shared
 * paint.
 */
@r.k.j.a.e(c = "com.pellania.phototrimmer.MyGraphics$drawMyPathInCanvas$2", f = "MyGraphics.kt", l = {}, m = "invokeSuspend")
public final class PathDrawJob extends r.k.j.a.h implements r.n.a.p_2 {
    public final StrokePath path;
    public final MaskRenderer maskRenderer;
    public final Canvas canvas;

    // Builds a fresh job bound to the continuation and runs its body synchronously.
    @Override
    public Object e(Object scope, Object continuation) {
        m.a.u typedScope = (m.a.u) scope;
        r.k.d typedContinuation = (r.k.d) continuation;
        PathDrawJob job = new PathDrawJob(path, maskRenderer, canvas, typedContinuation);
        r.i unit = r.i.a;
        job.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object result) {
        q.c.b.b.a.k1(result);
        StrokePath strokePath = path;
        float width = strokePath.width;
        // Must precede computePadding, which reads the blurRadius set here.
        maskRenderer.updateBlur(width, strokePath.scale);
        MaskRenderer renderer = maskRenderer;
        renderer.paint.setMaskFilter(renderer.blurFilter);
        maskRenderer.paint.setStrokeWidth(width);
        // With ROUND caps, each point from drawPoints becomes a disc whose diameter is the stroke
        // width.
        maskRenderer.paint.setStrokeCap(Paint.Cap.ROUND);
        maskRenderer.paint.setAntiAlias(true);
        MaskRenderer renderer1 = maskRenderer;
        float padding = renderer1.computePadding(width, renderer1.blurRadius);
        RectF dirtyRect = maskRenderer.dirtyRect;
        RectF bounds = path.bounds;
        // If bounds were never grown from their initial values, left ends up above right, the clip
        // is empty and nothing is drawn.
        dirtyRect.set(bounds.left - padding, bounds.top - padding, bounds.right + padding, bounds.bottom + padding);
        canvas.save();
        canvas.clipRect(maskRenderer.dirtyRect);
        if (path.eraser) {
            MaskRenderer renderer2 = maskRenderer;
            Paint paint = renderer2.paint;
            PorterDuffXfermode clearMode = renderer2.clearMode;
            if (clearMode == null) {
                r.n.b.f.k("clearMode");
                throw null;
            }
            // CLEAR makes the points erase to transparent. The xfermode is reset afterwards so
            // later draws on the shared paint add again.
            paint.setXfermode(clearMode);
            Canvas targetCanvas = canvas;
            // points must be filled before the job runs. A null value throws here.
            float[] points = path.points;
            if (points == null) {
                r.n.b.f.k("points");
                throw null;
            }
            targetCanvas.drawPoints(points, maskRenderer.paint);
            maskRenderer.paint.setXfermode(null);
        } else {
            maskRenderer.paint.setARGB(255, 0, 0, 0);
            Canvas targetCanvas = canvas;
            float[] points = path.points;
            if (points == null) {
                r.n.b.f.k("points");
                throw null;
            }
            targetCanvas.drawPoints(points, maskRenderer.paint);
        }
        // Clears the filter so the shared paint does not carry blur into other draws.
        maskRenderer.paint.setMaskFilter(null);
        canvas.restore();
        return r.i.a;
    }

    public PathDrawJob(StrokePath path, MaskRenderer maskRenderer, Canvas canvas, r.k.d<? super PathDrawJob> completion) {
        super(2, (r.k.d) completion);
        this.path = path;
        this.maskRenderer = maskRenderer;
        this.canvas = canvas;
    }

    @Override
    public final r.k.d<r.i> a(Object value, r.k.d<?> completion) {
        return (r.k.d<r.i>) (r.k.d) new PathDrawJob(path, maskRenderer, canvas, (r.k.d) completion);
    }
}
