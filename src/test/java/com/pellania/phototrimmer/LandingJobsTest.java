/*
 * Robolectric tests for the landing screen: each of the camera, gallery picker, Google Photos and
 * document buttons brings an image into the editor. The tests also cover the drawer's
 * destinations, the back-to-exit dialog and the first-run tutorial. Failure cases include a
 * refused permission, a cancelled result, a file that is not an image and a stream that breaks
 * partway through. Runtime permission prompts are answered by feeding the REQUEST_PERMISSIONS
 * result intent back to the activity, and other apps' answers arrive through
 * ShadowActivity.receiveResult. The tests then poll with TestApp.waitFor until the app's
 * asynchronous loading lands. The static helpers here, for permissions, editor checks and faked
 * apps, are shared with ImagePickerJobsTest, and this file in turn uses that test's media store.
 */
package com.pellania.phototrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;
import com.pellania.phototrimmer.fragments.HelpFragment;
import com.pellania.phototrimmer.fragments.LandingFragment;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.fragments.MyImagesFragment;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.drawing.EditorViewModel;
import app.ui.actions.ThreeOptionsDialog;
import app.ui.dialog.ContentDialog;

/** Landing (jobs L1-L7): the four image sources into the editor, the drawer, exit, the first-run tutorial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandingJobsTest {
    /**
     * Cache subfolder for images made by TestApp.image; it is rebuilt per test from the current
     * application.
     */
    private File dir;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Same per-test reset as ImagePickerJobsTest: it drops stale FileProvider roots and
        // registers an empty media store.
        forgetFileProviderRoots();
        ImagePickerJobsTest.DeviceMediaStore.install();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made");
    }

    @Test
    public void cameraPhotoOpensInTheEditor() throws IOException {
        MainActivity activity = TestApp.start();
        activity.findViewById(R.id.but_from_camera).performClick();
        // The first permission name in the request must be write storage; the grant lets the
        // camera intent follow.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answerPermission(activity, true)[0]);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app chose the output URI. writeTo does what a camera app would, placing a 160x120
        // image there.
        writeTo(activity, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), TestApp.image(dir, "shot.png", 160, 120));
        // Null data is what a camera returns when EXTRA_OUTPUT was given, so the app must read its
        // own URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEditorWith(activity, 160, 120);
    }

    @Test
    public void galleryImageChosenInThePickerOpensInTheEditor() throws IOException {
        // old.png gets ID 1 and new.png gets ID 2. The store lists newest first, so child 0 is the
        // 150x100 image.
        ImagePickerJobsTest.DeviceMediaStore.add(TestApp.image(dir, "old.png", 20, 20), TestApp.image(dir, "new.png", 150, 100));
        MainActivity activity = TestApp.start();
        ImagePickerJobsTest.openPicker(activity);
        TestApp.waitFor(() -> ImagePickerJobsTest.grid(activity).getChildCount() == 2);

        ImagePickerJobsTest.tapThumbnail(activity, 0);

        assertEditorWith(activity, 150, 100);
    }

    @Test
    public void googlePhotosImageOpensInTheEditor() throws IOException {
        installGooglePhotos();
        MainActivity activity = TestApp.start();
        // The Google Photos button also asks for a permission before it starts the pick intent.
        activity.findViewById(R.id.but_from_google_photos).performClick();
        answerPermission(activity, true);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("com.google.android.apps.photos", pick.intent.getPackage());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestApp.image(dir, "gp.png", 140, 80))));

        assertEditorWith(activity, 140, 80);
    }

    @Test
    public void otherAppsDocumentOpensInTheEditor() throws IOException {
        MainActivity activity = TestApp.start();
        // The button for other apps leads to ACTION_OPEN_DOCUMENT after its permission prompt.
        activity.findViewById(R.id.but_from_others).performClick();
        answerPermission(activity, true);

        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestApp.image(dir, "doc.png", 110, 70))));

        assertEditorWith(activity, 110, 70);
    }

    @Test
    public void drawerOpensMyProjectsMyImagesAndHelp() {
        MainActivity activity = TestApp.start();
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        // My projects opens without any permission prompt, and back returns to landing.
        drawer.getMenu().performIdentifierAction(R.id.destination_my_projects, 0);
        TestApp.waitFor(() -> activity.currentFragment instanceof MyProjectsFragment);
        activity.onBackPressed();
        TestApp.waitFor(() -> activity.currentFragment instanceof LandingFragment);

        // My images needs read access first
        drawer.getMenu().performIdentifierAction(R.id.destination_my_images, 0);
        // Idling lets the app issue its read permission request before answerPermission looks for
        // it.
        TestApp.idle();
        answerPermission(activity, true);
        TestApp.waitFor(() -> activity.currentFragment instanceof MyImagesFragment);
        activity.onBackPressed();
        TestApp.waitFor(() -> activity.currentFragment instanceof LandingFragment);

        drawer.getMenu().performIdentifierAction(R.id.destination_help, 0);
        TestApp.waitFor(() -> activity.currentFragment instanceof HelpFragment);
    }

    @Test
    public void backAsksToExitAndYesFinishes() {
        MainActivity activity = TestApp.start();
        // On landing, back does not finish the activity; it shows the dialog tagged
        // "ExitWithAdDialog".
        activity.onBackPressed();
        TestApp.idle();
        ContentDialog dialog = (ContentDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        assertEquals(activity.getString(R.string.exit_app_quest), dialog.binding.titleText.getText().toString());
        assertFalse(activity.isFinishing());

        // The dialog's action button confirms the exit, after which the activity is finishing.
        dialog.binding.actionButton.performClick();
        TestApp.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tutorialPlaysTheVideoAndUnderstoodIsRemembered() {
        // The activity is built straight through Robolectric, and the tutorial covers the landing
        // buttons, so the camera button is not shown yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        assertFalse(activity.findViewById(R.id.but_from_camera).isShown());

        activity.findViewById(R.id.tutorial_play).performClick();
        // Playing the tutorial starts an ACTION_VIEW intent on a web address; only its prefix is
        // checked.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getData().toString().startsWith("https://www.youtube.com/"));

        activity.findViewById(R.id.tutorial_understood).performClick();
        TestApp.idle();
        // After "Understood" the tutorial container is gone from the hierarchy, so findViewById
        // returns null.
        assertNull(activity.findViewById(R.id.tutorial_container));
        assertTrue(activity.findViewById(R.id.but_from_camera).isShown());
        // The default passed to getBoolean is true, so this assert passes only if false was
        // actually stored under "key_st".
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_st", true));

        // A second activity reads that stored flag and starts without the tutorial.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        assertNull(again.findViewById(R.id.tutorial_container));
    }

    @Test
    public void imageSourceErrorPaths() throws IOException {
        // Google Photos not installed: no button
        MainActivity activity = TestApp.start();
        // The package was not installed in this test, so the Google Photos button is hidden.
        assertFalse(activity.findViewById(R.id.but_from_google_photos).isShown());

        // permission refused: no camera is started
        activity.findViewById(R.id.but_from_camera).performClick();
        answerPermission(activity, false);
        // After a refusal, no camera intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // no image returned: Landing stays, nothing is loaded
        activity.findViewById(R.id.but_from_others).performClick();
        answerPermission(activity, true);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled document pick with null data must leave landing as it was.
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        TestApp.idle();
        assertTrue(activity.currentFragment instanceof LandingFragment);

        // a file that is no image: the generic error, Landing ready again
        activity.findViewById(R.id.but_from_others).performClick();
        // Permission was granted earlier in this test, so no prompt comes first; the next recorded
        // activity is the document picker.
        open = shadowOf(activity).getNextStartedActivityForResult();
        // The file has a .png name, but its content is text, so decoding it as an image fails.
        File text = new File(dir, "notes.png");
        // No image has been made yet in this test, so dir may not exist; Files.write needs the
        // parent folder.
        dir.mkdirs();
        Files.write(text.toPath(), "not an image".getBytes());
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.currentFragment instanceof LandingFragment);
        // An alpha of exactly 1 (delta 0) means the camera button is back at full opacity after
        // the failed load.
        assertEquals(1f, activity.findViewById(R.id.but_from_camera).getAlpha(), 0f);
    }

    @Test
    public void backgroundNamedLikeTheOpenPhotoIsItsOwnImage() throws IOException {
        // the shared photo and the gallery's image have the same file name but are different images
        File photo = TestApp.image(dir, "photo.png", 120, 90);
        // This file has the same name as the shared photo but sits in a "gallery" subfolder and
        // measures 64x48, so the two differ in content and in size.
        ImagePickerJobsTest.DeviceMediaStore.add(TestApp.image(new File(dir, "gallery"), "photo.png", 64, 48));
        // shareIntent starts the app straight on the 120x90 photo, as another app sharing it
        // would.
        MainActivity activity = TestApp.start(shareIntent(photo));
        assertEditorWith(activity, 120, 90);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_background, 0);
        TestApp.idle();
        ((ThreeOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("BackgroundDialog"))
                .binding.option3.performClick();
        TestApp.idle();
        answerPermission(activity, true);
        // The grid is null until the picker is in the layout, hence the null check before counting
        // children.
        TestApp.waitFor(() -> ImagePickerJobsTest.grid(activity) != null && ImagePickerJobsTest.grid(activity).getChildCount() == 1);
        ImagePickerJobsTest.tapThumbnail(activity, 0);

        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment && EditorViewModel.backgroundPhoto != null);
        // The background is 64 wide while the foreground stays 120, so picking the same-named file
        // neither replaced nor reused the open photo.
        assertEquals(64, EditorViewModel.backgroundPhoto.getWidth());
        assertEquals(120, EditorViewModel.foregroundPhoto.getWidth());
    }

    @Test
    public void documentWhoseReadingBreaksOffIsNotOpened() throws IOException {
        // The full bytes of a valid 110x70 PNG; only half of them will be served.
        byte[] png = Files.readAllBytes(TestApp.image(dir, "whole.png", 110, 70).toPath());
        // No provider is registered for this authority; the shadow resolver answers it from the
        // stream registered below.
        Uri document = Uri.parse("content://com.example.documents/document/cut.png");
        // the document's provider delivers the first half, then the connection breaks
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(document,
                new SequenceInputStream(new ByteArrayInputStream(png, 0, png.length / 2), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        // Any read past the first half throws, as a dropped connection would.
                        throw new IOException("connection lost");
                    }
                }));
        MainActivity activity = TestApp.start();
        activity.findViewById(R.id.but_from_others).performClick();
        answerPermission(activity, true);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // The result hands the app the content URI, so it must read through the resolver and hit
        // the failure.
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(document));

        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.currentFragment instanceof LandingFragment);
        // No partial copy may be left under files/images with the document's last path segment as
        // its name.
        assertFalse(new File(new File(activity.getFilesDir(), "images"), "cut.png").exists());
    }

    /** Google Photos installed on the device, as its package manager lists it. */
    static void installGooglePhotos() {
        // The package gets an ApplicationInfo with a matching package name and a 48x48 blank icon,
        // so package manager lookups of its info and icon both succeed.
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.google.android.apps.photos";
        photos.applicationInfo = new ApplicationInfo();
        photos.applicationInfo.packageName = photos.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(photos);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(photos.packageName,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    /** FileProvider keeps its roots per authority in a static map, but each test has its own files dir. */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reflection reaches the private static sCache field of androidx FileProvider. Emptying it
        // makes the next URI lookup rebuild its roots from the current context.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static Intent shareIntent(File image) {
        // ACTION_VIEW with a file URI and the PNG type, as another app sharing an image would send
        // it.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(image), "image/png");
    }

    /** The editor is open on a photo of the given size. */
    static void assertEditorWith(MainActivity activity, int width, int height) {
        // The wait requires the expected width, so a photo left from an earlier step cannot
        // satisfy it. Once it holds, the height and both canvas dimensions must match exactly
        // (delta 0).
        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment
                && EditorViewModel.foregroundPhoto != null && EditorViewModel.foregroundPhoto.getWidth() == width);
        assertEquals(height, EditorViewModel.foregroundPhoto.getHeight());
        assertEquals(width, EditorViewModel.canvasWidth, 0f);
        assertEquals(height, EditorViewModel.canvasHeight, 0f);
    }

    /** The user's answer in the permission dialog the app opened, delivered as Android delivers it. */
    static String[] answerPermission(MainActivity activity, boolean grant) {
        // A runtime permission request shows up as a started-for-result activity with the
        // REQUEST_PERMISSIONS action. The app's request must be the next one recorded, or the
        // asserts fail.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no permission asked", dialog);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.intent.getAction());
        String[] names = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            // Granting in the shadow application makes later permission checks pass; a denial
            // leaves the grant state unchanged.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        // Each requested name gets the same answer, one result per name in request order.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Idling lets the app's permission callback run before the caller continues.
        TestApp.idle();
        // The names are returned so callers can check which permission was asked for.
        return names;
    }

    /** What a camera app does with EXTRA_OUTPUT: writes the photo there. */
    static void writeTo(MainActivity activity, Uri output, File photo) throws IOException {
        // The stream is opened through the activity's resolver, so the app's content URI resolves
        // as it would for a real camera; try-with-resources closes it.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
    }
}
