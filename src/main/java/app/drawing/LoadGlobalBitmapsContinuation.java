package app.drawing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pellania.phototrimmer.R;

/**
 * Converts three icon drawables into bitmaps and stores them in EditorViewModel's static fields.
 */
@r.k.j.a.e(c = "com.pellania.phototrimmer.MacViewModel$loadGlobalBitmaps$1", f = "MacViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadGlobalBitmapsContinuation extends r.k.j.a.h implements r.n.a.p_2 {
    public final EditorViewModel viewModel;

    public LoadGlobalBitmapsContinuation(EditorViewModel editorViewModel, r.k.d<? super LoadGlobalBitmapsContinuation> continuation) {
        super(2, (r.k.d) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final r.k.d<r.i> a(Object obj, r.k.d<?> continuation) {
        return (r.k.d<r.i>) (r.k.d) new LoadGlobalBitmapsContinuation(this.viewModel, (r.k.d) continuation);
    }

    // Runs the same body as f directly, without a new instance, so both copies must change
    // together when the icons change.
    @Override
    public Object e(Object obj, Object continuation) {
        EditorViewModel editorViewModel = this.viewModel;
        r.k.d completion = (r.k.d) continuation;
        if (completion != null) {
            completion.getContext();
        }
        r.i unit = r.i.a;
        q.c.b.b.a.k1(unit);
        ImageUtils imageUtils = ImageUtils.instance;
        // Application resources are used, so the bitmaps hold no reference to an activity.
        Resources resources = editorViewModel.application.getResources();
        r.n.b.f.d(resources, "app.resources");
        Drawable drawable = imageUtils.getDrawable(resources, R.drawable.ic_rotator_16);
        Resources resources2 = editorViewModel.application.getResources();
        r.n.b.f.d(resources2, "app.resources");
        Drawable drawable2 = imageUtils.getDrawable(resources2, R.drawable.ic_move_16);
        Resources resources3 = editorViewModel.application.getResources();
        r.n.b.f.d(resources3, "app.resources");
        Drawable drawable3 = imageUtils.getDrawable(resources3, R.drawable.ic_rational_resize_16);
        EditorViewModel.Companion companion = EditorViewModel.Companion;
        // All drawables load before any field changes. If a later conversion throws, the fields
        // assigned earlier are already replaced.
        Bitmap drawableToBitmap = imageUtils.drawableToBitmap(drawable);
        r.n.b.f.e(drawableToBitmap, "<set-?>");
        // These static fields outlive the view model, and each run overwrites them, so the last
        // writer wins.
        EditorViewModel.rotatorBmp = drawableToBitmap;
        Bitmap drawableToBitmap2 = imageUtils.drawableToBitmap(drawable2);
        r.n.b.f.e(drawableToBitmap2, "<set-?>");
        EditorViewModel.moveBmp = drawableToBitmap2;
        Bitmap drawableToBitmap3 = imageUtils.drawableToBitmap(drawable3);
        r.n.b.f.e(drawableToBitmap3, "<set-?>");
        EditorViewModel.resizeBmp = drawableToBitmap3;
        return unit;
    }

    @Override
    public final Object f(Object obj) {
        // Same icons and order as e; keep the two in step.
        q.c.b.b.a.k1(obj);
        ImageUtils imageUtils = ImageUtils.instance;
        Resources resources = this.viewModel.application.getResources();
        r.n.b.f.d(resources, "app.resources");
        Drawable drawable = imageUtils.getDrawable(resources, R.drawable.ic_rotator_16);
        Resources resources2 = this.viewModel.application.getResources();
        r.n.b.f.d(resources2, "app.resources");
        Drawable drawable2 = imageUtils.getDrawable(resources2, R.drawable.ic_move_16);
        Resources resources3 = this.viewModel.application.getResources();
        r.n.b.f.d(resources3, "app.resources");
        Drawable drawable3 = imageUtils.getDrawable(resources3, R.drawable.ic_rational_resize_16);
        EditorViewModel.Companion companion = EditorViewModel.Companion;
        Bitmap drawableToBitmap = imageUtils.drawableToBitmap(drawable);
        r.n.b.f.e(drawableToBitmap, "<set-?>");
        EditorViewModel.rotatorBmp = drawableToBitmap;
        Bitmap drawableToBitmap2 = imageUtils.drawableToBitmap(drawable2);
        r.n.b.f.e(drawableToBitmap2, "<set-?>");
        EditorViewModel.moveBmp = drawableToBitmap2;
        Bitmap drawableToBitmap3 = imageUtils.drawableToBitmap(drawable3);
        r.n.b.f.e(drawableToBitmap3, "<set-?>");
        EditorViewModel.resizeBmp = drawableToBitmap3;
        return r.i.a;
    }
}
