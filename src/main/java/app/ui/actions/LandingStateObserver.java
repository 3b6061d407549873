package app.ui.actions;

import android.graphics.PointF;

import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.drawing.PhotosViewModel;
import app.shape.BitmapPath;
import app.project.data.ProjectSummary;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.LandingFragment;

/**
 * Observes photo load state on the landing screen.
 */
public final class LandingStateObserver implements p.p.x {
   public final LandingFragment fragment;

   public LandingStateObserver(LandingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(Object value) {
      LandingFragment fragment = this.fragment;
      PhotosViewModel.LoadState state = (PhotosViewModel.LoadState)value;
      r.n.b.f.e(fragment, "this$0");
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

         r.c aspectRatio = companion.getAspectRatio();
         // A background bitmap path spans (0,0) to the aspect-ratio pair, with stroke width ratio
         // 0 and anchor index 0. It is added to the paths before saveChanges is set.
         BitmapPath background = new BitmapPath();
         background.isBackground = true;
         background.strokeWidthRatio = 0.0F;
         background.anchorIndex = 0;
         background.tintColor = -1024;
         background.setBounds(new PointF(0.0F, 0.0F), new PointF(((Number)aspectRatio.e).floatValue(), ((Number)aspectRatio.f_2).floatValue()));
         fragment.getMainActivity().getViewModel().paths.add(background);
         EditorViewModel.saveChanges = true;
         p.p.q_2.a(fragment.getMainActivity()).j(new ObserverRemovalContinuation(fragment, null));
      } else {
         PhotosViewModel.LoadState.Loading loading = PhotosViewModel.LoadState.Loading.INSTANCE;
         // Loading restores full button alpha and hides the wait dialog. Failed dims the buttons
         // to 0.3 and shows the wait dialog.
         if (r.n.b.f.a(state, loading)) {
            fragment.setButtonsAlpha(1.0F);
            MainActivity.hidePleaseWait$default(fragment.getMainActivity(), false, 1);
         } else if (r.n.b.f.a(state, PhotosViewModel.LoadState.Failed.INSTANCE)) {
            fragment.setButtonsAlpha(0.3F);
            MainActivity.showPleaseWait$default(fragment.getMainActivity(), null, null, 3);
         } else if (r.n.b.f.a(state, PhotosViewModel.LoadState.Empty.INSTANCE)) {
            MainActivity.hidePleaseWait$default(fragment.getMainActivity(), false, 1);
            fragment.getMainActivity().showGenericError();
            fragment.getViewModel2().state.i(loading);
         }
      }

   }
}
