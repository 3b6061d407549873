/*
 * Handles the fragment result keyed "result_bubble_image_path". ImagePickerResultObserver posts
 * that result after it stores a loaded photo in EditorViewModel.clonePhoto. If the returned path
 * does not match the staged photo's path, the staged bitmap is recycled and discarded. If it
 * matches, a fill path is reset and moved to index 0 of the view model's path list, a center-crop
 * rect is selected, and background work is launched behind a wait indicator. In both branches
 * clonePhoto ends as null.
 */
package app.ui.actions;

import android.graphics.PointF;
import android.os.Bundle;

import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.shape.BitmapPath;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class BubbleResultCallback extends Lambda implements Function2 {
    public final MainFragment fragment;

    @Override
    public Object invoke(Object requestKey, Object result) {
        Bundle bundle = (Bundle)result;
        // The listener is cleared on its first delivery, so later results with this key need a
        // fresh registration.
        FragmentKt.clearFragmentResultListener(fragment, "result_bubble_image_path");
        String path = bundle.getString("result_bubble_image_path");
        EditorViewModel.Companion companion = EditorViewModel.companion;
        Photo photo = EditorViewModel.clonePhoto;
        // Objects.equals counts two nulls as equal, so a null path with nothing staged also takes
        // the matching branch.
        if (!Objects.equals(path, photo != null ? photo.path : null)) {
            if ((photo = EditorViewModel.clonePhoto) != null) {
                photo.bitmap.recycle();
            }

            EditorViewModel.clonePhoto = null;
        } else {
            final MainFragment owner = this.fragment;
            Photo clone = EditorViewModel.clonePhoto;
            Objects.requireNonNull(clone);
            int defaultPageIndex = MainFragment.DEFAULT_PAGE_INDEX;
            // An existing fill path is reused. It is removed here and re-added at index 0 below,
            // so the list holds it once and it ends up first.
            BitmapPath bitmapPath = owner.findFillPath();
            if (bitmapPath != null) {
                owner.getMainActivity().getViewModel().paths.remove(bitmapPath);
            }

            if (bitmapPath == null) {
                bitmapPath = new BitmapPath();
            }

            // Every field is reset whether the path is reused or new. The anchors (0,0) and (1,1)
            // span the unit square.
            bitmapPath.strokeWidthRatio = 0.0F;
            bitmapPath.anchorIndex = 2048;
            bitmapPath.bitmapResId = -2048;
            bitmapPath.points.clear();
            bitmapPath.clearBitmaps();
            bitmapPath.setAnchors(new PointF(0.0F, 0.0F), new PointF(1.0F, 1.0F));
            // The picked image replaces the current background photo
            Photo background = EditorViewModel.backgroundPhoto;
            if (background != null) {
                background.bitmap.recycle();
            }

            // The staged bitmap now belongs to backgroundPhoto, which is why clonePhoto is only
            // nulled at the end and not recycled.
            EditorViewModel.backgroundPhoto = clone;
            owner.getMainActivity().getViewModel().paths.add(0, bitmapPath);
            owner.setSelectedRect(owner.getRectForAction(clone, R.id.action_center_crop));
            EditorViewModel.saveChanges = true;
            // The wait indicator is shown before the background work for the clone is launched.
            owner.getMainActivity().showPleaseWait();
            BgPhotoGottenContinuationKt.launchBgPhotoGotten(owner, clone);
            EditorViewModel.clonePhoto = null;
        }

        return Unit.INSTANCE;
    }

    public BubbleResultCallback(MainFragment fragment) {
        super(2);
        this.fragment = fragment;
    }
}
