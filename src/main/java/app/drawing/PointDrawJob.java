package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.pellania.phototrimmer.MainActivity;

/**
 * Coroutine job that stamps one point straight into the renderer's mask canvas.
 */
@r.k.j.a.e(c = "com.pellania.phototrimmer.MyGraphics$drawPointInDynPath$2", f = "MyGraphics.kt", l = {}, m = "invokeSuspend")
public final class PointDrawJob extends r.k.j.a.h implements r.n.a.p_2 {
    public final int pointX;
    public final int pointY;
    public final float strokeWidth;
    public final boolean eraser;
    public final MaskRenderer graphics;

    // Runs a fresh copy of this job synchronously with the given continuation.
    @Override
    public Object e(Object scope, Object continuation) {
        m.a.u typedScope = (m.a.u) scope;
        r.k.d typedContinuation = (r.k.d) continuation;
        PointDrawJob job = new PointDrawJob(graphics, strokeWidth, pointX, pointY, eraser, typedContinuation);
        r.i unit = r.i.a;
        job.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object result) {
        q.c.b.b.a.k1(result);
        MaskRenderer graphics = this.graphics;
        float strokeWidth = this.strokeWidth;
        MainActivity.Companion companion = MainActivity.companion;
        // The blur scale comes from MainActivity.strokeBlur, not from a stroke's own scale.
        graphics.updateBlur(strokeWidth, MainActivity.strokeBlur);
        MaskRenderer renderer = this.graphics;
        renderer.paint.setMaskFilter(renderer.blurFilter);
        this.graphics.paint.setStrokeWidth(this.strokeWidth);
        this.graphics.paint.setStrokeCap(Paint.Cap.ROUND);
        this.graphics.paint.setAntiAlias(true);
        MaskRenderer renderer1 = this.graphics;
        float padding = renderer1.computePadding(this.strokeWidth, renderer1.blurRadius);
        RectF dirtyRect = this.graphics.dirtyRect;
        float x = pointX;
        float y = pointY;
        // Square clip centered on the point. Width 20 and blur 15 give padding 25, so point (100,
        // 50) gives the rect 75, 25, 125, 75.
        dirtyRect.set(x - padding, y - padding, x + padding, y + padding);
        Canvas maskCanvas = this.graphics.maskCanvas;
        r.n.b.f.c(maskCanvas);
        // save/restore keeps the clip from staying on the shared mask canvas.
        maskCanvas.save();
        Canvas clipCanvas = this.graphics.maskCanvas;
        r.n.b.f.c(clipCanvas);
        clipCanvas.clipRect(this.graphics.dirtyRect);
        if (eraser) {
            MaskRenderer renderer2 = this.graphics;
            Paint paint = renderer2.paint;
            PorterDuffXfermode clearMode = renderer2.clearMode;
            if (clearMode == null) {
                r.n.b.f.k("clearMode");
                throw null;
            }
            // Erases to transparent. The xfermode is reset right after so the shared paint draws
            // normally again.
            paint.setXfermode(clearMode);
            Canvas pointCanvas = this.graphics.maskCanvas;
            r.n.b.f.c(pointCanvas);
            pointCanvas.drawPoint(pointX, pointY, this.graphics.paint);
            this.graphics.paint.setXfermode(null);
        } else {
            // Opaque alpha, so the point fully sets the mask.
            this.graphics.paint.setARGB(255, 0, 0, 0);
            Canvas pointCanvas = this.graphics.maskCanvas;
            r.n.b.f.c(pointCanvas);
            pointCanvas.drawPoint(pointX, pointY, this.graphics.paint);
        }
        // Leaves the shared paint with no mask filter for the next user.
        this.graphics.paint.setMaskFilter(null);
        Canvas pointCanvas = this.graphics.maskCanvas;
        r.n.b.f.c(pointCanvas);
        pointCanvas.restore();
        return r.i.a;
    }

    public PointDrawJob(MaskRenderer graphics, float strokeWidth, int pointX, int pointY, boolean eraser, r.k.d<? super PointDrawJob> completion) {
        super(2, (r.k.d) completion);
        this.graphics = graphics;
        this.strokeWidth = strokeWidth;
        this.pointX = pointX;
        this.pointY = pointY;
        this.eraser = eraser;
    }

    @Override
    public final r.k.d<r.i> a(Object value, r.k.d<?> completion) {
        return (r.k.d<r.i>) (r.k.d) new PointDrawJob(graphics, strokeWidth, pointX, pointY, eraser, (r.k.d) completion);
    }
}
