/*
 * Robolectric tests for the screen shown after an export and for My images. They cover viewing,
 * sharing, renaming, searching, selecting and deleting exported images. The w600dp-h900dp
 * qualifiers fix the screen size for every test. Storage permissions are granted up front, so no
 * permission prompt interrupts these flows. Dialog, drawer and menu helpers come from
 * ProjectsJobsTest. DeviceMediaStore keeps rows in an in-memory SQLite table and real files under
 * external storage at each row's relative path. It resolves item URIs to an _id, notifies
 * observers on insert, update and delete, and records every cursor it returns so a test can check
 * that the app closes them.
 */
package com.pellania.phototrimmer;

import static com.pellania.phototrimmer.ProjectsJobsTest.action;
import static com.pellania.phototrimmer.ProjectsJobsTest.dialog;
import static com.pellania.phototrimmer.ProjectsJobsTest.drawer;
import static com.pellania.phototrimmer.ProjectsJobsTest.ok;
import static com.pellania.phototrimmer.ProjectsJobsTest.rowMenu;
import static com.pellania.phototrimmer.ProjectsJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.fragments.DrawingFragment;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.fragments.MyImagesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Exported images (jobs R3, R4): the result screen after an export, and the My images screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h900dp")
public class MyImagesJobsTest {
    @Before
    public void setUp() {
        // Paired with the call in tearDown, so endApp runs on both sides of every test.
        ProjectsJobsTest.endApp();
        // handedOut is static and survives between tests, so it is cleared here; the closed-cursor
        // check then sees only this test's cursors.
        DeviceMediaStore.handedOut.clear();
        // Each registration creates a new provider, and onCreate gives it a fresh in-memory
        // database.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        ProjectsJobsTest.endApp();
    }

