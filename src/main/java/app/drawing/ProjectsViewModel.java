/*
 * Loads project summaries from the Room database on a background coroutine and publishes them
 * through the projects LiveData. loadProjectsInfo launches a task in the view model's scope on the
 * IO dispatcher. The task opens the shared AppDb singleton if needed, then runs one of two DAO
 * queries depending on query. Set query before calling loadProjectsInfo, because the task reads it
 * when it runs, not when it is launched.
 */
package app.drawing;

import android.app.Application;

import app.ui.actions.StatusViewModel;
import app.project.data.ProjectSummary;

import com.pellania.phototrimmer.db.AppDb;

import java.util.List;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.room.Room;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ProjectsViewModel extends StatusViewModel {
    public int sortMode;
    public MutableLiveData<List<ProjectSummary>> projects;

    /**
     * An empty query means list the top-level projects, those with parent id 0. Anything else
     * means search by title.
     */
    public String query = "";
    public int selectedPosition;

    public ProjectsViewModel(Application application) {
        super(application);
    }

    public final void loadProjectsInfo() {
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        @DebugMetadata(c = "com.example.phototrimmer.MyProjectsViewModel$loadProjectsInfo$1", f = "MyProjectsViewModel.kt", l = {}, m = "invokeSuspend")
        final class LoadProjectsTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

            public LoadProjectsTask(Continuation<? super LoadProjectsTask> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public Object invoke(CoroutineScope scopeArg, Continuation<? super Unit> continuation) {
                // The coroutine machinery calls invoke. It builds a fresh task and runs its body
                // once synchronously.
                LoadProjectsTask task = new LoadProjectsTask((Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                task.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                List<ProjectSummary> projectList;
                // This rethrows if the coroutine was resumed with a failure, before any database
                // work.
                ResultKt.throwOnFailure(result);
                Application application = ProjectsViewModel.this.getApplication();
                // Opens the database once and reuses it while it stays open
                AppDb database = AppDb.instance;
                // The lock is skipped when an open instance already exists, so only the first
                // load, or a load after the database closed, pays for synchronization.
                if (database == null || !database.isOpen()) {
                    synchronized (AppDb.class) {
                        // Checked again inside the lock, so a task that waited here uses the
                        // instance the first one opened instead of opening a second.
                        if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                            AppDb.instance = Room.databaseBuilder(application, AppDb.class, "appDb").build();
                        }
                    }
                }
                // This re-reads the field, since the local copy may be null or stale if the
                // instance was created inside the lock.
                database = AppDb.instance;
                if (query.length() == 0) {
                    projectList = database.projectDao().findByParentId(0);
                } else {
                    // The query is wrapped for a LIKE match. For example, "cat" becomes "%cat%",
                    // which matches any title containing "cat".
                    projectList = database.projectDao().findByTitleLike("%" + query + "%");
                }
                // postValue is needed because this runs on an IO thread. setValue is only allowed
                // on the main thread.
                projects.postValue(projectList);
                return Unit.INSTANCE;
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                // This creates a new task bound to the given completion. The value argument is not
                // used.
                return (Continuation<Unit>) (Continuation) new LoadProjectsTask((Continuation) completion);
            }
        }
        // Dispatchers.IO keeps the blocking Room calls off the main thread. The job is cancelled
        // with the view model's scope.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadProjectsTask(null));
    }
}
