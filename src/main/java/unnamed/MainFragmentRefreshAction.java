/*
 * Wraps two no-argument actions on a MainFragment behind one Function0, chosen by caseIndex: clear
 * the session and exit, or reset max progress.
 */
package unnamed;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentRefreshAction extends Lambda implements Function0 {
    /**
     * 0 clears the session and exits; 1 resets max progress.
     */
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                ((MainFragment) this.fragment).clearSessionAndExit();
                return Unit.INSTANCE;
            case 1:
                // Skipped when the fragment is not added, so a late call has no effect.
                if (((MainFragment) this.fragment).isAdded()) {
                    ((MainFragment) this.fragment).getMainViewModel().resetMaxProgress();
                }
                return Unit.INSTANCE;
        }
        // Any caseIndex other than 0 or 1 throws NullPointerException here.
        throw null;
    }

    public MainFragmentRefreshAction(int i, Object obj) {
        super(0);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
