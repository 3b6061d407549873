/*
 * Handles a menu item id in three branches. The clear id removes the background fill path from the
 * activity's paths and deletes the background photo's file when it sits in the app's images
 * folder. It then recycles the photo's bitmap, nulls the shared background photo, flags unsaved
 * changes and redraws. The color id finishes any pending selection or edit and switches to
 * gradient mode 6. Any other id registers a listener for the bubble image result and navigates to
 * the image picker, asking for a photo.
 */
package app.ui.actions;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentKt;

import app.drawing.EditState;
import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.project.data.ProjectSummary;
import app.shape.BitmapPath;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MenuItemClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final MainFragment mainFragment;

    public MenuItemClickHandler(MainFragment mainFragment) {
        super(1);
        this.mainFragment = mainFragment;
    }

    @Override
    public Unit invoke(Integer id) {
        int id2 = id.intValue();
        // Clearing drops the background image: its fill path and the background photo.
        if (id2 == R.id.clear) {
            BitmapPath backgroundFillPath = this.mainFragment.findFillPath();
            // With no fill path nothing is removed, yet saveChanges is still set and the view is
            // redrawn.
            if (backgroundFillPath != null) {
                MainFragment fragment = this.mainFragment;
                backgroundFillPath.clearBitmaps();
                fragment.getMainActivity().getViewModel().paths.remove(backgroundFillPath);
                EditorViewModel.Companion companion = EditorViewModel.companion;
                Context context = fragment.getMainActivity();
                Intrinsics.checkNotNullParameter(context, "context");
                Photo backgroundPhoto = EditorViewModel.backgroundPhoto;
                if (backgroundPhoto != null) {
                    String path = backgroundPhoto.path;
                    if (path != null) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        Intrinsics.checkNotNullParameter(path, "path");
                        Intrinsics.checkNotNullParameter(context, "context");
                        // mkdir makes sure the images folder exists, and its false return when the
                        // folder already exists is ignored. File equality compares path strings,
                        // so the same folder written in another form does not match.
                        File file = new File(context.getFilesDir(), "images");
                        file.mkdir();
                        File imageFile = new File(path);
                        // Only delete the file when it lies in the app's own images folder
                        if (Intrinsics.areEqual(imageFile.getParentFile(), file)) {
                            imageFile.delete();
                        }
                    }
                }
                Photo backgroundPhoto2 = EditorViewModel.backgroundPhoto;
                if (backgroundPhoto2 != null) {
                    // The bitmap is recycled and the shared reference nulled together, so later
                    // code sees no background photo rather than a recycled bitmap.
                    backgroundPhoto2.bitmap.recycle();
                }
                EditorViewModel.backgroundPhoto = null;
            }
            EditorViewModel.Companion companion2 = EditorViewModel.companion;
            EditorViewModel.saveChanges = true;
            this.mainFragment.getRenderView().invalidate();
            return Unit.INSTANCE;
        }
        if (id2 == R.id.color) {
            this.mainFragment.hideRulerAndPaths();
            this.mainFragment.clearPathsPicker();
            // A pending selection or edit is committed before the mode changes.
            if (this.mainFragment.getViewModel3().selected != null || this.mainFragment.getViewModel3().editing) {
                this.mainFragment.onOkAction();
            }
            this.mainFragment.changeGradientMode(6);
            EditState editState = this.mainFragment.getViewModel3();
            editState.busy = false;
            editState.enterState(6);
            return Unit.INSTANCE;
        }
        MainFragment mainFragment2 = this.mainFragment;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        // The listener is registered before navigating, so the picker's result under this key
        // reaches BubbleResultCallback.
        FragmentKt.setFragmentResultListener(mainFragment2, "result_bubble_image_path", new BubbleResultCallback(mainFragment2));
        Bundle bundle = new Bundle();
        bundle.putBoolean("get_photo", true);
        mainFragment2.onAfterLoad(R.id.destination_image_picker, bundle);
        return Unit.INSTANCE;
    }
}
