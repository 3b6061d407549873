/*
 * Action run when a project in the list is chosen: it clears the editor's save-changes flag and
 * opens the project at the stored index.
 */
package app.ui.actions;

import app.drawing.EditorViewModel;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProjectOpenAction extends Lambda implements Function0 {
	public final MyProjectsFragment fragment;
	public final int index;

	public ProjectOpenAction(MyProjectsFragment fragment, int index) {
		super(0);
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public Object invoke() {
		EditorViewModel.Companion companion = EditorViewModel.companion;
		// The flag is cleared before openProject, so the project that is opened starts with it
		// off.
		EditorViewModel.saveChanges = false;
		fragment.openProject(index);
		return Unit.INSTANCE;
	}
}
