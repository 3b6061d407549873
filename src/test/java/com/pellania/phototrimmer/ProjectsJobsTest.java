package com.pellania.phototrimmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.CachedBitmap;
import app.drawing.EditorViewModel;
import app.project.data.Project;
import app.project.data.ProjectSummary;
import app.shape.BitmapPath;
import app.shape.LinePath;
import com.pellania.phototrimmer.db.AppDb;
import com.pellania.phototrimmer.fragments.LandingFragment;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/** Projects (jobs R1, R2): Save / Save as / New project, and the My projects screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h900dp")
public class ProjectsJobsTest {
    @Before
    @After
    public void endProcess() {
        endApp();
    }

    /** What the app keeps in memory ends with its process: the next test starts a new one. */
    static void endApp() {
        if (AppDb.instance != null) {
            AppDb.instance.close();
            AppDb.instance = null;
        }
        EditorViewModel.foregroundPhoto = null;
        EditorViewModel.backgroundPhoto = null;
        EditorViewModel.bitmapCache.clear();
        EditorViewModel.saveChanges = false;
        try {
            // the view models' factory keeps the first Application it was given
            java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void saveSaveAsAndNewProject() throws Exception {
        MainActivity a = editor(400, 300);
        // no project yet: Save asks a name, proposing "Project 1"
        drawer(a, R.id.nav_save);
        assertEquals(a.getString(R.string.project_n, 1), nameField(a).getText().toString());
        save(a, "Beach");
        Project beach = project(a.getViewModel().currentProject.id);
        assertEquals(400, beach.viewPortWidth);
        assertEquals(300, beach.viewPortHeight);
        assertTrue(new File(beach.bgImagePath).exists());
        assertTrue(new File(a.getFilesDir(), "thumbnails/" + beach.thumbName).exists());
        assertFalse(EditorViewModel.saveChanges);

        // with a project open, Save stores it again in place without asking; each time its one thumbnail is replaced
        drawer(a, R.id.nav_save);
        assertNull(dialog(a, "ProjectName"));
        TestApp.waitFor(() -> notBusy(a));
        assertNotEquals(beach.thumbName, project(beach.id).thumbName);
        drawer(a, R.id.nav_save);
        TestApp.waitFor(() -> notBusy(a));
        assertEquals(1, new File(a.getFilesDir(), "thumbnails").list().length);
        assertEquals(1, projects().size());

        // Save as always asks a name and stores a second project with its own image
        drawer(a, R.id.nav_save_as);
        save(a, "Beach copy");
        Project copy = project(a.getViewModel().currentProject.id);
        assertNotEquals(beach.id, copy.id);
        assertNotEquals(beach.bgImagePath, copy.bgImagePath);
        assertEquals(2, projects().size());

        // a trim is an unsaved change: New project asks to save it first
        a.findViewById(R.id.but_trim_square).performClick();
        TestApp.settle(500);
        action(a, R.string.ok);
        ok(a, "ConfirmationDialog");
        TestApp.waitFor(() -> EditorViewModel.foregroundPhoto.getWidth() < 400 && notBusy(a));
        drawer(a, R.id.nav_new_project);
        assertNotNull(dialog(a, "ConfirmationDialog"));
        View question = dialog(a, "ConfirmationDialog").requireView();
        assertEquals(a.getString(R.string.save_changes_quest), ((TextView) question.findViewById(R.id.message)).getText().toString());

        // No: an empty canvas on Landing; the stored projects keep their images
        question.findViewById(R.id.cancel).performClick();
        TestApp.waitFor(() -> a.currentFragment instanceof LandingFragment && EditorViewModel.foregroundPhoto == null);
        assertNull(a.getViewModel().currentProject);
        assertTrue(new File(beach.bgImagePath).exists());
        assertTrue(new File(copy.bgImagePath).exists());
    }

    @Test
    public void myProjectsOpensRenamesSearchesSelectsAndDeletes() throws Exception {
        MainActivity a = editor(400, 300);
        save(a, R.id.nav_save, "Beach");
        String beachImage = EditorViewModel.foregroundPhoto.path;
        String beachPaths = project(a.getViewModel().currentProject.id).paths;

        // My projects lists it; "new project" starts an empty canvas
        drawer(a, R.id.destination_my_projects);
        assertEquals("Beach", title(rows(a, 1), 0));
        action(a, R.string.new_project);
        TestApp.waitFor(() -> a.currentFragment instanceof LandingFragment && EditorViewModel.foregroundPhoto == null);

        // unsaved work in the editor: opening Beach asks to save it first (yes: named Forest)
        share(a, 200, 100);
        drawer(a, R.id.destination_my_projects);
        rows(a, 1).getChildAt(0).findViewById(R.id.root).performClick();
        ok(a, "ConfirmationDialog");
        enterName(a, "Forest");
        TestApp.waitFor(() -> a.currentFragment instanceof MainFragment && a.getViewModel().currentProject != null
                && "Beach".equals(a.getViewModel().currentProject.title) && EditorViewModel.foregroundPhoto != null);
        assertEquals("Forest", projects().get(0).title);
        assertEquals(beachImage, EditorViewModel.foregroundPhoto.path);
        assertEquals(400, EditorViewModel.foregroundPhoto.getWidth());
        assertEquals(beachPaths, a.getViewModel().buildProjectRecord("Beach").paths);
        assertEquals(2, projects().size());

        // rename Forest (the newest, first row) to Lake
        drawer(a, R.id.destination_my_projects);
        RecyclerView list = rows(a, 2);
        rowMenu(a, list, 0, R.id.action_rename_video);
        assertEquals("Forest", nameField(a).getText().toString());
        enterName(a, "Lake");
        // the list is reloaded and diffed off the main thread after the rename is stored
        TestApp.waitFor(() -> "Lake".equals(project(projects().get(0).id).title)
                && list.getChildCount() > 0 && "Lake".equals(title(list, 0)));
        assertEquals("Lake", title(list, 0));

        // search by title, then back to the whole list
        action(a, R.string.search_title);
        a.binding.searchView.setQuery("lak", false);
        TestApp.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Lake", title(list, 0));
        a.onBackPressed();
        TestApp.waitFor(() -> list.getChildCount() == 2);

        // select all / none
        MyProjectsFragment screen = (MyProjectsFragment) a.currentFragment;
        action(a, R.string.multi_selection);
        action(a, R.string.select_all);
        assertEquals(2, screen.mAdapter.getSelectedCount());
        action(a, R.string.deselect_all);
        assertEquals(0, screen.mAdapter.getSelectedCount());
        a.onBackPressed();

        // delete one (Beach, the open project: the editor keeps it as unsaved work)
        File beachThumb = new File(a.getFilesDir(), "thumbnails/" + projects().get(1).thumbName);
        rowMenu(a, list, 1, R.id.action_delete_video);
        ok(a, "ConfirmationDialog");
        TestApp.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Lake", title(list, 0));
        assertFalse(beachThumb.exists());
        assertNull(a.getViewModel().currentProject);
        assertTrue(EditorViewModel.saveChanges);

        // delete the selected ones
        action(a, R.string.multi_selection);
        list.getChildAt(0).findViewById(R.id.root).performClick();
        action(a, R.string.delete);
        ok(a, "ConfirmationDialog");
        TestApp.waitFor(() -> projects().isEmpty());
        TestApp.waitFor(() -> list.getChildCount() == 0);
        assertTrue(a.findViewById(R.id.no_items_message).isShown());
        // their images went with them, all but Beach's, which the editor still shows
        assertArrayEquals(new String[] {new File(beachImage).getName()}, new File(a.getFilesDir(), "projects").list());

        // New project with that unsaved work and no open project: Yes stores it under a name, then an empty canvas
        action(a, R.string.new_project);
        ok(a, "ConfirmationDialog");
        enterName(a, "Sea");
        TestApp.waitFor(() -> a.currentFragment instanceof LandingFragment && EditorViewModel.foregroundPhoto == null);
        assertEquals("Sea", projects().get(0).title);
        assertNull(a.getViewModel().currentProject);
    }

    @Test
    public void aProjectOpensWithItsGradientBackgroundAndItsShapes() throws Exception {
        MainActivity a = editor(400, 300);
        LinePath line = new LinePath();
        line.setAnchors(new android.graphics.PointF(0.1f, 0.1f), new android.graphics.PointF(0.9f, 0.6f));
        a.getViewModel().paths.add(line);
        // Background > Color > gradient, OK
        drawer(a, R.id.nav_background);
        dialog(a, "BackgroundDialog").requireView().findViewById(R.id.color).performClick();
        TestApp.settle(400);
        a.findViewById(R.id.color_picker_gradient).performClick();
        EditorPathsTest.tapAction(a, R.id.action_ok);
        assertNotNull(a.getViewModel().bgBox.fillGradient);
        save(a, R.id.nav_save, "Beach");
        String saved = a.getViewModel().buildProjectRecord("Beach").paths;

        drawer(a, R.id.destination_my_projects);
        action(a, R.string.new_project);
        TestApp.waitFor(() -> a.currentFragment instanceof LandingFragment && EditorViewModel.foregroundPhoto == null);
        drawer(a, R.id.destination_my_projects);
        rows(a, 1).getChildAt(0).findViewById(R.id.root).performClick();
        TestApp.waitFor(() -> a.currentFragment instanceof MainFragment && a.getViewModel().currentProject != null
                && EditorViewModel.foregroundPhoto != null);
        // the gradient is the background's again, not a shape drawn over the photo
        assertNotNull(a.getViewModel().bgBox.fillGradient);
        // the photo and the line
        assertEquals(2, a.getViewModel().paths.size());
        assertEquals(saved, a.getViewModel().buildProjectRecord("Beach").paths);
    }

    @Test
    public void namesAndSharedPixmaps() throws Exception {
        MainActivity a = editor(400, 300);
        // an empty name is refused: the dialog stays, nothing is stored
        drawer(a, R.id.nav_save);
        enterName(a, "");
        assertNotNull(dialog(a, "ProjectName"));
        assertEquals(a.getString(R.string.empty_name), nameField(a).getError());
        assertTrue(projects().isEmpty());

        // an image kept in the project (a Pixmap row) is shared by a copy made with Save as
        Bitmap layer = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        EditorViewModel.bitmapCache.put(7, new CachedBitmap(layer, 800));
        BitmapPath path = new BitmapPath();
        path.bitmapResId = 7;
        path.setAnchors(new android.graphics.PointF(0f, 0f), new android.graphics.PointF(0.5f, 0.5f));
        a.getViewModel().paths.add(path);
        save(a, "One");
        save(a, R.id.nav_save_as, "Two");
        // the overlay goes once the whole save has run, the image links stored after the project
        TestApp.waitFor(() -> notBusy(a));
        assertEquals(2, db(() -> AppDb.instance.projectPixmapDao().findByPixmapId(7)).size());

        // renaming to a name another project has is allowed: both keep it
        drawer(a, R.id.destination_my_projects);
        RecyclerView list = rows(a, 2);
        rowMenu(a, list, 0, R.id.action_rename_video);
        enterName(a, "One");
        TestApp.waitFor(() -> "One".equals(project(projects().get(0).id).title)
                && list.getChildCount() > 0 && "One".equals(title(list, 0)));
        assertEquals("One", title(list, 0));
        assertEquals("One", title(list, 1));

        // deleting one of them keeps the pixmap the other still uses; deleting both removes it
        rowMenu(a, list, 1, R.id.action_delete_video);
        ok(a, "ConfirmationDialog");
        rows(a, 1);
        assertEquals(1, db(() -> AppDb.instance.pixmapDao().findByIds(Collections.singletonList(7))).size());
        rowMenu(a, rows(a, 1), 0, R.id.action_delete_video);
        ok(a, "ConfirmationDialog");
        TestApp.waitFor(() -> a.findViewById(R.id.no_items_message).isShown());
        assertTrue(db(() -> AppDb.instance.pixmapDao().findByIds(Collections.singletonList(7))).isEmpty());
    }

    // ---- the app as a user drives it -------------------------------------------------------

    /** The editor open on a shared image of the given size. */
    static MainActivity editor(int width, int height) throws Exception {
        File file = TestApp.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in"), "photo.png", width, height);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setClipData(ClipData.newRawUri(null, Uri.fromFile(file)));
        MainActivity activity = TestApp.start(intent);
        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment && EditorViewModel.foregroundPhoto != null);
        return activity;
    }

    /** Another app shares an image into the running app. */
    static void share(MainActivity a, int width, int height) throws Exception {
        File file = TestApp.image(new File(a.getCacheDir(), "in"), "shared" + width + ".png", width, height);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setClipData(ClipData.newRawUri(null, Uri.fromFile(file)));
        a.onNewIntent(intent);
        TestApp.waitFor(() -> a.currentFragment instanceof MainFragment && EditorViewModel.foregroundPhoto != null
                && EditorViewModel.foregroundPhoto.getWidth() == width);
    }

    static void drawer(MainActivity a, int id) {
        a.binding.navView.getMenu().performIdentifierAction(id, 0);
        TestApp.idle();
    }

    /** Taps the toolbar icon with the given label. */
    static void action(MainActivity a, int labelRes) {
        // The toolbar's icons are diffed on a background thread, so a new set may still be coming.
        long end = System.currentTimeMillis() + 10_000;
        do {
            TestApp.settle(0);
            RecyclerView row = a.binding.rvToolbarHor;
            for (int i = 0; i < row.getChildCount(); i++) {
                View button = row.getChildAt(i).findViewById(R.id.button);
                if (a.getString(labelRes).contentEquals(button.getContentDescription())) {
                    button.performClick();
                    TestApp.idle();
                    return;
                }
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no toolbar icon " + a.getString(labelRes));
    }

    static boolean notBusy(MainActivity a) {
        return a.binding.pleaseWaitScreen.getVisibility() != View.VISIBLE;
    }

    static DialogFragment dialog(MainActivity a, String tag) {
        TestApp.idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return d != null && d.isAdded() && !d.isRemoving() ? d : null;
    }

    static void ok(MainActivity a, String tag) {
        dialog(a, tag).requireView().findViewById(R.id.ok).performClick();
        TestApp.idle();
    }

    static EditText nameField(MainActivity a) {
        return dialog(a, "ProjectName").requireView().findViewById(R.id.title);
    }

    static void enterName(MainActivity a, String name) {
        nameField(a).setText(name);
        ok(a, "ProjectName");
    }

    /** Enters name in the project name dialog that is open and waits for the project to be stored. */
    static void save(MainActivity a, String name) {
        enterName(a, name);
        TestApp.waitFor(() -> a.getViewModel().currentProject != null && name.equals(a.getViewModel().currentProject.title)
                && !EditorViewModel.saveChanges);
    }

    static void save(MainActivity a, int drawerItem, String name) {
        drawer(a, drawerItem);
        save(a, name);
    }

    /** The My projects list once it shows count rows. */
    static RecyclerView rows(MainActivity a, int count) {
        TestApp.waitFor(() -> a.currentFragment instanceof MyProjectsFragment);
        RecyclerView list = a.findViewById(R.id.rv_projects);
        TestApp.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    /** Opens a row's "more" menu and taps the item with the given id in the popup. */
    static void rowMenu(MainActivity a, RecyclerView list, int row, int itemId) {
        list.getChildAt(row).findViewById(R.id.show_more).performClick();
        popupItem(a, itemId);
    }

    static void popupItem(MainActivity a, int itemId) {
        TestApp.idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ListView menu = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        throw new AssertionError("no menu item");
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the stored projects ----------------------------------------------------------------

    /** Runs a query on the app's database off the main thread, as Room requires. */
    static <T> T db(Callable<T> query) {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            thread.shutdown();
        }
    }

    static Project project(int id) {
        return db(() -> AppDb.instance.projectDao().findFullById(id));
    }

    static List<ProjectSummary> projects() {
        return AppDb.instance == null ? Collections.emptyList() : db(() -> AppDb.instance.projectDao().findByParentId(0));
    }
}
