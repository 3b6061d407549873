package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

public final class RefreshIfAttachedAction extends r.n.b.g implements r.n.a.a {
   public final MainFragment fragment;

   public RefreshIfAttachedAction(MainFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object a() {
      // Refreshes only when J() is true. Otherwise nothing happens.
      if (this.fragment.J()) {
         this.fragment.getViewModel3().refresh();
      }

      return r.i.a;
   }
}
