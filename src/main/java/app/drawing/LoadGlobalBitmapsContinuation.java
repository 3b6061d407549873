/*
 * Coroutine body that turns three drawable resources (the rotator, move and resize icons) into
 * bitmaps and stores them in EditorViewModel's static fields rotatorBmp, moveBmp and resizeBmp,
 * which every view model instance shares. create copies the lambda onto a new completion, and
 * invokeSuspend does the work when resumed. invoke does the same work inline and returns Unit. The
 * body has no suspension point, so it finishes in one step, and the only state it carries is the
 * captured view model.
 */
package app.drawing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pellania.phototrimmer.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.MacViewModel$loadGlobalBitmaps$1", f = "MacViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadGlobalBitmapsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Captured view model; only its application is used, to reach Resources.
    public final EditorViewModel viewModel;

    public LoadGlobalBitmapsContinuation(EditorViewModel editorViewModel, Continuation<? super LoadGlobalBitmapsContinuation> continuation) {
        // Arity 2 matches Function2: the receiver scope plus the completion.
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Builds a fresh instance bound to the new completion; the receiver argument obj is
        // ignored because the body never uses the scope.
        return (Continuation<Unit>) (Continuation) new LoadGlobalBitmapsContinuation(this.viewModel, (Continuation) continuation);
    }

    // Runs the same body as invokeSuspend directly, without a new instance, so both copies must change
    // together when the icons change.
    @Override
    public Object invoke(CoroutineScope obj, Continuation<? super Unit> continuation) {
        EditorViewModel editorViewModel = this.viewModel;
        Continuation completion = continuation;
        // The completion's context is read and discarded; a null completion is tolerated.
        if (completion != null) {
            completion.getContext();
        }
        Unit unit = Unit.INSTANCE;
        // Unit is not a failure result, so this check cannot throw here.
        ResultKt.throwOnFailure(unit);
        ImageUtils imageUtils = ImageUtils.INSTANCE;
        // Resources are fetched again for each icon, and each lookup is checked non-null, so a
        // missing Resources object throws before any field is touched.
        Resources resources = editorViewModel.application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "app.resources");
        Drawable drawable = imageUtils.getDrawable(resources, R.drawable.ic_rotator_16);
        Resources resources2 = editorViewModel.application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "app.resources");
        Drawable drawable2 = imageUtils.getDrawable(resources2, R.drawable.ic_move_16);
        Resources resources3 = editorViewModel.application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources3, "app.resources");
        Drawable drawable3 = imageUtils.getDrawable(resources3, R.drawable.ic_rational_resize_16);
        EditorViewModel.Companion companion = EditorViewModel.Companion;
        // All three drawables are fetched before any bitmap is stored, so a failed resource lookup
        // leaves the old bitmaps in place, while a failure in a later toBitmap call can leave the
        // fields partly updated.
        Bitmap drawableToBitmap = imageUtils.toBitmap(drawable);
        // Guards the non-null static property before it is assigned.
        Intrinsics.checkNotNullParameter(drawableToBitmap, "<set-?>");
        EditorViewModel.rotatorBmp = drawableToBitmap;
        Bitmap drawableToBitmap2 = imageUtils.toBitmap(drawable2);
        Intrinsics.checkNotNullParameter(drawableToBitmap2, "<set-?>");
        EditorViewModel.moveBmp = drawableToBitmap2;
        Bitmap drawableToBitmap3 = imageUtils.toBitmap(drawable3);
        Intrinsics.checkNotNullParameter(drawableToBitmap3, "<set-?>");
        EditorViewModel.resizeBmp = drawableToBitmap3;
        return unit;
    }

    // Runs once, on first resume, with obj as the incoming result; throwOnFailure rethrows if a
    // failure was passed in.
    @Override
    public final Object invokeSuspend(Object obj) {
        // Same icons and order as invoke; keep the two in step.
        ResultKt.throwOnFailure(obj);
        ImageUtils imageUtils = ImageUtils.INSTANCE;
        Resources resources = this.viewModel.application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "app.resources");
        Drawable drawable = imageUtils.getDrawable(resources, R.drawable.ic_rotator_16);
        Resources resources2 = this.viewModel.application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "app.resources");
        Drawable drawable2 = imageUtils.getDrawable(resources2, R.drawable.ic_move_16);
        Resources resources3 = this.viewModel.application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources3, "app.resources");
        Drawable drawable3 = imageUtils.getDrawable(resources3, R.drawable.ic_rational_resize_16);
        EditorViewModel.Companion companion = EditorViewModel.Companion;
        Bitmap drawableToBitmap = imageUtils.toBitmap(drawable);
        Intrinsics.checkNotNullParameter(drawableToBitmap, "<set-?>");
        EditorViewModel.rotatorBmp = drawableToBitmap;
        Bitmap drawableToBitmap2 = imageUtils.toBitmap(drawable2);
        Intrinsics.checkNotNullParameter(drawableToBitmap2, "<set-?>");
        EditorViewModel.moveBmp = drawableToBitmap2;
        Bitmap drawableToBitmap3 = imageUtils.toBitmap(drawable3);
        Intrinsics.checkNotNullParameter(drawableToBitmap3, "<set-?>");
        EditorViewModel.resizeBmp = drawableToBitmap3;
        // Returning Unit rather than the suspended marker tells the caller the body has completed.
        return Unit.INSTANCE;
    }
}
