/*
 * Receives an id as a Number and locks orientation when it equals R.id.lock_rotation; any other id
 * unlocks it.
 */
package app.ui.actions;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.LandingFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LockRotationAction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final LandingFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Object obj) {
        // An argument that is not a Number throws ClassCastException before the activity is
        // touched.
        fragment.getMainActivity().setOrientationLocked(((Number) obj).intValue() == R.id.lock_rotation, true);
        return Unit.INSTANCE;
    }

    public LockRotationAction(LandingFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
