/*
 * A zero-argument Kotlin function bound to a MainFragment that resets the max progress on the
 * fragment's getViewModel3 view model, guarded by its attachment state; it returns Unit either
 * way.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshIfAttachedAction extends Lambda implements Function0 {
   public final MainFragment fragment;

   public RefreshIfAttachedAction(MainFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      // Refreshes only when isAdded() is true. Otherwise nothing happens.
      if (this.fragment.isAdded()) {
         this.fragment.getViewModel3().resetMaxProgress();
      }

      return Unit.INSTANCE;
   }
}
