package app.ui.actions;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.pellania.phototrimmer.fragments.ImagePickerFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ImageUriCallback implements ActivityResultCallback {
   public final ImagePickerFragment fragment;

   public ImageUriCallback(ImagePickerFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(Object result) {
      ImagePickerFragment fragment = this.fragment;
      Uri uri = (Uri)result;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // Only a non-null Uri is handled. A null one shows the generic error.
      if (uri != null) {
         fragment.handleImageUri(uri);
      } else {
         fragment.getMainActivity().showGenericError();
      }

   }
}
