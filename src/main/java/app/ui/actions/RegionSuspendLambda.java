/*
 * Renders the part of the photo under a set of paths into a new bitmap and stores it in the shared
 * bitmapHolder for the caller to read. The photo is drawn scaled and offset so the paths' bounding
 * box fills the bitmap. A mask is then drawn from the paths and applied with DST_OUT, which erases
 * photo pixels wherever the mask stays opaque. Between those two steps, the fragment transforms
 * the paths relative to the same bounds.
 */
package app.ui.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.drawing.EditorViewModel;
import app.shape.BitmapPath;
import app.shape.EditablePath;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.pellania.phototrimmer.fragments.MainFragment$getRegionFromCurrentMainPhoto$2",
        f = "MainFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class RegionSuspendLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final List<EditablePath> points;
    public final BitmapPath photoRegion;
    public final Ref.ObjectRef<Bitmap> bitmapHolder;
    public final MainFragment fragment;

    public RegionSuspendLambda(List<? extends EditablePath> points, BitmapPath photoRegion, Ref.ObjectRef<Bitmap> bitmapHolder,
            MainFragment fragment, Continuation<? super RegionSuspendLambda> continuation) {
        super(2, (Continuation) continuation);
        this.points = (List<EditablePath>) points;
        this.photoRegion = photoRegion;
        this.bitmapHolder = bitmapHolder;
        this.fragment = fragment;
    }

    // create and invoke each build a fresh copy bound to the given completion, because a suspend
    // lambda instance holds the state of one run.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RegionSuspendLambda(this.points, this.photoRegion, this.bitmapHolder, this.fragment, (Continuation) completion);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation completion = (Continuation) continuation;
        RegionSuspendLambda lambda = new RegionSuspendLambda(this.points, this.photoRegion, this.bitmapHolder, this.fragment, completion);
        Unit unit = Unit.INSTANCE;
        // The body runs at once on the caller's thread and Unit is returned without suspending.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        RectF bounds = EditablePath.COMPANION.boundsOf(this.points, false, false);
        EditorViewModel.Companion viewModelCompanion = EditorViewModel.companion;
        float canvasWidth = EditorViewModel.canvasWidth;
        float canvasHeight = EditorViewModel.canvasHeight;
        // Dividing by the photo box size and multiplying by the canvas size converts a length in
        // path coordinates to bitmap pixels.
        float scaleX = 1.0F / this.photoRegion.tightBox.width();
        float scaleY = 1.0F / this.photoRegion.tightBox.height();
        // Example: a canvas of 1000 by 800, a photo box of 2 by 1 and path bounds of 1 by 0.5 give
        // a 500 by 400 bitmap; bounds that round to zero make createBitmap throw
        // IllegalArgumentException.
        float newWidth = bounds.width() * scaleX * canvasWidth;
        float newHeight = bounds.height() * scaleY * canvasHeight;
        // These ratios stretch the destination by the canvas aspect: 1000 by 800 gives 1.25 and
        // 1.0, so in the example the destination is 625 by 800 pixels.
        float minSide = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
        float widthRatio = EditorViewModel.canvasWidth / minSide;
        float heightRatio = EditorViewModel.canvasHeight / minSide;
        // Negative offsets shift the drawing so the bounds' top-left lands at the bitmap origin;
        // bounds.left of 0.4 in the example gives left -200.
        float left = -bounds.left * scaleX * canvasWidth;
        float top = -bounds.top * scaleY * canvasHeight;
        RectF destination = new RectF(left, top, widthRatio * scaleX * canvasWidth + left, heightRatio * scaleY * canvasHeight + top);
        Ref.ObjectRef<Bitmap> holder = this.bitmapHolder;
        Bitmap bitmap = Bitmap.createBitmap(MathKt.roundToInt(newWidth), MathKt.roundToInt(newHeight), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(newW.roundToInt(), newH.roundToInt(), Bitmap.Config.ARGB_8888)");
        holder.element = bitmap;
        Canvas canvas = new Canvas(this.bitmapHolder.element);
        this.photoRegion.drawScaled(canvas, destination);
        // Mask of the selected paths, used to cut the region out of the photo
        Bitmap mask = Bitmap.createBitmap(this.bitmapHolder.element.getWidth(), this.bitmapHolder.element.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        // The mask starts fully opaque, so any area the path pass leaves untouched is erased from
        // the photo.
        maskCanvas.drawARGB(255, 0, 0, 0);
        // The static flag changes how every path draws while it is set, so it is turned off again
        // right after the mask pass, before any other drawing.
        EditablePath.useXfermode = true;
        for (EditablePath path : this.points) {
            // Stroke width is zeroed so only the filled area marks the mask and is restored
            // afterwards; the fill of 0xFF000000 and clipMode false stay set on each path.
            float strokeWidthRatio = path.strokeWidthRatio;
            path.strokeWidthRatio = 0.0F;
            path.fillColor = -16777216;
            path.clipMode = false;
            path.drawScaled(maskCanvas, destination);
            path.strokeWidthRatio = strokeWidthRatio;
        }

        EditablePath.Companion pathCompanion = EditablePath.COMPANION;
        EditablePath.useXfermode = false;
        // The fragment moves the paths relative to bounds only after the mask is drawn, so the
        // mask uses their earlier positions.
        this.fragment.applyPathTransform(bounds, this.points);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // DST_OUT multiplies each photo pixel's alpha by one minus the mask's alpha: a mask alpha
        // of 255 removes the pixel and 0 leaves it untouched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mask, 0.0F, 0.0F, paint);
        // The mask is recycled once applied; the result bitmap in bitmapHolder stays for the
        // caller.
        mask.recycle();
        return Unit.INSTANCE;
    }
}
