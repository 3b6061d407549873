package app.ui.actions;

import android.net.Uri;

import com.pellania.phototrimmer.fragments.LandingFragment;

public final class LandingUriCallback implements p.a.e.b {
   public final LandingFragment fragment;

   public LandingUriCallback(LandingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(Object result) {
      LandingFragment fragment = this.fragment;
      Uri uri = (Uri)result;
      r.n.b.f.e(fragment, "this$0");
      // A null Uri is ignored and no error is shown.
      if (uri != null) {
         fragment.processImageUri(uri);
      }

   }
}
