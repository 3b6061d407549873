/*
 * Callback that finishes the activity hosting the landing fragment each time it is invoked;
 * getMainActivity throws if that host is not a MainActivity.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.LandingFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishActivityAction extends Lambda<Unit> implements Function0<Unit> {
    public final LandingFragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        fragment.getMainActivity().finish();
        return Unit.INSTANCE;
    }

    public FinishActivityAction(LandingFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
