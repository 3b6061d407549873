/*
 * Turns a selected menu item id into the orientation lock setting. The id R.id.lock_rotation locks
 * orientation and any other id unlocks it; both cases pass true as the second argument and return
 * Unit.
 */
package app.ui.actions;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RotationLockHandler extends Lambda implements Function1 {
   public final MainFragment fragment;

   public RotationLockHandler(MainFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object item) {
      int selectedId = ((Number)item).intValue();
      MainActivity activity = this.fragment.getMainActivity();
      boolean locked;
      if (selectedId == R.id.lock_rotation) {
         locked = true;
      } else {
         locked = false;
      }

      activity.setOrientationLocked(locked, true);
      return Unit.INSTANCE;
   }
}
