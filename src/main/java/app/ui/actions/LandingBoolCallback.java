/*
 * Handles a boolean activity result on the landing screen. When it is true, the pending path held
 * by ImageUtils becomes a photo Uri that the fragment processes; false does nothing.
 */
package app.ui.actions;

import androidx.activity.result.ActivityResultCallback;

import app.drawing.ImageUtils;

import com.pellania.phototrimmer.fragments.LandingFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LandingBoolCallback implements ActivityResultCallback<Boolean> {
   public final LandingFragment fragment;

   public LandingBoolCallback(LandingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(Boolean result) {
      LandingFragment fragment = this.fragment;
      boolean granted = (Boolean)result;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (granted) {
         String path = ImageUtils.INSTANCE.getPendingPath();
         // The pending path must already be set whenever the result is true, or this check throws.
         Intrinsics.checkNotNull(path);
         fragment.processImageUri(fragment.createPhotoUri(path));
      }

   }
}
