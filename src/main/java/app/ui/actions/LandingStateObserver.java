/*
 * Follows the landing screen's photo load state and sets up the editor once a photo is loaded. A
 * Loaded state does several things in turn: it stores the photo as the foreground, sizes the
 * canvas to the photo and rebuilds the tile grid. It also records the photo path on the current
 * project, adds a background bitmap path spanning the aspect ratio, marks changes for saving and
 * launches removal of the landing observers. Loading and Failed adjust the button alpha and the
 * please-wait indicator. Empty shows an error and then resets the state.
 */
package app.ui.actions;

import android.graphics.PointF;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;

import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.drawing.PhotosViewModel;
import app.shape.BitmapPath;
import app.project.data.ProjectSummary;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.LandingFragment;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class LandingStateObserver implements Observer {
   public final LandingFragment fragment;

   public LandingStateObserver(LandingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      LandingFragment fragment = this.fragment;
      PhotosViewModel.LoadState state = (PhotosViewModel.LoadState)value;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (state instanceof PhotosViewModel.LoadState.Loaded) {
         EditorViewModel.Companion companion = EditorViewModel.Companion;
         MainActivity activity = fragment.getMainActivity();
         PhotosViewModel.LoadState.Loaded loaded = (PhotosViewModel.LoadState.Loaded)state;
         companion.setForegroundPhoto(activity, (Photo)loaded.photo);
         float width = ((Photo)loaded.photo).getWidth();
         float height = ((Photo)loaded.photo).getHeight();
         // The canvas size comes straight from the photo, so a 4000 by 3000 photo gives a 4000 by
         // 3000 canvas; these fields are static and shared by every user of EditorViewModel.
         EditorViewModel.canvasWidth = width;
         EditorViewModel.canvasHeight = height;
         fragment.getMainActivity().getViewModel().computeTileGrid();
         ProjectSummary project = fragment.getMainActivity().getViewModel().currentProject;
         if (project != null) {
            project.bgImagePath = ((Photo)loaded.photo).path;
         }

         Pair aspectRatio = companion.getAspectRatio();
         // The background path is anchored from the origin to the aspect-ratio pair, so a pair of
         // (1.5, 1) gives a box from (0, 0) to (1.5, 1), with a zero stroke ratio.
         BitmapPath background = new BitmapPath();
         background.strokeWidthRatio = 0.0F;
         background.anchorIndex = 0;
         background.bitmapResId = -1024;
         background.setAnchors(new PointF(0.0F, 0.0F), new PointF(((Number)aspectRatio.getFirst()).floatValue(), ((Number)aspectRatio.getSecond()).floatValue()));
         fragment.getMainActivity().getViewModel().paths.add(background);
         EditorViewModel.saveChanges = true;
         ObserverRemovalContinuationKt.launchRemoveLandingObservers(fragment);
      } else {
         PhotosViewModel.LoadState.Loading loading = PhotosViewModel.LoadState.Loading.instance;
         if (Intrinsics.areEqual(state, loading)) {
            fragment.setButtonsAlpha(1.0F);
            fragment.getMainActivity().hidePleaseWait(true);
         } else if (Intrinsics.areEqual(state, PhotosViewModel.LoadState.Failed.instance)) {
            fragment.setButtonsAlpha(0.3F);
            fragment.getMainActivity().showPleaseWait(null, null);
         } else if (Intrinsics.areEqual(state, PhotosViewModel.LoadState.Empty.instance)) {
            fragment.getMainActivity().hidePleaseWait(true);
            fragment.getMainActivity().showGenericError();
            // After the error is shown, Empty is replaced with the Loading instance, so photoState
            // does not keep holding Empty.
            fragment.getViewModel2().photoState.setValue(loading);
         }
      }

   }
}
