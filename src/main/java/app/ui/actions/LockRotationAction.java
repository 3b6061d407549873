package app.ui.actions;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.LandingFragment;

public final class LockRotationAction extends r.n.b.g implements r.n.a.l {
    public final LandingFragment fragment;

    @Override // r.n.a.l
    public Object f(Object obj) {
        // Any id other than lock_rotation unlocks. The second argument is always true here.
        fragment.getMainActivity().setOrientationLocked(((Number) obj).intValue() == R.id.lock_rotation, true);
        return r.i.a;
    }

    public LockRotationAction(LandingFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
