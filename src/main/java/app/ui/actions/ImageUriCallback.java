package app.ui.actions;

import android.net.Uri;

import com.pellania.phototrimmer.fragments.ImagePickerFragment;

public final class ImageUriCallback implements p.a.e.b {
   public final ImagePickerFragment fragment;

   public ImageUriCallback(ImagePickerFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(Object result) {
      ImagePickerFragment fragment = this.fragment;
      Uri uri = (Uri)result;
      r.n.b.f.e(fragment, "this$0");
      // Only a non-null Uri is handled. A null one shows the generic error.
      if (uri != null) {
         fragment.handleImageUri(uri);
      } else {
         fragment.getMainActivity().showGenericError();
      }

   }
}
