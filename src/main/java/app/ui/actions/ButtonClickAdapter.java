package app.ui.actions;

import android.view.View;

/**
 * Forwards every click to the wrapped one-argument listener, passing the clicked view.
 */
public final class ButtonClickAdapter implements View.OnClickListener {
   public final r.n.a.l listener;

   public ButtonClickAdapter(r.n.a.l listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(View view) {
      r.n.a.l listener = this.listener;
      r.n.b.f.e(listener, "$tmp0");
      listener.f(view);
   }
}
