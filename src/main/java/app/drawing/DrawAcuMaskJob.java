/*
 * Replaces what is on a MaskRenderer's maskCanvas with a copy of its dynMaskBitmap. The canvas is
 * cleared first. The dynamic mask is then drawn at the origin with the renderer's shared paint, so
 * any mask filter or xfermode that paint still holds also shapes the copy. invoke and
 * invokeSuspend do the same two draws, and neither one suspends.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.MyGraphics$drawAcuMaskInDynMask$2", f = "MyGraphics.kt", l = {}, m = "invokeSuspend")
public final class DrawAcuMaskJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MaskRenderer maskRenderer;

    // Only the renderer is kept, because the job has no other input.
    public DrawAcuMaskJob(MaskRenderer maskRenderer, Continuation<? super DrawAcuMaskJob> dVar) {
        super(2, (Continuation) dVar);
        this.maskRenderer = maskRenderer;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> dVar) {
        // Makes a fresh job for the same renderer, tied to the new completion.
        return (Continuation<Unit>) (Continuation) new DrawAcuMaskJob(this.maskRenderer, (Continuation) dVar);
    }

    // Does the same drawing as invokeSuspend() in place, on this instance, and returns unit once it is done.
    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Continuation typedContinuation = continuation;
        MaskRenderer renderer = this.maskRenderer;
        if (typedContinuation != null) {
            typedContinuation.getContext();
        }
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(unit);
        // Same drawing as invokeSuspend(), run directly without a new job instance
        Canvas maskCanvas = renderer.maskCanvas;
        Intrinsics.checkNotNull(maskCanvas);
        // The clear is needed because the default blend adds over existing alpha. Without it,
        // pixels that are transparent in dynMaskBitmap would keep the old mask coverage instead of
        // being emptied.
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Canvas drawCanvas = renderer.maskCanvas;
        Intrinsics.checkNotNull(drawCanvas);
        android.graphics.Bitmap dynMaskBitmap = renderer.dynMaskBitmap;
        Intrinsics.checkNotNull(dynMaskBitmap);
        drawCanvas.drawBitmap(dynMaskBitmap, 0.0f, 0.0f, renderer.paint);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Unlike invoke, this path does not null-check the canvas or bitmap, so a null field fails
        // here as a NullPointerException.
        this.maskRenderer.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.maskRenderer.maskCanvas.drawBitmap(this.maskRenderer.dynMaskBitmap, 0.0f, 0.0f, this.maskRenderer.paint);
        return Unit.INSTANCE;
    }
}
