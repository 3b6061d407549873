package app.ui.actions;

public final class ReloadIfAttachedAction extends r.n.b.g implements r.n.a.a {
   public final BaseFragment fragment;

   public ReloadIfAttachedAction(BaseFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object a() {
      // Reloads only when J() is true. Otherwise nothing happens.
      if (this.fragment.J()) {
         this.fragment.getViewModel().refresh();
      }

      return r.i.a;
   }
}
