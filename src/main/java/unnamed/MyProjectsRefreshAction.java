/*
 * Two no-argument MyProjectsFragment actions behind one Function0, chosen by caseIndex: reload the
 * projects, or reset max progress while the fragment is added.
 */
package unnamed;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MyProjectsRefreshAction extends Lambda implements Function0 {
    public final int caseIndex;
    /**
     * Cast to MyProjectsFragment on each call, so a different type throws ClassCastException.
     */
    public final Object fragment;

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                ((MyProjectsFragment) this.fragment).reloadProjects();
                return Unit.INSTANCE;
            case 1:
                // Skipped when the fragment is not added, so a late call has no effect.
                if (((MyProjectsFragment) this.fragment).isAdded()) {
                    ((MyProjectsFragment) this.fragment).getProjectsViewModel().resetMaxProgress();
                }
                return Unit.INSTANCE;
        }
        // Any caseIndex other than 0 or 1 throws NullPointerException.
        throw null;
    }

    public MyProjectsRefreshAction(int i, Object obj) {
        super(0);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
