/*
 * Two no-argument MyProjectsFragment actions behind one typed Function0, chosen by caseIndex: set
 * the projects view model status to 101, or make the main activity refresh.
 */
package unnamed;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MyProjectsShowAction extends Lambda<Unit> implements Function0<Unit> {
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Unit invoke() {
        switch (caseIndex) {
            case 0:
                ((MyProjectsFragment) this.fragment).getProjectsViewModel().setStatus(101);
                return Unit.INSTANCE;
            case 1:
                ((MyProjectsFragment) this.fragment).getMainActivity().needsRefresh = true;
                ((MyProjectsFragment) this.fragment).getMainActivity().refresh();
                return Unit.INSTANCE;
        }
        // Any caseIndex other than 0 or 1 throws NullPointerException here.
        throw null;
    }

    public MyProjectsShowAction(int i, Object obj) {
        super(0);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
