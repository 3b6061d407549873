/*
 * Action that sets the projects view model status to 102 and returns Unit, so the list screen
 * reacts through its status observer.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProjectsMenuAction extends Lambda implements Function0 {
	public final MyProjectsFragment fragment;

	public ProjectsMenuAction(MyProjectsFragment fragment) {
		super(0);
		this.fragment = fragment;
	}

	@Override
	public Object invoke() {
		fragment.getProjectsViewModel().setStatus(102);
		return Unit.INSTANCE;
	}
}
