/*
 * Checks that an open editor survives the app's process ending. The test shares a 400×300 PNG into
 * MainActivity, saves it as project Beach, widens the canvas to 600×300 and switches on the
 * selection brush. It then stops the activity, which writes session.txt. ProjectsJobsTest.endApp
 * drops the process state without the activity being destroyed. A fresh MainActivity must then
 * come back with the same photo path, canvas size, project title, paths record and a fully opaque
 * mask pixel at the canvas's far corner.
 */
package com.pellania.phototrimmer;

import static com.pellania.phototrimmer.ProjectsJobsTest.action;
import static com.pellania.phototrimmer.ProjectsJobsTest.dialog;
import static com.pellania.phototrimmer.ProjectsJobsTest.drawer;
import static com.pellania.phototrimmer.ProjectsJobsTest.ok;
import static com.pellania.phototrimmer.ProjectsJobsTest.save;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.drawing.EditorViewModel;
import com.pellania.phototrimmer.fragments.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Session restore (job R5): the editor, ended with the app, comes back as it was. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h900dp")
public class SessionRestoreTest {
    @Before
    @After
    public void tearDown() {
        ProjectsJobsTest.endApp();
    }

    @Test
    public void editorComesBackAfterTheAppRestarts() throws Exception {
        // TestApp.image makes a PNG whose left half is red and right half blue; at 400 px wide it
        // is narrower than the 600 px canvas set below.
        File photo = TestApp.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in"), "photo.png", 400, 300);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        share.setClipData(ClipData.newRawUri(null, Uri.fromFile(photo)));
        // The controller is built here rather than through TestApp.start because
        // run.pause().stop() needs it later; setup() takes the activity through create, start and
        // resume.
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class, share).setup();
        MainActivity a = run.get();
        TestApp.idle();
        // The first-run tutorial may cover the screen, so its button is tapped only when it is
        // shown.
        View understood = a.findViewById(R.id.tutorial_understood);
        if (understood != null && understood.isShown()) {
            understood.performClick();
        }
        TestApp.waitFor(() -> a.currentFragment instanceof MainFragment && EditorViewModel.foregroundPhoto != null);

        // an open project, a canvas wider than its photo, and the selection brush with its mask
        save(a, R.id.nav_save, "Beach");
        // Opens the canvas-size dialog from the drawer and sets 600×300: 200 px wider than the
        // photo, with the same height.
        drawer(a, R.id.nav_resize_canvas);
        action(a, R.string.width_and_height);
        View sizes = dialog(a, "CanvasSizeDialog").requireView();
        ((EditText) sizes.findViewById(R.id.width)).setText("600");
        ((EditText) sizes.findViewById(R.id.height)).setText("300");
        ok(a, "CanvasSizeDialog");
        // The resize lands asynchronously in the view model's static canvasWidth, so the test
        // polls for it.
        TestApp.waitFor(() -> EditorViewModel.canvasWidth == 600);
        a.findViewById(R.id.but_trim_select).performClick();
        TestApp.waitFor(() -> a.getViewModel().isCloneMode());
        // The project record and photo path are captured now, while the first process is alive, so
        // they can be compared after restart.
        String paths = a.getViewModel().buildProjectRecord("Beach").paths;
        String image = EditorViewModel.foregroundPhoto.path;

        // the app goes to the background and its process ends there (a killed process gets no
        // onDestroy, so its view model is not cleared)
        File session = new File(a.getFilesDir(), "session.txt");
        // Deleting the file first means the length check below is only satisfied by a file written
        // during this stop.
        session.delete();
        // Pause and stop without destroy, as when a backgrounded process is killed.
        run.pause().stop();
        TestApp.waitFor(() -> session.length() > 0);
        ProjectsJobsTest.endApp();

        // A plain ACTION_MAIN start with no shared image, so the editor can only come back from
        // the stored session.
        MainActivity b = TestApp.start();
        TestApp.waitFor(() -> b.currentFragment instanceof MainFragment && EditorViewModel.foregroundPhoto != null
                && b.getViewModel().isCloneMode());
        assertEquals(image, EditorViewModel.foregroundPhoto.path);
        // canvasWidth and canvasHeight are cast to int before being compared with the expected
        // sizes.
        assertEquals(600, (int) EditorViewModel.canvasWidth);
        assertEquals(300, (int) EditorViewModel.canvasHeight);
        assertEquals("Beach", b.getViewModel().currentProject.title);
        assertEquals(paths, b.getViewModel().buildProjectRecord("Beach").paths);
        // the whole selection mask comes back, across the canvas's full width
        assertEquals(255, Color.alpha(b.getViewModel().cloneMask.tempBitmap.getPixel(599, 299)));
    }
}
