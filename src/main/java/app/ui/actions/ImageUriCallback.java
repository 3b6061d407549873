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
      // Only a non-null Uri is handled. A null one means the picker was cancelled and is ignored,
      // as on the landing screen.
      if (uri != null) {
         fragment.handleImageUri(uri);
      }

   }
}
