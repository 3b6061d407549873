/*
 * Two no-argument actions on a MyProjectsFragment, selected by caseIndex. Case 0 resets max
 * progress while the fragment is added. Case 1 marks the currently selected project summary and
 * reloads the list.
 */
package unnamed;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import app.project.data.ProjectSummary;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MyProjectsMarkAction extends Lambda implements Function0 {
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                // Skipped when the fragment is not added.
                if (((MyProjectsFragment) this.fragment).isAdded()) {
                    ((MyProjectsFragment) this.fragment).getProjectsViewModel().resetMaxProgress();
                }
                return Unit.INSTANCE;
            case 1:
                ((ProjectSummary) ((MyProjectsFragment) this.fragment).getAdapter().getItems().get(((MyProjectsFragment) this.fragment).getProjectsViewModel().selectedPosition)).flag = true;
                ((MyProjectsFragment) this.fragment).reloadProjects();
                return Unit.INSTANCE;
        }
        // Any other caseIndex throws NullPointerException.
        throw null;
    }

    public MyProjectsMarkAction(int i, Object obj) {
        super(0);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
