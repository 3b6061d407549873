/*
 * A zero-argument Kotlin function bound to a BaseFragment that resets the max progress on the
 * fragment's view model while it is attached, returning Unit in both cases.
 */
package app.ui.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReloadIfAttachedAction extends Lambda implements Function0 {
   public final BaseFragment fragment;

   public ReloadIfAttachedAction(BaseFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      // Reloads only when isAdded() is true. Otherwise nothing happens.
      if (this.fragment.isAdded()) {
         this.fragment.getViewModel().resetMaxProgress();
      }

      return Unit.INSTANCE;
   }
}
