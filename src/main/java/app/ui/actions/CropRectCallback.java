/*
 * Computes a crop rectangle centred in the area given by the view model's aspect ratio pair, and
 * applies it to a selected textured rectangle shape. When the flag is true, the size comes from
 * the background photo and the fill path's tight box. Otherwise the width is scaled by the given
 * width over the canvas width, and the height keeps the given width-to-height ratio. Afterwards
 * undoPathCreation receives the width and height used, and the action buttons are refreshed.
 */
package app.ui.actions;

import android.graphics.RectF;

import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.shape.EditablePath;
import app.shape.TexturedRectShape;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CropRectCallback extends Lambda<Unit> implements Function3<Float, Float, Boolean, Unit> {
    public final MainFragment mainFragment;

    public CropRectCallback(MainFragment mainFragment) {
        super(3);
        this.mainFragment = mainFragment;
    }

    @Override
    public Unit invoke(Float f2, Float f3, Boolean b) {
        float f4;
        float f5;
        float floatValue = f2.floatValue();
        float floatValue2 = f3.floatValue();
        boolean booleanValue = b.booleanValue();
        // With the flag set, the passed sizes are replaced by the background photo's pixel size,
        // and checkNotNull throws if no background photo is set.
        if (booleanValue) {
            EditorViewModel.Companion companion = EditorViewModel.companion;
            Photo photo = EditorViewModel.backgroundPhoto;
            Intrinsics.checkNotNull(photo);
            floatValue = (float) photo.getWidth();
            Photo photo2 = EditorViewModel.backgroundPhoto;
            Intrinsics.checkNotNull(photo2);
            floatValue2 = (float) photo2.getHeight();
        }
        EditorViewModel.Companion companion2 = EditorViewModel.companion;
        float viewWidth = floatValue / EditorViewModel.canvasWidth;
        Pair<Float, Float> aspectRatio = companion2.getAspectRatio();
        float floatValue3 = aspectRatio.getFirst().floatValue();
        float floatValue4 = aspectRatio.getSecond().floatValue();
        if (booleanValue) {
            MainFragment mainFragment2 = this.mainFragment;
            int i = MainFragment.DEFAULT_PAGE_INDEX;
            EditablePath findFillPath = mainFragment2.findFillPath();
            Intrinsics.checkNotNull(findFillPath);
            RectF tightBox = findFillPath.tightBox;
            f5 = tightBox.width();
            f4 = tightBox.height();
        } else {
            // Example: sizes 800 by 600, canvasWidth 1000 and aspect pair (1200, 900) give a ratio
            // of 0.8, a width of 960 and a height of 960 / (800 / 600) = 720.
            f5 = floatValue3 * viewWidth;
            f4 = f5 / (floatValue / floatValue2);
        }
        RectF rectF = new RectF(0.0f, 0.0f, f5, f4);
        // Centres the rectangle. In the example above it moves to (120, 90), since (1200 - 960) /
        // 2 = 120 and (900 - 720) / 2 = 90.
        rectF.offsetTo((floatValue3 - f5) / 2.0f, (floatValue4 - f4) / 2.0f);
        MainFragment mainFragment3 = this.mainFragment;
        int i2 = MainFragment.DEFAULT_PAGE_INDEX;
        // Only a first selected path of type TexturedRectShape gets the new bounds, while the undo
        // call and the button refresh below run either way.
        if (!mainFragment3.getViewModel3().selectedPaths.isEmpty() && (mainFragment3.getViewModel3().selectedPaths.get(0) instanceof TexturedRectShape)) {
            EditablePath workingPath = mainFragment3.getViewModel3().selectedPaths.get(0);
            AppUtilsKt.resetRect(workingPath.tightBox);
            workingPath.setBounds(rectF);
            mainFragment3.getViewModel3().imageInfo.currentRect.set(rectF);
            mainFragment3.getRenderView().invalidate();
        }
        this.mainFragment.undoPathCreation(true, new Pair<>(floatValue, floatValue2));
        this.mainFragment.updateActionButtons();
        return Unit.INSTANCE;
    }
}
