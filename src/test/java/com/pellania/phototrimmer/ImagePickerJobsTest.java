/*
 * Robolectric tests that drive MainActivity through its image picker screen. The picker lists
 * images from a fake media store, and tapping one loads it into the editor as the foreground or
 * the background. The tests also cover the picker's camera, document and Google Photos buttons.
 * Each test first clears FileProvider's cached roots and registers DeviceMediaStore for the media
 * authority, then starts the activity and opens the picker through the landing gallery button with
 * storage access granted. Because the app's loading is asynchronous, each test polls with
 * TestApp.waitFor. The static helpers openPicker, grid and tapThumbnail are also called from
 * LandingJobsTest.
 */
package com.pellania.phototrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.google.android.material.navigation.NavigationView;
import com.pellania.phototrimmer.fragments.ImagePickerFragment;
import com.pellania.phototrimmer.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.drawing.EditorViewModel;
import app.ui.actions.ThreeOptionsDialog;

/** The image picker (jobs P1-P3): the device's images in a grid, a tap returns one, the picker's own sources. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerJobsTest {
    /**
     * Cache subfolder where TestApp.image writes this test's images. It is rebuilt in setUp from
     * the application of the current run.
     */
    private File dir;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Roots cached by an earlier test would point at that test's files dir. Clearing them
        // first lets the app's FileProvider resolve URIs against this run's directories.
        LandingJobsTest.forgetFileProviderRoots();
        // Registers a fresh provider instance for each test, so its file list starts empty.
        DeviceMediaStore.install();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made");
    }

    @Test
    public void gridListsTheDevicesImagesAndFollowsTheirChanges() throws IOException {
        MainActivity activity = TestApp.start();
        ImagePickerFragment picker = openPicker(activity);
        View noItems = activity.findViewById(R.id.no_items_message);
        // With nothing inserted, the adapter has zero items and the empty-state message is
        // visible.
        assertEquals(0, grid(activity).getCount());
        assertTrue(noItems.isShown());

        // Each add goes through insert, which calls notifyChange. The picker reloads
        // asynchronously, so the count is polled rather than asserted at once.
        DeviceMediaStore.add(TestApp.image(dir, "a.png", 40, 30), TestApp.image(dir, "b.png", 50, 30));
        TestApp.waitFor(() -> grid(activity).getCount() == 2);
        // b.png is inserted second, so insert returns ID 2 (files.size() after the add). Query
        // walks the list backwards, so b.png comes first and is expected as images.get(0).
        assertFalse(noItems.isShown());
        // newest first, each cell a MediaStore row
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2),
                picker.images.get(0).contentUri);
        // getCount reflects the adapter, but getChildCount counts laid-out views, so the looper is
        // idled before checking that both cells exist.
        TestApp.idle();
        assertEquals(2, grid(activity).getChildCount());
    }

    @Test
    public void tappedThumbnailBecomesTheEditorsBackgroundImage() throws IOException {
        // The 120x90 photo is shared into the app as the foreground. The 64x48 backdrop is the
        // only row in the store, so the grid will hold exactly one cell.
        File photo = TestApp.image(dir, "photo.png", 120, 90);
        DeviceMediaStore.add(TestApp.image(dir, "backdrop.png", 64, 48));
        MainActivity activity = TestApp.start(LandingJobsTest.shareIntent(photo));
        LandingJobsTest.assertEditorWith(activity, 120, 90);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_background, 0);
        // Idling lets the dialog tagged "BackgroundDialog" be committed before findFragmentByTag
        // looks it up.
        TestApp.idle();
        ((ThreeOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("BackgroundDialog"))
                .binding.option3.performClick();
        TestApp.idle();
        // Option three leads to a storage permission request, which is granted here.
        LandingJobsTest.answerPermission(activity, true);
        // Tapping needs a laid-out child, so the test waits for both the picker screen and its
        // single cell.
        TestApp.waitFor(() -> activity.currentFragment instanceof ImagePickerFragment && grid(activity).getChildCount() == 1);
        tapThumbnail(activity, 0);

        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment && EditorViewModel.backgroundPhoto != null);
        // A 64x48 background shows that the tapped store image, not the shared photo, became the
        // background.
        assertEquals(64, EditorViewModel.backgroundPhoto.getWidth());
        assertEquals(48, EditorViewModel.backgroundPhoto.getHeight());
    }

    @Test
    public void pickersCameraPhotoGoesToTheEditor() throws IOException {
        MainActivity activity = TestApp.start();
        openPicker(activity);
        // The camera button asks for the write storage permission before any camera intent is
        // started.
        activity.findViewById(R.id.fab_from_camera).performClick();
        TestApp.idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, LandingJobsTest.answerPermission(activity, true)[0]);

        // Once permission is granted, the app starts ACTION_IMAGE_CAPTURE for a result.
        // Robolectric records that intent instead of running a camera.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes the photo where it was asked to and returns no data
        LandingJobsTest.writeTo(activity, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                TestApp.image(dir, "shot.png", 130, 70));
        // The result data is null, so the editor can only get the photo from the EXTRA_OUTPUT URI
        // that the app chose.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        LandingJobsTest.assertEditorWith(activity, 130, 70);
    }

    @Test
    public void pickersGalleryButtonReturnsTheDocumentToLanding() throws IOException {
        MainActivity activity = TestApp.start();
        openPicker(activity);
        activity.findViewById(R.id.fab_from_gallery).performClick();
        // No permission prompt sits in between here; the next recorded activity is the document
        // picker itself.
        ShadowActivity.IntentForResult documents = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.getAction());
        // The result carries a file URI to a 70x50 image, and the editor must open on it.
        shadowOf(activity).receiveResult(documents.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestApp.image(dir, "doc.png", 70, 50))));

        LandingJobsTest.assertEditorWith(activity, 70, 50);
    }

    @Test
    public void pickersGooglePhotosButtonReturnsItsImageToLanding() throws IOException {
        // Registering the package is what makes the picker show its Google Photos button;
        // pickerErrorPaths checks that the button is hidden without it.
        LandingJobsTest.installGooglePhotos();
        MainActivity activity = TestApp.start();
        openPicker(activity);
        View photosButton = activity.findViewById(R.id.fab_google_photos);
        assertTrue(photosButton.isShown());
        photosButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick intent is aimed at that one package rather than at any gallery.
        assertEquals("com.google.android.apps.photos", pick.intent.getPackage());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestApp.image(dir, "gp.png", 90, 60))));

        LandingJobsTest.assertEditorWith(activity, 90, 60);
    }

    @Test
    public void pickerErrorPaths() throws IOException {
        // Google Photos not installed: no button; camera refused: no camera; nothing returned: picker stays
        MainActivity activity = TestApp.start();
        openPicker(activity);
        // installGooglePhotos is not called in this test, so the button must stay hidden.
        assertFalse(activity.findViewById(R.id.fab_google_photos).isShown());

        activity.findViewById(R.id.fab_from_camera).performClick();
        LandingJobsTest.answerPermission(activity, false);
        // After a refusal, no camera intent may be queued.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.fab_from_gallery).performClick();
        ShadowActivity.IntentForResult documents = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with null data must leave the picker on screen.
        shadowOf(activity).receiveResult(documents.intent, Activity.RESULT_CANCELED, null);
        TestApp.idle();
        assertTrue(activity.currentFragment instanceof ImagePickerFragment);
    }

    /**
     * Taps the landing gallery button, grants the permission it asks for, and waits until the
     * picker is the current fragment. Precondition: the activity is on landing and no other
     * activity-for-result is pending, because answerPermission consumes the next one.
     */
    static ImagePickerFragment openPicker(MainActivity activity) {
        activity.findViewById(R.id.but_from_gallery).performClick();
        TestApp.idle();
        LandingJobsTest.answerPermission(activity, true);
        TestApp.waitFor(() -> activity.currentFragment instanceof ImagePickerFragment);
        return (ImagePickerFragment) activity.currentFragment;
    }

    /**
     * Returns null while the grid is not in the layout; LandingJobsTest checks for null before
     * using it.
     */
    static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.grid);
    }

    /**
     * The position is an index among the laid-out child views, not an adapter position, so callers
     * must first wait until that child exists.
     */
    static void tapThumbnail(MainActivity activity, int position) {
        grid(activity).getChildAt(position).findViewById(R.id.grid_image).performClick();
    }

    /**
     * The device's media store, which Robolectric does not have: images the test inserts are listed
     * (newest first), opened and announced to observers, as Android's MediaProvider does.
     */
    public static final class DeviceMediaStore extends ContentProvider {
        /**
         * The file at index i is the row with ID i+1. The list only grows, because delete removes
         * nothing.
         */
        private final List<File> files = new ArrayList<>();

        static void install() {
            // Registering under MediaStore.AUTHORITY routes every resolver call on a media URI to
            // this class.
            Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        }

        /** Inserts the images through the ContentResolver, as a camera or download would. */
        static void add(File... images) {
            for (File image : images) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, image.getPath());
                // Inserting through the resolver rather than appending to the list directly makes
                // insert run its notifyChange, so observing screens reload.
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are fixed whatever projection is asked for, and selection, args and
            // sortOrder are ignored.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
            for (int i = files.size() - 1; i >= 0; i--) {
                // The collection URI matches every row. The || short-circuit keeps parseId away
                // from that URI, whose last segment is not a number. For an item URI ending in 2
                // with two files, only i=1 matches and yields (2, "b.png", its path).
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == i + 1) {
                    rows.addRow(new Object[]{i + 1, files.get(i).getName(), files.get(i).getPath()});
                }
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as PNG, whatever the file is.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(new File(values.getAsString(MediaStore.Images.Media.DATA)));
            // Notifying on the collection URI is what makes the picker's observer reload the grid.
            getContext().getContentResolver().notifyChange(uri, null);
            // The ID equals the new list size, so the first insert gets 1 and the second gets 2,
            // matching what query reports.
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Subtracting one from the URI's ID gives the list index. The file is opened read-only
            // whatever mode is requested.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is removed; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing changes; zero rows are reported.
            return 0;
        }
    }
}
