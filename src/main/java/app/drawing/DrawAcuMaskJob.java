package app.drawing;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

/**
 * Coroutine job that rebuilds the mask canvas from the dynamic mask bitmap. It uses the renderer's
 * shared paint, which the draw jobs leave with no mask filter and no xfermode after each stroke.
 */
@r.k.j.a.e(c = "com.pellania.phototrimmer.MyGraphics$drawAcuMaskInDynMask$2", f = "MyGraphics.kt", l = {}, m = "invokeSuspend")
public final class DrawAcuMaskJob extends r.k.j.a.h implements r.n.a.p_2 {
    public final MaskRenderer maskRenderer;

    public DrawAcuMaskJob(MaskRenderer maskRenderer, r.k.d<? super DrawAcuMaskJob> dVar) {
        super(2, (r.k.d) dVar);
        this.maskRenderer = maskRenderer;
    }

    @Override
    public final r.k.d<r.i> a(Object obj, r.k.d<?> dVar) {
        return (r.k.d<r.i>) (r.k.d) new DrawAcuMaskJob(this.maskRenderer, (r.k.d) dVar);
    }

    // Does the same drawing as f() in place, on this instance, and returns unit once it is done.
    @Override
    public Object e(Object scope, Object continuation) {
        m.a.u typedScope = (m.a.u) scope;
        r.k.d typedContinuation = (r.k.d) continuation;
        MaskRenderer renderer = this.maskRenderer;
        if (typedContinuation != null) {
            typedContinuation.getContext();
        }
        r.i unit = r.i.a;
        q.c.b.b.a.k1(unit);
        // Same drawing as f(), run directly without a new job instance
        Canvas maskCanvas = renderer.maskCanvas;
        r.n.b.f.c(maskCanvas);
        // Clearing first makes the copy replace the old mask instead of blending over it.
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Canvas drawCanvas = renderer.maskCanvas;
        r.n.b.f.c(drawCanvas);
        android.graphics.Bitmap dynMaskBitmap = renderer.dynMaskBitmap;
        r.n.b.f.c(dynMaskBitmap);
        drawCanvas.drawBitmap(dynMaskBitmap, 0.0f, 0.0f, renderer.paint);
        return unit;
    }

    @Override
    public final Object f(Object obj) {
        q.c.b.b.a.k1(obj);
        this.maskRenderer.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.maskRenderer.maskCanvas.drawBitmap(this.maskRenderer.dynMaskBitmap, 0.0f, 0.0f, this.maskRenderer.paint);
        return r.i.a;
    }
}
