package unnamed;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import app.drawing.EditorViewModel;
import app.ui.actions.ClearSaveFlagAction;
import app.ui.actions.ProjectOpenAction;
import app.ui.actions.ProjectsMenuAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callbacks on one MyProjectsFragment that take a Number: case 0 opens the project at that list
 * position, case 1 updates the toolbar for that many selected projects.
 */
public final class ItemClickListener extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Unit invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        MyProjectsFragment owner = (MyProjectsFragment) this.fragment;
        switch (caseIndex) {
            case 0:
                // Kept for the save path: event 102 saves, then opens selectedPosition.
                owner.getProjectsViewModel().selectedPosition = intValue;
                if (EditorViewModel.saveChanges) {
                    // The open project has unsaved changes: save them first, or drop them and open.
                    owner.getMainActivity().showQuestionDialog(R.string.you_have_an_open_project, R.string.save_changes_quest,
                            new ProjectsMenuAction(owner), new ClearSaveFlagAction(new ProjectOpenAction(owner, intValue)));
                } else {
                    owner.openProject(intValue);
                }
                return Unit.INSTANCE;
            case 1:
                owner.updateMenu(intValue);
                return Unit.INSTANCE;
        }
        // Any caseIndex but 0 or 1 throws a NullPointerException.
        throw null;
    }

    public ItemClickListener(int i, Object obj) {
        super(1);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
