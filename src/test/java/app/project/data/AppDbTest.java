/*
 * Exercises the app's Room database, opened by name for each test and closed after it, through the
 * project, pixmap and project-pixmap DAOs. One test stores a project, links one pixmap to it,
 * reads both back, updates the project and then deletes the links and pixmaps. The other test
 * covers title search order, lookup by parent id, finding the latest project and deleting by id.
 * Every DAO call runs inside off, on a worker thread.
 */
package app.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import androidx.room.Room;

import com.pellania.phototrimmer.db.AppDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The app's Room database, opened as the app opens it, through the DAOs the app calls. */
@RunWith(RobolectricTestRunner.class)
public class AppDbTest {
    private AppDb db;

    @Before
    public void open() {
        // The database is file-backed under the name "appDb", not in memory, so close in the
        // tear-down must run before the next test builds it again.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDb.class, "appDb").build();
    }

    @After
    public void close() {
        db.close();
    }

    /** Room refuses queries on the main thread, as the app's workers know: run each off it. */
    private static <T> T off(Callable<T> work) throws Exception {
        // get blocks until the work finishes, so an assertion error thrown inside it surfaces as
        // an ExecutionException and fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static Project project(String title, int ranking) {
        Project project = new Project();
        project.title = title;
        project.ranking = ranking;
        // 0xff112233 is the negative int -15654349; the read-back check compares that same int
        // value.
        project.bgColor = 0xff112233;
        project.paths = "paths-of-" + title;
        project.viewPortWidth = 400;
        project.viewPortHeight = 300;
        return project;
    }

    @Test
    public void storesProjectWithPixmapLinksAndReadsThemBack() throws Exception {
        off(() -> {
            long id = db.projectDao().insert(project("beach", 1));
            // The pixmap is inserted with raw SQL and projectId -1. The test then expects this
            // first row to get id 1, the id that the following calls use.
            db.getOpenHelper().getWritableDatabase().execSQL(
                    "INSERT INTO Pixmap (type, projectId, bytes) VALUES (?, ?, ?)", new Object[]{2, -1, new byte[]{1, 2, 3}});
            // This moves pixmap 1 from projectId -1 to the new project, and the later projectId
            // assertion confirms it.
            db.pixmapDao().updateProjectId(1, id);
            ProjectPixmap link = new ProjectPixmap();
            link.projectId = (int) id;
            link.pixmapId = 1;
            db.projectPixmapDao().insert(link);
            db.projectPixmapDao().insert(link); // a second equal link is ignored

            Project full = db.projectDao().findFullById((int) id);
            assertEquals("beach", full.title);
            assertEquals("paths-of-beach", full.paths);
            assertEquals(400, full.viewPortWidth);
            assertEquals(300, full.viewPortHeight);
            assertEquals(0xff112233, full.bgColor);
            List<ProjectPixmap> links = db.projectPixmapDao().findByProjectId(id);
            assertEquals(1, links.size());
            assertEquals(1, links.get(0).pixmapId);
            assertEquals(1, db.projectPixmapDao().findByPixmapId(1).size());
            // Of the ids 1, null and 7, only the stored pixmap 1 comes back, so a null or absent
            // id adds no row.
            List<Pixmap> pixmaps = db.pixmapDao().findByIds(Arrays.asList(1, null, 7));
            assertEquals(1, pixmaps.size());
            assertEquals(id, pixmaps.get(0).projectId);
            assertEquals(3, pixmaps.get(0).bytes.length);

            full.title = "beach 2";
            db.projectDao().update(full);
            assertEquals("beach 2", db.projectDao().findById((int) id).title);

            // Links are deleted by the long project id and pixmaps by its int cast.
            db.projectPixmapDao().deleteByProjectId(id);
            db.pixmapDao().deleteByProjectId((int) id);
            assertEquals(0, db.projectPixmapDao().findByProjectId(id).size());
            assertEquals(0, db.pixmapDao().findByIds(Arrays.asList(1)).size());
            return null;
        });
    }

    @Test
    public void searchesByTitleDeletesByIdAndFindsLatest() throws Exception {
        off(() -> {
            ProjectDao dao = db.projectDao();
            // On an empty table, findLatest returns null rather than throwing.
            assertNull(dao.findLatest());
            int low = (int) dao.insert(project("Sunset low", 1));
            int high = (int) dao.insert(project("sunset high", 5));
            int other = (int) dao.insert(project("forest", 9));

            // The pattern in capitals matches both "Sunset low" and "sunset high", so the match
            // ignores case. The results are ordered by ranking, 5 before 1.
            List<ProjectSummary> found = dao.findByTitleLike("%SUNSET%");
            assertEquals(2, found.size());
            assertEquals(high, found.get(0).id); // highest ranking first
            assertEquals(low, found.get(1).id);
            // A null pattern matches no row.
            assertEquals(0, dao.findByTitleLike(null).size());
            // None of the three projects sets a parent id, and all three are found under parent 0.
            assertEquals(3, dao.findByParentId(0).size());

            // The latest is the last one inserted; once it is deleted, the latest becomes the
            // project inserted before it.
            assertEquals(other, dao.findLatest().id);
            dao.deleteById(other);
            assertNull(dao.findById(other));
            assertEquals(high, dao.findLatest().id);
            return null;
        });
    }
}
