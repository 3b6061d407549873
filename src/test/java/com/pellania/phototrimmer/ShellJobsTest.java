/*
 * Drives MainActivity under Robolectric the way a user would. It taps toolbar icons and drawer
 * items, types in the search box, sends share and "open with" intents and answers dialogs. It then
 * checks fragments, views, toasts, preferences and started intents. setUp calls TestApp.newProcess
 * first, so every test gets a fresh view model factory and database. The private helpers build
 * share intents, seed the Room database, find toolbar icons and list rows by index, grant
 * permissions, send touches and run animation frames. Results produced on background threads are
 * awaited with TestApp.waitFor, which polls for up to ten seconds while running the main looper.
 */
package com.pellania.phototrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.pellania.phototrimmer.db.AppDb;
import com.pellania.phototrimmer.fragments.DrawingFragment;
import com.pellania.phototrimmer.fragments.HelpFragment;
import com.pellania.phototrimmer.fragments.LandingFragment;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Executors;

import app.drawing.EditorViewModel;
import app.project.data.Project;

/** The activity shell (jobs S1-S8) and Help (R6): toolbar, drawer, search, shared images, overlays, prompts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest {
    /**
     * Cache subfolder where the test images are written; TestApp.image creates it when it is
     * missing.
     */
    private File dir;
    /**
     * The app's default preferences, so tests can seed rater and rotation keys and read back what
     * the activity stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Must run before any activity starts, or view models would receive an earlier test's
        // Application and database.
        TestApp.newProcess();
    }

    @Test
    public void startsWithToolbarDrawerActionRowAndMoreList() {
        MainActivity activity = TestApp.start();

        assertTrue(activity.currentFragment instanceof LandingFragment);
        assertTrue(activity.binding.toolbar.isShown());
        assertEquals(activity.getString(R.string.app_name), activity.binding.toolbarTitle.getText().toString());
        assertTrue(activity.binding.navButton.isShown());
        // On Landing the horizontal row holds a single Help icon, and the vertical "more" list
        // stays hidden.
        assertEquals(1, activity.binding.rvToolbarHor.getChildCount());
        assertEquals(activity.getString(R.string.help), icon(activity, 0).getContentDescription());
        assertFalse(activity.binding.rvToolbarVer.isShown());
        assertFalse(activity.binding.rootView.isDrawerOpen(activity.binding.navView));
        assertTrue(activity.binding.navView.getMenu().findItem(R.id.destination_my_projects).isVisible());
        assertTrue(activity.binding.navView.getMenu().findItem(R.id.nav_screen_rotation).isVisible());
        assertFalse(activity.binding.navView.getMenu().findItem(R.id.nav_save).isVisible());
    }

    @Test
    public void toolbarNavIconActionIconsAndMoreItemsReachTheScreen() throws Exception {
        // Two stored projects keep My projects non-empty, which openMyProjects waits for.
        storeProjects("Beach", "Mountain");
        MainActivity activity = TestApp.start();
        // the nav icon opens the drawer on Landing, and closes it again
        activity.binding.navButton.performClick();
        // The drawer slides open over an animation, so its state is read only after settle has run
        // the frames.
        settle(activity);
        assertTrue(activity.binding.rootView.isDrawerOpen(activity.binding.navView));
        activity.binding.navButton.performClick();
        settle(activity);
        assertFalse(activity.binding.rootView.isDrawerOpen(activity.binding.navView));

        // a long press shows an icon's label, a tap reaches the screen (Help), the back arrow returns
        icon(activity, 0).performLongClick();
        assertEquals(activity.getString(R.string.help), ShadowToast.getTextOfLatestToast());
        icon(activity, 0).performClick();
        TestApp.waitFor(() -> activity.currentFragment instanceof HelpFragment);
        activity.binding.navButton.performClick();
        TestApp.waitFor(() -> activity.currentFragment instanceof LandingFragment);

        // My projects has more icons than fit: the last ones wait in the "more" list
        MyProjectsFragment projects = openMyProjects(activity);
        // My projects shows two icons; index 1 opens the vertical "more" list, whose row 1 is
        // multi-selection.
        assertEquals(2, activity.binding.rvToolbarHor.getChildCount());
        icon(activity, 1).performClick();
        settle(activity);
        RecyclerView more = activity.binding.rvToolbarVer;
        assertTrue(more.isShown());
        assertEquals(activity.getString(R.string.multi_selection), label(more, 1));
        more.getChildAt(1).findViewById(R.id.row_item).performLongClick();
        assertEquals(activity.getString(R.string.multi_selection), ShadowToast.getTextOfLatestToast());
        // the back arrow first closes the list
        activity.binding.navButton.performClick();
        settle(activity);
        assertFalse(more.isShown());
        assertTrue(activity.currentFragment instanceof MyProjectsFragment);

        icon(activity, 1).performClick();
        settle(activity);
        more.getChildAt(1).findViewById(R.id.row_item).performClick();
        settle(activity);
        // Choosing multi-selection switches the adapter into selection mode, sets the title to the
        // selected_colon text followed by a count of 0, and closes the list.
        assertTrue(projects.mAdapter.selectionMode);
        assertEquals(activity.getString(R.string.selected_colon) + 0, activity.binding.toolbarTitle.getText().toString());
        assertFalse(more.isShown());
    }

    @Test
    public void searchBoxFiltersMyProjects() throws Exception {
        // Two of the three titles begin with "Beach", so the lowercase query "beach" matching two
        // rows shows that matching ignores case.
        storeProjects("Beach", "Mountain", "Beach at night");
        MainActivity activity = TestApp.start();
        MyProjectsFragment projects = openMyProjects(activity);
        RecyclerView list = activity.findViewById(R.id.rv_projects);
        assertEquals(3, list.getChildCount());

        // On My projects, icon 0 opens the search box in place of the title.
        icon(activity, 0).performClick();
        TestApp.idle();
        SearchView search = activity.binding.searchView;
        assertTrue(search.isShown());
        assertFalse(activity.binding.toolbarTitle.isShown());
        assertEquals(activity.getString(R.string.project_name), search.getQueryHint().toString());

        search.setQuery("beach", false);
        // The list updates asynchronously (TestApp notes that lists are diffed on a background
        // thread), so the row count is polled.
        TestApp.waitFor(() -> list.getChildCount() == 2);
        assertTrue(title(list, 0).startsWith("Beach") && title(list, 1).startsWith("Beach"));
        // Submitting a query that matches no title empties the list and shows the no-items
        // message.
        search.setQuery("sea", true);
        TestApp.waitFor(() -> list.getChildCount() == 0);
        assertTrue(activity.findViewById(R.id.no_items_message).isShown());

        // the box's close button clears the text, a second tap closes the box
        View close = search.findViewById(search.getContext().getResources().getIdentifier("search_close_btn", "id", "android"));
        close.performClick();
        TestApp.waitFor(() -> list.getChildCount() == 3);
        assertTrue(search.isShown());
        close.performClick();
        TestApp.idle();
        assertFalse(search.isShown());
        assertTrue(activity.binding.toolbarTitle.isShown());
        assertTrue(activity.currentFragment == projects);
    }

    @Test
    public void sharedOrOpenedImageOpensInTheEditor() throws IOException {
        MainActivity activity = TestApp.start(share(TestApp.image(dir, "shared.png", 160, 100)));
        assertEditorWith(activity, 160, 100);

        // "open with" while the app runs: the editor's photo is replaced
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(TestApp.image(dir, "opened.png", 90, 140)), "image/png"));
        assertEditorWith(activity, 90, 140);
        // canvasWidth is a float; a delta of 0 demands exactly 90.
        assertEquals(90, EditorViewModel.canvasWidth, 0f);
    }

    @Test
    public void sharedItemsThatAreNoImageLeaveTheScreenAsItWas() throws IOException {
        // a share without an image: Landing stays as it is
        MainActivity activity = TestApp.start(new Intent(Intent.ACTION_SEND).setType("image/png"));
        assertTrue(activity.currentFragment instanceof LandingFragment);
        assertNull(ShadowToast.getLatestToast());

        // an unreadable image: the generic error, Landing ready again
        dir.mkdirs();
        // A text file with a .png name: both its name and its MIME type claim an image, yet
        // decoding fails.
        File text = new File(dir, "notes.png");
        java.nio.file.Files.write(text.toPath(), "no image".getBytes());
        activity.onNewIntent(share(text));
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.currentFragment instanceof LandingFragment);
        // The please-wait overlay fades out, so the frames are run before checking that it is
        // hidden.
        settle(activity);
        assertFalse(activity.binding.pleaseWaitScreen.isShown());

        // in the editor an unreadable "open with" keeps the photo
        activity.onNewIntent(share(TestApp.image(dir, "shared.png", 120, 80)));
        assertEditorWith(activity, 120, 80);
        // An unreadable file opened while the editor shows a 120×80 photo must leave that photo in
        // place.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(text), "image/png"));
        TestApp.idle();
        settle(activity);
        assertEditorWith(activity, 120, 80);
        assertFalse(activity.binding.pleaseWaitScreen.isShown());
    }

    @Test
    public void pleaseWaitOverlayCoversTheScreenWhileWorkRunsAndKeyboardIsDetected() throws IOException {
        MainActivity activity;
        // the shared photo is stored with the session, which waits while the canvas is locked
        synchronized (MainActivity.lock) {
            activity = TestApp.start(share(TestApp.image(dir, "shared.png", 100, 100)));
            assertTrue(activity.binding.pleaseWaitScreen.isShown());
            assertTrue(activity.binding.progressCircle.isShown());
        }
        assertEditorWith(activity, 100, 100);
        settle(activity);
        assertFalse(activity.binding.pleaseWaitScreen.isShown());

        // the soft keyboard covers the lower 300 px of the window, then goes away
        assertFalse(activity.keyboardShown);
        // keyboardShown must turn true once the display is 300 px shorter and a global layout pass
        // runs, and false again after the height is restored.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        View root = activity.getWindow().getDecorView();
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        display.setHeight(height - 300);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(activity.keyboardShown);
        display.setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(activity.keyboardShown);
    }

    @Test
    public void ratingPromptRateLaterNeverAndTheReviewFlow() {
        // fifth launch, first one four days ago: Play (absent here) gives no review, the app asks itself
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        // Three launches already counted, so this start is the fifth.
        prefs.edit().putInt("raterLaunches", 4).putLong("raterFirstLaunch", fourDaysAgo).commit();
        MainActivity activity = TestApp.start();
        AlertDialog prompt = prompt();
        assertEquals(activity.getString(R.string.rate_title), ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // Later: no prompt for three days
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestApp.idle();
        assertTrue(prefs.getLong("lastRemindMeLater", 0) > fourDaysAgo);
        assertTrue(prefs.getBoolean("showRater", true));
        // Reset so that getLatestDialog only reports a dialog shown by the next start.
        ShadowDialog.reset();
        TestApp.start();
        assertNull(ShadowDialog.getLatestDialog());

        // three days on: No, thanks ends the prompts
        prefs.edit().putLong("lastRemindMeLater", fourDaysAgo).commit();
        TestApp.start();
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(prefs.getBoolean("showRater", true));
        ShadowDialog.reset();
        TestApp.start();
        assertNull(ShadowDialog.getLatestDialog());

        // on another install, Rate opens the store page and ends the prompts too
        prefs.edit().clear().putInt("raterLaunches", 4).putLong("raterFirstLaunch", fourDaysAgo).commit();
        MainActivity last = TestApp.start();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent store = shadowOf(last).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first attempt uses the market scheme with the app's package id.
        assertEquals("market://details?id=com.pellania.phototrimmer", store.getData().toString());
        assertFalse(prefs.getBoolean("showRater", true));

        // no store app on the device: the store's web page opens in the browser
        prefs.edit().clear().putInt("raterLaunches", 4).putLong("raterFirstLaunch", fourDaysAgo).commit();
        // With checkActivities on, starting an activity that nothing resolves fails; only a
        // browser for https VIEW is registered, so the app falls back to the store's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        MainActivity noStore = TestApp.start();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.pellania.phototrimmer",
                shadowOf(noStore).getNextStartedActivity().getData().toString());
    }

    @Test
    public void continueOnTheResultScreenGoesBackWithoutAnAd() throws IOException {
        MainActivity activity = TestApp.start(share(TestApp.image(dir, "shared.png", 80, 60)));
        assertEditorWith(activity, 80, 60);
        // the ad service stand-in never loads an ad
        assertNull(activity.interstitialAd);

        activity.findViewById(R.id.but_export).performClick();
        TestApp.idle();
        // Export first requests a permission; grant answers it so the export dialog appears.
        grant(activity, shadowOf(activity).getLastRequestedPermission());
        DialogFragment export = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
        export.requireView().findViewById(R.id.ok).performClick();
        TestApp.waitFor(() -> activity.currentFragment instanceof DrawingFragment);

        activity.findViewById(R.id.button_continue).performClick();
        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment);
        // No lastIntersTime key means no interstitial display time was recorded.
        assertFalse(prefs.contains("lastIntersTime"));
        assertEditorWith(activity, 80, 60);
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void screenRotationLockIsKeptAsSetting() throws IOException {
        MainActivity activity = TestApp.start();
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_screen_rotation, 0);
        TestApp.idle();
        View lock = rotationDialog(activity).findViewById(R.id.lock_rotation);
        // each option shows its whole word inside the dialog's window, so a user can read and tap it
        for (TextView option : new TextView[] {(TextView) lock, rotationDialog(activity).findViewById(R.id.unlock_rotation)}) {
            int[] at = new int[2];
            option.getLocationInWindow(at);
            assertTrue(option.getPaint().measureText(option.getText().toString())
                    <= option.getWidth() - option.getTotalPaddingLeft() - option.getTotalPaddingRight());
            assertTrue(at[0] >= 0 && at[0] + option.getWidth() <= option.getRootView().getWidth());
        }
        // A real touch near the text's start, rather than performClick, shows that the visible
        // words themselves take the tap.
        tap(lock);
        TestApp.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        // key_lar stores the lock, and the next start reads it back.
        assertTrue(prefs.getBoolean("key_lar", false));

        // the next start keeps it; the editor's drawer unlocks it
        MainActivity again = TestApp.start(share(TestApp.image(dir, "shared.png", 50, 50)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, again.getRequestedOrientation());
        assertEditorWith(again, 50, 50);
        again.binding.navView.getMenu().performIdentifierAction(R.id.nav_screen_rotation, 0);
        TestApp.idle();
        rotationDialog(again).findViewById(R.id.unlock_rotation).performClick();
        TestApp.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, again.getRequestedOrientation());
        assertFalse(prefs.getBoolean("key_lar", true));
    }

    @Test
    public void helpOpensTheExampleVideoAndThePrivacyPolicy() {
        MainActivity activity = TestApp.start();
        activity.binding.navView.getMenu().performIdentifierAction(R.id.destination_help, 0);
        TestApp.waitFor(() -> activity.currentFragment instanceof HelpFragment);
        assertEquals(activity.getString(R.string.help), activity.binding.toolbarTitle.getText().toString());

        // Opening the example video is also done with a touch on the text; it must start an
        // ACTION_VIEW intent.
        tap(activity.findViewById(R.id.example_of_use));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=example", video.getData().toString());

        activity.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.policies.example/policies/photo_trimmer.php?hl=en_US", policy.getData().toString());

        // On Help, the toolbar's back arrow returns to Landing.
        activity.binding.navButton.performClick();
        TestApp.waitFor(() -> activity.currentFragment instanceof LandingFragment);
    }

    /** An image shared from another app: ACTION_SEND, the stream also in ClipData as Android's sender side puts it. */
    private static Intent share(File image) {
        Uri uri = Uri.fromFile(image);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        send.setClipData(ClipData.newRawUri(null, uri));
        return send;
    }

    /** The editor is open on a photo of the given size. */
    private static void assertEditorWith(MainActivity activity, int width, int height) {
        // The width is part of the wait, because a replaced photo appears asynchronously; the
        // height is checked once the right photo is present.
        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment
                && EditorViewModel.foregroundPhoto != null && EditorViewModel.foregroundPhoto.getWidth() == width);
        assertEquals(height, EditorViewModel.foregroundPhoto.getHeight());
    }

    /** Projects saved in an earlier session, stored as the app stores them. */
    private static void storeProjects(String... titles) throws Exception {
        // Opens its own handle on the database named appDb, apart from AppDb.instance, and closes
        // it after the inserts.
        AppDb db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDb.class, "appDb").build();
        // Room refuses queries on the main thread by default, so the inserts run on an executor;
        // get() blocks until they finish and rethrows any failure.
        Executors.newSingleThreadExecutor().submit(() -> {
            for (String title : titles) {
                Project project = new Project();
                project.title = title;
                // An empty paths record and a 100×100 viewport: enough for a row to be listed.
                project.paths = "";
                project.viewPortWidth = 100;
                project.viewPortHeight = 100;
                db.projectDao().insert(project);
            }
            return null;
        }).get();
        db.close();
    }

    private static MyProjectsFragment openMyProjects(MainActivity activity) {
        activity.binding.navView.getMenu().performIdentifierAction(R.id.destination_my_projects, 0);
        // Projects load from the database asynchronously, so the wait includes a non-empty
        // adapter.
        TestApp.waitFor(() -> activity.currentFragment instanceof MyProjectsFragment
                && ((MyProjectsFragment) activity.currentFragment).mAdapter.getItemCount() > 0);
        settle(activity);
        return (MyProjectsFragment) activity.currentFragment;
    }

    private static String title(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.title)).getText().toString();
    }

    private static View icon(MainActivity activity, int index) {
        // Index into the row's child views, in layout order, then the button inside that cell.
        return activity.binding.rvToolbarHor.getChildAt(index).findViewById(R.id.button);
    }

    private static String label(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.text)).getText().toString();
    }

    private static View rotationDialog(MainActivity activity) {
        // requireView throws if the dialog has not created its view yet, so callers idle first.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ScreenRotationDialog")).requireView();
    }

    /** The rating dialog, once Play's review request has failed. */
    private static AlertDialog prompt() {
        // Polls until an AlertDialog is both the latest dialog and showing, because the app asks
        // only after the review request fails.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The user allows what the app asked for. */
    private static void grant(MainActivity activity, ShadowActivity.PermissionsRequest request) {
        // Grants the permissions in the shadow application, then delivers the result the way the
        // system would, all granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        TestApp.idle();
    }

    /** A finger down and up on the first letters of a view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // 4 px inside the padding lands on the first letters of the text.
        float x = view.getPaddingLeft() + 4;
        float y = view.getPaddingTop() + 4;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after down at the same point, so it counts as a tap, not a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /** Lets animations (drawer, "more" list, overlay fade) run to their end: a second of frames, drawn as the screen draws them. */
    private static void settle(MainActivity activity) {
        View window = activity.getWindow().getDecorView();
        // The bitmap matches the window's size, and drawing into it every frame lets draw-driven
        // animations advance.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 17 ms each run 1,020 ms of main-thread time.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            window.draw(canvas);
        }
    }
}
