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

/**
 * Builds a bitmap of the selected paths' region. The photo is scaled so the paths' bounds fill the
 * bitmap, and everything outside the paths is cleared.
 */
@r.k.j.a.e(
        c = "com.pellania.phototrimmer.fragments.MainFragment$getRegionFromCurrentMainPhoto$2",
        f = "MainFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class RegionSuspendLambda extends r.k.j.a.h implements r.n.a.p_2 {
    public final List<EditablePath> points;
    public final BitmapPath photoRegion;
    public final r.n.b.j<Bitmap> bitmapHolder;
    public final MainFragment fragment;

    public RegionSuspendLambda(List<? extends EditablePath> points, BitmapPath photoRegion, r.n.b.j<Bitmap> bitmapHolder,
            MainFragment fragment, r.k.d<? super RegionSuspendLambda> continuation) {
        super(2, (r.k.d) continuation);
        this.points = (List<EditablePath>) points;
        this.photoRegion = photoRegion;
        this.bitmapHolder = bitmapHolder;
        this.fragment = fragment;
    }

    @Override
    public final r.k.d<r.i> a(Object value, r.k.d<?> completion) {
        return (r.k.d<r.i>) (r.k.d) new RegionSuspendLambda(this.points, this.photoRegion, this.bitmapHolder, this.fragment, (r.k.d) completion);
    }

    @Override
    public Object e(Object scope, Object continuation) {
        m.a.u coroutineScope = (m.a.u) scope;
        r.k.d completion = (r.k.d) continuation;
        RegionSuspendLambda lambda = new RegionSuspendLambda(this.points, this.photoRegion, this.bitmapHolder, this.fragment, completion);
        r.i unit = r.i.a;
        lambda.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object result) {
        q.c.b.b.a.k1(result);
        RectF bounds = EditablePath.COMPANION.boundsOf(this.points, false, false);
        EditorViewModel.Companion viewModelCompanion = EditorViewModel.companion;
        float canvasWidth = EditorViewModel.canvasWidth;
        float canvasHeight = EditorViewModel.canvasHeight;
        // Worked example: with a tightBox width of 0.5, scaleX is 2. A canvas width of 1000 and a
        // bounds width of 0.25 then give newWidth 0.25 * 2 * 1000 = 500 px.
        float scaleX = 1.0F / this.photoRegion.tightBox.width();
        float scaleY = 1.0F / this.photoRegion.tightBox.height();
        float newWidth = bounds.width() * scaleX * canvasWidth;
        float newHeight = bounds.height() * scaleY * canvasHeight;
        float minSide = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
        // Each canvas side divided by the shorter side, e.g. 1200x800 gives 1.5 and 1.0, so the
        // photo keeps the canvas aspect.
        float widthRatio = EditorViewModel.canvasWidth / minSide;
        float heightRatio = EditorViewModel.canvasHeight / minSide;
        // Negative offsets shift the destination so that the bounds' top-left corner lands at
        // pixel (0, 0).
        float left = -bounds.left * scaleX * canvasWidth;
        float top = -bounds.top * scaleY * canvasHeight;
        RectF destination = new RectF(left, top, widthRatio * scaleX * canvasWidth + left, heightRatio * scaleY * canvasHeight + top);
        r.n.b.j<Bitmap> holder = this.bitmapHolder;
        // Bounds that round to zero width or height give a zero size here, and Bitmap.createBitmap
        // throws for that.
        Bitmap bitmap = Bitmap.createBitmap(q.c.b.b.a.Q0(newWidth), q.c.b.b.a.Q0(newHeight), Bitmap.Config.ARGB_8888);
        r.n.b.f.d(bitmap, "createBitmap(newW.roundToInt(), newH.roundToInt(), Bitmap.Config.ARGB_8888)");
        holder.e = bitmap;
        Canvas canvas = new Canvas(this.bitmapHolder.e);
        this.photoRegion.drawScaled(canvas, destination);
        // Mask of the selected paths, used to cut the region out of the photo
        Bitmap mask = Bitmap.createBitmap(this.bitmapHolder.e.getWidth(), this.bitmapHolder.e.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        // The mask starts fully opaque. Whatever stays opaque is erased from the photo by the
        // DST_OUT pass below.
        maskCanvas.drawARGB(255, 0, 0, 0);
        EditablePath.useXfermode = true;
        for (EditablePath path : this.points) {
            // Each path's stroke width is zeroed so the mask gets its fill only, then restored.
            // Its fillColor (-16777216 is opaque black 0xFF000000) and clipMode are left as set
            // here.
            float strokeWidthRatio = path.strokeWidthRatio;
            path.strokeWidthRatio = 0.0F;
            path.fillColor = -16777216;
            path.clipMode = false;
            path.drawScaled(maskCanvas, destination);
            path.strokeWidthRatio = strokeWidthRatio;
        }

        EditablePath.Companion pathCompanion = EditablePath.COMPANION;
        // useXfermode is reset right after the mask loop, so it affects only the mask drawing.
        EditablePath.useXfermode = false;
        MainFragment.applyPathTransform(this.fragment, bounds, this.points);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mask, 0.0F, 0.0F, paint);
        // The mask is only needed for the composite and is recycled; the held bitmap stays alive.
        mask.recycle();
        return r.i.a;
    }
}
