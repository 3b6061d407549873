/*
 * Passes a Uri from an activity result to the landing fragment's processImageUri. A null result is
 * skipped and leaves the screen unchanged.
 */
package app.ui.actions;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.pellania.phototrimmer.fragments.LandingFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LandingUriCallback implements ActivityResultCallback<Uri> {
   public final LandingFragment fragment;

   public LandingUriCallback(LandingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(Uri result) {
      LandingFragment fragment = this.fragment;
      Uri uri = (Uri)result;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (uri != null) {
         fragment.processImageUri(uri);
      }

   }
}
