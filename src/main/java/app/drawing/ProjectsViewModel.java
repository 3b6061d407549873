package app.drawing;

import android.app.Application;

import app.ui.actions.StatusViewModel;
import app.project.data.ProjectSummary;

import com.pellania.phototrimmer.db.AppDb;

import java.util.List;

public final class ProjectsViewModel extends StatusViewModel {
    public int sortMode;
    public p.p.w<List<ProjectSummary>> projects;

    public String query = "";

    public ProjectsViewModel(Application application) {
        super(application);
    }

    /**
     * Starts a new background task on every call and does not cancel earlier ones. Each task
     * writes its list into projects, so projects must be assigned before this runs.
     */
    public final void loadProjectsInfo() {
        m.a.u scope = p.i.b.h.M(this);
        m.a.z dispatcher = m.a.z.c;
        @r.k.j.a.e(c = "com.example.phototrimmer.MyProjectsViewModel$loadProjectsInfo$1", f = "MyProjectsViewModel.kt", l = {}, m = "invokeSuspend")
        final class LoadProjectsTask extends r.k.j.a.h implements r.n.a.p_2 {

            public LoadProjectsTask(r.k.d<? super LoadProjectsTask> completion) {
                super(2, (r.k.d) completion);
            }

            @Override
            public Object e(Object scopeArg, Object continuation) {
                LoadProjectsTask task = new LoadProjectsTask((r.k.d) continuation);
                r.i unit = r.i.a;
                task.f(unit);
                return unit;
            }

            @Override
            public final Object f(Object result) {
                List<ProjectSummary> projectList;
                q.c.b.b.a.k1(result);
                Application application = ProjectsViewModel.this.c_3;
                // Opens the database once and reuses it while it stays open
                AppDb database = AppDb.instance;
                if (database == null || !database.l()) {
                    synchronized (AppDb.class) {
                        AppDb.instance = (AppDb) p.t.b.i(application, AppDb.class, "appDb").b();
                    }
                }
                // Read again after the block so that an instance built there is the one used.
                database = AppDb.instance;
                // An empty query lists all projects. Otherwise the query is wrapped in % on both
                // sides, e.g. "cat" becomes "%cat%", and characters in the query are passed
                // through unchanged.
                if (query.length() == 0) {
                    projectList = database.projectDao().getProjects(0);
                } else {
                    projectList = database.projectDao().findProjects("%" + query + "%");
                }
                p.p.w<List<ProjectSummary>> liveData = projects;
                liveData.j(projectList);
                return r.i.a;
            }

            @Override
            public final r.k.d<r.i> a(Object value, r.k.d<?> completion) {
                return (r.k.d<r.i>) (r.k.d) new LoadProjectsTask((r.k.d) completion);
            }
        }
        q.c.b.b.a.r0(scope, m.a.z.b_3, 0, new LoadProjectsTask(null), 2, null);
    }
}