    @Test
    public void exportOpensTheResultScreenWithViewShareAndContinue() throws Exception {
        // The export below is expected to produce an image 400 wide.
        MainActivity a = ProjectsJobsTest.editor(400, 300);
        a.findViewById(R.id.but_export).performClick();
        ((EditText) dialog(a, "ExportDialog").requireView().findViewById(R.id.output_name)).setText("Trimmed");
        ok(a, "ExportDialog");
        // After the export the result screen, a DrawingFragment, becomes current.
        TestApp.waitFor(() -> a.currentFragment instanceof DrawingFragment);

        // the exported image is in the app's Pictures folder, shown with its name
        Cursor row = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertTrue(row.moveToFirst());
        // The export named "Trimmed" is stored with the .png extension added.
        assertEquals("Trimmed.png", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals(400, BitmapFactory.decodeFile(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).getWidth());
        // With a null projection the columns follow the table definition, so column 0 is _id.
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        row.close();
        // The toolbar shows the name without its extension.
        assertEquals("Trimmed", a.binding.toolbarTitle.getText().toString());
        ImageView preview = a.findViewById(R.id.image_preview);
        // The preview loads asynchronously, so the test waits for its drawable.
        TestApp.waitFor(() -> preview.getDrawable() != null);

        // tap the preview: an image viewer opens it
        preview.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(image, view.getData());
        // Share: the share sheet gets it
        a.findViewById(R.id.button_share).performClick();
        // Sharing goes through a chooser, so the send intent is found in its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Continue (the ad service never has an ad): back to the editor
        a.findViewById(R.id.button_continue).performClick();
        TestApp.waitFor(() -> a.currentFragment instanceof MainFragment);
        // After Continue, the preference "lcdu" is still unset.
        assertNull(PreferenceManager.getDefaultSharedPreferences(a).getString("lcdu", null));
    }

    @Test
    public void myImagesListsOpensSharesRenamesSearchesAndDeletes() throws Exception {
        // Two images go in the app's folder and one in DCIM. Only the app-folder images are
        // expected in the list, so rows waits for 2.
        DeviceMediaStore.add("Beach.png", "Pictures/Photo Trimmer/");
        Uri forest = DeviceMediaStore.add("Forest.png", "Pictures/Photo Trimmer/");
        DeviceMediaStore.add("Camera.png", "DCIM/Camera/");
        MainActivity a = TestApp.start();
        drawer(a, R.id.destination_my_images);
        RecyclerView list = rows(a, 2);
        // Forest was inserted after Beach and is listed first.
        assertEquals("Forest", title(list, 0));
        assertEquals("Beach", title(list, 1));

        // tap: a viewer opens the image; the row menu shares it and shows its route
        list.getChildAt(0).findViewById(R.id.root).performClick();
        assertEquals(forest, shadowOf(a).getNextStartedActivity().getData());
        rowMenu(a, list, 0, R.id.action_share_image);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(forest, send.getParcelableExtra(Intent.EXTRA_STREAM));
        rowMenu(a, list, 0, R.id.action_see_route);
        TextView route = dialog(a, "InfoDialog").requireView().findViewById(R.id.message);
        // The route dialog shows the row's file path on external storage.
        assertEquals(DeviceMediaStore.file("Forest.png", "Pictures/Photo Trimmer/").getPath(), route.getText().toString());
        ok(a, "InfoDialog");

        // rename Forest to Sea; renaming it to Beach, a name taken, fails and keeps both
        rowMenu(a, list, 0, R.id.action_rename_image);
        rename(a, "Sea");
        TestApp.waitFor(() -> "Sea".equals(title(list, 0)));
        assertTrue(DeviceMediaStore.file("Sea.png", "Pictures/Photo Trimmer/").exists());
        rowMenu(a, list, 0, R.id.action_rename_image);
        // Beach.png already exists in the same folder, so the provider throws and the app shows
        // the operation_failed toast; both titles stay unchanged.
        rename(a, "Beach");
        TestApp.waitFor(() -> a.getString(R.string.operation_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sea", title(list, 0));
        assertEquals("Beach", title(list, 1));

        // search, then back to the whole list
        action(a, R.string.search_title);
        // "be" matches only Beach, as Sea does not contain it.
        a.binding.searchView.setQuery("be", false);
        TestApp.waitFor(() -> list.getChildCount() == 1 && "Beach".equals(title(list, 0)));
        // Back leaves search and restores both rows.
        a.onBackPressed();
        TestApp.waitFor(() -> list.getChildCount() == 2);

        // select all / none
        MyImagesFragment screen = (MyImagesFragment) a.currentFragment;
        action(a, R.string.multi_selection);
        action(a, R.string.select_all);
        assertEquals(2, screen.mAdapter.getSelectedCount());
        action(a, R.string.deselect_all);
        assertEquals(0, screen.mAdapter.getSelectedCount());
        // Back leaves multi-selection before the row menu is used again.
        a.onBackPressed();

        // delete one from its menu, then the selected ones
        rowMenu(a, list, 1, R.id.action_delete_image);
        ok(a, "ConfirmationDialog");
        TestApp.waitFor(() -> list.getChildCount() == 1);
        assertFalse(DeviceMediaStore.file("Beach.png", "Pictures/Photo Trimmer/").exists());
        assertEquals("Sea", title(list, 0));
        action(a, R.string.multi_selection);
        list.getChildAt(0).findViewById(R.id.root).performClick();
        action(a, R.string.delete);
        ok(a, "ConfirmationDialog");
        TestApp.waitFor(() -> a.findViewById(R.id.no_items_message).isShown());
        assertFalse(DeviceMediaStore.file("Sea.png", "Pictures/Photo Trimmer/").exists());
        // The DCIM image is never listed, so it is never deleted.
        assertTrue(DeviceMediaStore.file("Camera.png", "DCIM/Camera/").exists());
        assertEquals(a.getString(R.string.no_images_yet), ((TextView) a.findViewById(R.id.no_items_message)).getText().toString());
    }

    @Test
    public void myImagesShowsEachFilesOwnExtensionAndClosesWhatItReads() throws Exception {
        // Only the part after the last dot is expected as the extension: "jpeg", not "2024.jpeg".
        DeviceMediaStore.add("Beach.2024.jpeg", "Pictures/Photo Trimmer/");
        MainActivity a = TestApp.start();
        drawer(a, R.id.destination_my_images);
        RecyclerView list = rows(a, 1);
        assertEquals("jpeg", ((TextView) list.getChildAt(0).findViewById(R.id.extension)).getText().toString());
        // a new image reloads the list; every cursor read from the media store is closed
        DeviceMediaStore.add("Forest.png", "Pictures/Photo Trimmer/");
        TestApp.waitFor(() -> list.getChildCount() == 2);
        // The check also covers cursors the provider opens for itself in update, delete and
        // openFile.
        TestApp.waitFor(() -> DeviceMediaStore.handedOut.stream().allMatch(Cursor::isClosed));
    }

    static RecyclerView rows(MainActivity a, int count) {
        // The screen is waited for first; only then is the list looked up and its row count
        // polled.
        TestApp.waitFor(() -> a.currentFragment instanceof MyImagesFragment);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        TestApp.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    static void rename(MainActivity a, String name) {
        // Fills the "RenameImage" dialog's title field and taps its rename button; idling then
        // lets the rename run.
        androidx.fragment.app.DialogFragment d = dialog(a, "RenameImage");
        ((EditText) d.requireView().findViewById(R.id.title)).setText(name);
        d.requireView().findViewById(R.id.rename).performClick();
        TestApp.idle();
    }

    /**
     * The device's media store, as far as this app uses it: image rows in a table, files under the
     * external storage at each row's relative path. A rename onto a name taken in the same folder
     * fails, as the system's does.
     */
    public static final class DeviceMediaStore extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database, so nothing persists between
         * provider instances.
         */
        private SQLiteDatabase db;
        /** Every cursor a query returned, to see that the app closes what it reads. */
        static final List<Cursor> handedOut = new CopyOnWriteArrayList<>();

        static Uri add(String name, String relativePath) throws IOException {
            // The 80x60 image is written before the row is inserted, so insert records the file's
            // actual length as SIZE.
            TestApp.image(file(name, relativePath).getParentFile(), name, 80, 60);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // Returns the new row's item URI.
            return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        static File file(String name, String relativePath) {
            // The relative path is resolved against external storage and the display name
            // appended; for example "Pictures/Photo Trimmer/" with "Beach.png" gives that folder's
            // Beach.png.
            return new File(new File(Environment.getExternalStorageDirectory(), relativePath), name);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // With autoincrement, deleted IDs are never handed out again. is_pending defaults to
            // 0, so inserted rows count as finished.
            db.execSQL("create table images (_id integer primary key autoincrement, _display_name text, mime_type text,"
                    + " relative_path text, is_pending integer default 0, _data text, _size integer default 0, title text, description text)");
            return true;
        }

        private static String where(Uri uri, String selection) {
            // Example: an item URI ending in 5 with selection "relative_path = ?" gives
            // "(relative_path = ?) and _id = 5". The collection URI passes the selection through
            // unchanged, and a null selection there means every row.
            String id = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? null : "_id = " + ContentUris.parseId(uri);
            return id == null ? selection : selection == null ? id : "(" + selection + ") and " + id;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, arguments and sort order go straight to SQLite; no grouping is applied.
            Cursor rows = db.query("images", projection, where(uri, selection), args, null, null, sortOrder);
            // Every cursor is recorded, including those from the provider's own internal queries.
            handedOut.add(rows);
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File file = file(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            // DATA and SIZE are filled in from the computed file, as the system store would do
            // itself.
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
            // The collection URI is notified, so list observers reload.
            getContext().getContentResolver().notifyChange(uri, null);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only a display-name change renames a file; other updates touch the row alone.
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            if (name != null) {
                // The same URI and selection as the update locate the row whose file is to be
                // renamed.
                try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
                    row.moveToFirst();
                    File old = new File(row.getString(0));
                    File renamed = new File(old.getParentFile(), name);
                    // An existing target is checked before renameTo, so a taken name leaves both
                    // files in place. The exception reaches the app's call.
                    if (renamed.exists() || !old.renameTo(renamed)) {
                        throw new IllegalStateException("Failed to rename to " + renamed);
                    }
                    // DATA is updated to the new path, so later opens and deletes find the renamed
                    // file.
                    values.put(MediaStore.MediaColumns.DATA, renamed.getPath());
                }
            }
            int count = db.update("images", values, where(uri, selection), args);
            // The collection URI is notified even when an item URI was updated, so the whole list
            // reloads.
            getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The files are deleted before the rows, because the rows hold their paths.
            try (Cursor rows = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
                while (rows.moveToNext()) {
                    new File(rows.getString(0)).delete();
                }
            }
            int count = db.delete("images", where(uri, selection), args);
            getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            return count;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // With a null selection, the URI alone selects the row.
            try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (!row.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                File file = new File(row.getString(0));
                // Creating the parent folders lets a write-mode open create a file in a folder
                // that does not exist yet.
                file.getParentFile().mkdirs();
                // parseMode turns the requested mode string into open flags, so writes work as
                // well as reads.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as PNG, even the one named .jpeg.
            return "image/png";
        }
    }
}
