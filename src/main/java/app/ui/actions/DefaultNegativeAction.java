package app.ui.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A question dialog's default "No": clears the fragment's pending event, so that the question is
 * not asked again when the screen is recreated.
 */
public final class DefaultNegativeAction extends Lambda<Unit> implements Function0<Unit> {
    public final BaseFragment fragment;

    public DefaultNegativeAction(BaseFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        if (this.fragment.isAdded()) {
            this.fragment.getViewModel().resetMaxProgress();
        }
        return Unit.INSTANCE;
    }
}
