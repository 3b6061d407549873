package app.ui.actions;

import app.drawing.ImageUtils;

import com.pellania.phototrimmer.fragments.LandingFragment;

public final class LandingBoolCallback implements p.a.e.b {
   public final LandingFragment fragment;

   public LandingBoolCallback(LandingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(Object result) {
      LandingFragment fragment = this.fragment;
      boolean granted = (Boolean)result;
      r.n.b.f.e(fragment, "this$0");
      if (granted) {
         String path = ImageUtils.pendingPath;
         // pendingPath must be set before a granted result arrives. A false result does nothing.
         r.n.b.f.c(path);
         fragment.processImageUri(fragment.createPhotoUri(path));
      }

   }
}
