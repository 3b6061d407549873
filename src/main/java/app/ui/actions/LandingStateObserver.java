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

/**
 * Observes photo load state on the landing screen.
 */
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
         companion.setForegroundPhoto(activity, (Photo)loaded.value);
         // Canvas size is set from the photo's width and height before the tile grid is computed.
         float width = ((Photo)loaded.value).getWidth();
         float height = ((Photo)loaded.value).getHeight();
         EditorViewModel.canvasWidth = width;
         EditorViewModel.canvasHeight = height;
         fragment.getMainActivity().getViewModel().computeTileGrid();
         ProjectSummary project = fragment.getMainActivity().getViewModel().currentProject;
         // Without an open project, the photo path is not recorded.
         if (project != null) {
            project.photoPath = ((Photo)loaded.value).path;
         }

         Pair aspectRatio = companion.getAspectRatio();
         // A background bitmap path spans (0,0) to the aspect-ratio pair, with stroke width ratio
         // 0 and anchor index 0. It is added to the paths before saveChanges is set.
         BitmapPath background = new BitmapPath();
         background.isBackground = true;
         background.strokeWidthRatio = 0.0F;
         background.anchorIndex = 0;
         background.tintColor = -1024;
         background.setBounds(new PointF(0.0F, 0.0F), new PointF(((Number)aspectRatio.getFirst()).floatValue(), ((Number)aspectRatio.getSecond()).floatValue()));
         fragment.getMainActivity().getViewModel().paths.add(background);
         EditorViewModel.saveChanges = true;
         LifecycleOwnerKt.getLifecycleScope(fragment.getMainActivity()).launchWhenCreated(new ObserverRemovalContinuation(fragment, null));
      } else {
         PhotosViewModel.LoadState.Loading loading = PhotosViewModel.LoadState.Loading.INSTANCE;
         // Loading restores full button alpha and hides the wait dialog. Failed dims the buttons
         // to 0.3 and shows the wait dialog.
         if (Intrinsics.areEqual(state, loading)) {
            fragment.setButtonsAlpha(1.0F);
            MainActivity.hidePleaseWait$default(fragment.getMainActivity(), false, 1);
         } else if (Intrinsics.areEqual(state, PhotosViewModel.LoadState.Failed.INSTANCE)) {
            fragment.setButtonsAlpha(0.3F);
            MainActivity.showPleaseWait$default(fragment.getMainActivity(), null, null, 3);
         } else if (Intrinsics.areEqual(state, PhotosViewModel.LoadState.Empty.INSTANCE)) {
            MainActivity.hidePleaseWait$default(fragment.getMainActivity(), false, 1);
            fragment.getMainActivity().showGenericError();
            fragment.getViewModel2().state.setValue(loading);
         }
      }

   }
}
