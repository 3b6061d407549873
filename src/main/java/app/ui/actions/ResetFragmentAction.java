/*
 * Zero-argument callback that calls finishPendingSelection on the MainFragment it was built with
 * and returns Unit; it holds no state beyond that fragment.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetFragmentAction extends Lambda implements Function0 {
    public final MainFragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        MainFragment mainFragment = this.fragment;
        int defaultPageIndex = MainFragment.DEFAULT_PAGE_INDEX;
        mainFragment.finishPendingSelection();
        return Unit.INSTANCE;
    }

    public ResetFragmentAction(MainFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
