package app.ui.actions;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

public final class RotationLockHandler extends r.n.b.g implements r.n.a.l {
   public final MainFragment fragment;

   public RotationLockHandler(MainFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object f(Object item) {
      int selectedId = ((Number)item).intValue();
      MainActivity activity = this.fragment.getMainActivity();
      boolean locked;
      if (selectedId == R.id.lock_rotation) {
         locked = true;
      } else {
         locked = false;
      }

      // Any menu id other than lock_rotation unlocks orientation. The second argument is always
      // true here.
      activity.setOrientationLocked(locked, true);
      return r.i.a;
   }
}
