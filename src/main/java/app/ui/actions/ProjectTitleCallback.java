/*
 * Callback that renames a project. It writes the new title into the held project summary, shows
 * the please-wait indicator and launches a RenameProjectTask in the fragment's lifecycle scope.
 */
package app.ui.actions;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import app.project.data.ProjectSummary;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ProjectTitleCallback extends Lambda<Unit> implements Function1<String, Unit> {
    public final ProjectSummary projectInfo;
    public final MyProjectsFragment fragment;

    public ProjectTitleCallback(ProjectSummary projectSummary, MyProjectsFragment myProjectsFragment) {
        super(1);
        this.projectInfo = projectSummary;
        this.fragment = myProjectsFragment;
    }

    @Override
    public Unit invoke(String str) {
        String title = str;
        Intrinsics.checkNotNullParameter(title, "title");
        // The in-memory summary takes the new title before the task is launched, whatever the
        // task's outcome.
        this.projectInfo.title = title;
        MyProjectsFragment fragment = this.fragment;
        fragment.getMainActivity().showPleaseWait();
        // Tying the task to the lifecycle scope cancels it when the fragment's lifecycle is
        // destroyed.
        new RenameProjectTask(fragment, this.projectInfo, title).launchIn(LifecycleOwnerKt.getLifecycleScope(fragment));
        return Unit.INSTANCE;
    }
}
