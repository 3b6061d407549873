package app.ui.actions;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Resets the pending action code only when the fragment's isAdded() check holds. Otherwise the call does
 * nothing.
 */
public final class ProjectsCheckAction extends Lambda<Unit> implements Function0<Unit> {
    public final MyProjectsFragment fragment;

    public ProjectsCheckAction(MyProjectsFragment myProjectsFragment) {
        super(0);
        this.fragment = myProjectsFragment;
    }

    @Override
    public Unit invoke() {
        if (this.fragment.isAdded()) {
            this.fragment.getProjectsViewModel().resetMaxProgress();
        }
        return Unit.INSTANCE;
    }
}
