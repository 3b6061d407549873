/*
 * Drives the photo editor through its own views under Robolectric with native graphics. Each test
 * shares a generated PNG into the app, taps buttons and toolbar actions, sends touch events to the
 * render view and answers dialogs, then checks the view model and the resulting bitmap. Every
 * photo pixel encodes its own coordinates, so pixelsFrom can tell which source pixel each opaque
 * pixel of a trimmed result came from. The activity and editor fields are set by open, which each
 * test calls first, and most helpers end with settle so that posted work has finished before the
 * next step reads views.
 */
package com.pellania.phototrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ActionItem;
import app.drawing.EditorViewModel;
import app.shape.BitmapPath;
import app.shape.EditablePath;
import app.shape.EllipsePath;
import app.shape.RoundRectPath;
import app.util.AppUtilsKt;
import com.pellania.phototrimmer.fragments.DrawingFragment;
import com.pellania.phototrimmer.fragments.LandingFragment;
import com.pellania.phototrimmer.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** The editor's trim tools, undo / redo, export and back (jobs E1, E3, E7, E8), on real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class EditorTrimTest {
    /**
     * Set by open; the toolbar, dialogs and view model are all reached through it, so open must
     * run before any other helper.
     */
    private MainActivity activity;
    /**
     * The MainFragment current after open; touch events go to its render view, and status,
     * selection and panels are read from it.
     */
    private MainFragment editor;

    /**
     * Model coordinates are canvas units where the background rect's shorter side is 1, so a 40 px
     * screen drag moves the frame by 40 / unit. With the 400×300 photo, one canvas unit is 300
     * source pixels, and the trim must keep the moved frame's pixels unscaled.
     */
    @Test
    public void squareTrimMovedOnTheCanvasKeepsTheFramesPixels() throws IOException {
        open(400, 300);
        tap(R.id.but_trim_square);
        EditablePath frame = activity.getViewModel().trimShape;
        assertTrue(frame instanceof RoundRectPath);
        RectF placed = new RectF(frame.tightBox);

        // the frame's move handle dragged 40 px right and 20 px down; undo puts it back, redo moves it again
        float[] handles = editor.getCanvasTransform().computeHandles();
        // Indices 16 and 17 of the handle array hold the move handle's screen x and y.
        drag(handles[16], handles[17], 40, 20, 2);
        RectF moved = new RectF(frame.tightBox);
        float unit = Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
        assertEquals(placed.left + 40 / unit, moved.left, 1e-3);
        assertEquals(placed.top + 20 / unit, moved.top, 1e-3);
        action(R.id.action_undo);
        // Exact equality: undo must bring back the very same box values, not close ones.
        assertEquals(placed, frame.tightBox);
        action(R.id.action_redo);
        assertEquals(moved, frame.tightBox);

        Bitmap trimmed = endTrimming();
        // the frame's size, its edges rounded to whole pixels
        assertEquals(moved.width() * 300, trimmed.getWidth(), 1);
        assertEquals(moved.height() * 300, trimmed.getHeight(), 1);
        // After the trim the canvas is resized to the trimmed photo's width.
        assertEquals(trimmed.getWidth(), EditorViewModel.canvasWidth, 0f);
        // The count equals the whole area, so every pixel of the square frame is opaque and comes
        // from the source at the frame's offset.
        assertEquals(trimmed.getWidth() * trimmed.getHeight(), pixelsFrom(trimmed, moved));
        assertNull(activity.getViewModel().trimShape);
        // the bottom tools open again at their full height
        assertTrue(editor.binding.bottomButtons.isShown());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dp60), editor.binding.bottomButtons.getHeight());

        // Back: the photo's points (a long press shows them), its group's frame (as a tap shows it), nothing, "Save changes?"
        RectF bg = EditorViewModel.backgroundRect;
        // The half-second settle between down and up turns the touch into a long press.
        touch(MotionEvent.ACTION_DOWN, bg.centerX(), bg.centerY());
        settle();
        touch(MotionEvent.ACTION_UP, bg.centerX(), bg.centerY());
        settle();
        assertEquals(1, editor.getViewModel3().selected.kind);
        // Each back clears one level: first the points, leaving the group's frame active, then the
        // selection itself; a tap brings the frame back, and that takes two backs before the save
        // question.
        activity.onBackPressed();
        settle();
        assertNull(editor.getViewModel3().selected);
        assertTrue(editor.getViewModel3().selectionActive);
        activity.onBackPressed();
        settle();
        assertFalse(editor.getViewModel3().selectionApplied);
        tapCanvas(bg.centerX(), bg.centerY());
        assertTrue(editor.getViewModel3().selectionActive);
        activity.onBackPressed();
        settle();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.save_changes_quest), dialogMessage());
    }

    /**
     * The ellipse inscribed in its box covers pi/4 of it, about 0.785, so an opaque share within
     * 0.03 of that shows the corners were cleared rather than kept.
     */
    @Test
    public void circleTrimKeepsTheEllipseOnly() throws IOException {
        open(400, 300);
        tap(R.id.but_trim_circle);
        EditablePath frame = activity.getViewModel().trimShape;
        assertTrue(frame instanceof EllipsePath);
        RectF box = new RectF(frame.tightBox);

        Bitmap trimmed = endTrimming();
        assertEquals(Math.round(box.width() * 300), trimmed.getWidth(), 1);
        assertEquals(Math.round(box.height() * 300), trimmed.getHeight(), 1);
        int inside = pixelsFrom(trimmed, box);
        // about pi/4 of the box: the corners are cut away
        assertEquals(Math.PI / 4, inside / (double) (trimmed.getWidth() * trimmed.getHeight()), 0.03);
        // Pixels one in from the top-left and bottom-right corners lie outside the ellipse and
        // must be fully transparent.
        assertEquals(0, Color.alpha(trimmed.getPixel(1, 1)));
        assertEquals(0, Color.alpha(trimmed.getPixel(trimmed.getWidth() - 2, trimmed.getHeight() - 2)));
    }

    /**
     * The brush paints into the clone mask, where a painted pixel has alpha 0, since undo leaves
     * none of them. The trim then crops the photo to the painted area and keeps exactly the fully
     * painted pixels, each at its source place.
     */
    @Test
    public void brushTrimKeepsThePaintedPixelsAndItsStrokeUndoes() throws IOException {
        open(400, 300);
        tap(R.id.but_trim_select);
        // the one-time hint
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InfoDialog")).requireView().findViewById(R.id.ok).performClick();
        TestApp.idle();
        RectF bg = EditorViewModel.backgroundRect;
        // A 30-step drag from 40 px inside the left edge, across half the background and 30 px
        // down, makes a stroke wide enough for well over 1000 mask pixels.
        drag(bg.left + 40, bg.centerY(), bg.width() / 2, 30, 30);
        TestApp.waitFor(this::notBusy);
        // The mask is read below at source coordinates, so its grid matches the photo's pixels.
        Bitmap mask = activity.getViewModel().cloneMask.tempBitmap;
        int painted = countAlpha(mask, 0);
        assertTrue(painted > 1000);

        action(R.id.action_undo);
        TestApp.waitFor(this::notBusy);
        assertEquals(0, countAlpha(mask, 0));
        action(R.id.action_redo);
        TestApp.waitFor(this::notBusy);
        // the stroke drawn again as a whole: the same place, give or take its blurred rim
        assertEquals(painted, countAlpha(mask, 0), painted / 10);

        // Copied before OK because the view model drops the mask once the trim is done, as the
        // last assertion checks.
        Bitmap selection = mask.copy(Bitmap.Config.ALPHA_8, false);
        painted = countAlpha(selection, 0);
        action(R.id.action_ok);
        // Held to detect the new bitmap: the wait ends only when the reference has changed and the
        // wait screen is gone.
        Bitmap before = EditorViewModel.foregroundPhoto.bitmap;
        answer(R.id.ok);
        TestApp.waitFor(() -> EditorViewModel.foregroundPhoto.bitmap != before && notBusy());
        Bitmap trimmed = EditorViewModel.foregroundPhoto.bitmap;
        // Smaller on both sides, so the result is cropped to the stroke rather than kept at the
        // full photo size.
        assertTrue(trimmed.getWidth() < 400 && trimmed.getHeight() < 300);
        // the fully painted places, with their own pixels, and nothing else
        int kept = 0;
        for (int x = 0; x < trimmed.getWidth(); x++) {
            for (int y = 0; y < trimmed.getHeight(); y++) {
                int c = trimmed.getPixel(x, y);
                if (Color.alpha(c) == 255) {
                    // xOf and yOf give the kept pixel's source place, and the mask must be painted
                    // there.
                    assertEquals(0, Color.alpha(selection.getPixel(xOf(c), yOf(c))));
                    kept++;
                }
            }
        }
        // Equal counts, together with the check above, mean every fully painted mask pixel
        // survives and no other pixel is fully opaque.
        assertEquals(painted, kept);
        assertNull(activity.getViewModel().cloneMask);
    }

    /**
     * The cubic tool adds one path after the photo's, at index 1. Its insert, a point move and a
     * delete are then undone and redone in turn, and the same path object must come back each
     * time.
     */
    @Test
    public void pathsTrimWithUndoRedoOfInsertMoveAndDelete() throws IOException {
        open(400, 300);
        tap(R.id.but_trim_path);
        assertTrue(editor.binding.pathsContainer.isShown());
        tap(R.id.path_cubic);
        List<EditablePath> paths = activity.getViewModel().paths;
        assertEquals(2, paths.size());
        EditablePath curve = paths.get(1);
        // a tap beside it and one on it show its points
        RectF bg = EditorViewModel.backgroundRect;
        float unit = Math.min(bg.width(), bg.height());
        // The tap beside the curve clears any selection, so the tap 2 px above its box's bottom
        // edge selects it afresh; kind 1 means its points are shown.
        tapCanvas(bg.left + 5, bg.top + 5);
        tapCanvas(bg.left + curve.tightBox.centerX() * unit, bg.top + curve.tightBox.bottom * unit - 2);
        assertEquals(1, curve.kind);

        // its last point dragged 30 px down on the canvas, then undone and redone
        float x = curve.getPoint(3).x;
        float y = curve.getPoint(3).y;
        drag(EditorViewModel.backgroundRect.left + x * unit, EditorViewModel.backgroundRect.top + y * unit, 0, 30, 2);
        assertEquals(y + 30 / unit, curve.getPoint(3).y, 1e-3);
        action(R.id.action_undo);
        assertEquals(y, curve.getPoint(3).y, 1e-6);
        action(R.id.action_redo);
        assertEquals(y + 30 / unit, curve.getPoint(3).y, 1e-3);

        // delete, undo, redo, undo; and undo of the insert itself, redone
        action(R.id.action_delete);
        assertEquals(1, paths.size());
        action(R.id.action_undo);
        assertSame(curve, paths.get(1));
        action(R.id.action_redo);
        assertEquals(1, paths.size());
        action(R.id.action_undo);
        action(R.id.action_undo);
        action(R.id.action_undo);
        assertEquals(1, paths.size());
        action(R.id.action_redo);
        assertSame(curve, paths.get(1));
        action(R.id.action_redo);
        assertEquals(y + 30 / unit, curve.getPoint(3).y, 1e-3);

        RectF box = new RectF(curve.tightBox);
        // While the curve is still selected, OK first leaves point editing; only the next OK asks
        // to end trimming.
        if (editor.getViewModel3().selected != null) {
            // the first OK ends the editing of the path
            action(R.id.action_ok);
        }
        Bitmap trimmed = endTrimming();
        // The box in canvas units times 300 gives the expected size in source pixels.
        assertEquals(Math.round(box.width() * 300), trimmed.getWidth(), 1);
        assertEquals(Math.round(box.height() * 300), trimmed.getHeight(), 1);
        assertTrue(pixelsFrom(trimmed, box) > 0);
        assertFalse(editor.binding.pathsContainer.isShown());
    }

    /**
     * Cancelling either kind of trim must leave the photo bitmap, the canvas width and the undo
     * history as they were before the trim began.
     */
    @Test
    public void cancelRestoresThePhotoAndDropsTheTrim() throws IOException {
        open(400, 300);
        Bitmap photo = EditorViewModel.foregroundPhoto.bitmap;
        tap(R.id.but_trim_square);
        action(R.id.action_cancel);
        answer(R.id.ok);
        assertNull(activity.getViewModel().trimShape);
        // The same status that endTrimming expects after a finished trim.
        assertEquals(-1, (int) editor.getViewModel3().status.getValue());
        assertTrue(editor.binding.bottomButtons.isShown());

        tap(R.id.but_trim_path);
        tap(R.id.path_line);
        tap(R.id.path_line);
        assertEquals(2, activity.getViewModel().paths.size());
        action(R.id.action_cancel);
        answer(R.id.ok);
        assertEquals(1, activity.getViewModel().paths.size());
        // nothing of the cancelled trim comes back
        assertFalse(activity.actionItems.get(R.id.action_undo).enabled);
        action(R.id.action_undo);
        action(R.id.action_redo);
        assertEquals(1, activity.getViewModel().paths.size());
        assertTrue(activity.getViewModel().paths.get(0) instanceof BitmapPath);
        assertFalse(editor.binding.pathsContainer.isShown());
        // The very same bitmap object is still the foreground photo.
        assertSame(photo, EditorViewModel.foregroundPhoto.bitmap);
        assertEquals(400, EditorViewModel.canvasWidth, 0f);
    }

    /**
     * The content resolver is shadowed, so the image written to the media URI lands in a byte
     * buffer and can be read back from it. The storage permission is granted by hand before the
     * export dialog appears.
     */
    @Test
    public void exportSavesTheImageAndShowsTheResult() throws IOException {
        open(400, 300);
        // the device's media store keeps what the app writes
        Uri saved = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(saved, written);
        // Each read serves whatever has been written so far, so the app can reopen the saved image
        // from the same URI.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(saved, () -> new ByteArrayInputStream(written.toByteArray()));

        tap(R.id.but_export);
        // the user allows the storage permission asked for
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is delivered directly to the activity with the requested code and permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
        View form = dialog.requireView();
        EditText name = form.findViewById(R.id.output_name);
        EditText width = form.findViewById(R.id.width);
        EditText height = form.findViewById(R.id.height);
        assertEquals(activity.getString(R.string.my_image), name.getText().toString());
        assertEquals("400", width.getText().toString());
        assertEquals("300", height.getText().toString());
        // a zero width is refused; the height follows the width at the canvas's ratio
        width.setText("0");
        form.findViewById(R.id.ok).performClick();
        assertNotNull(width.getError());
        assertTrue(dialog.isAdded());
        name.setText("trimmed");
        width.setText("200");
        // The height follows at the canvas ratio: 200 × 300 / 400 = 150.
        assertEquals("150", height.getText().toString());
        ((Spinner) form.findViewById(R.id.output_format)).setSelection(1);
        form.findViewById(R.id.ok).performClick();

        TestApp.waitFor(() -> activity.currentFragment instanceof DrawingFragment);
        assertEquals(saved.toString(), AppUtilsKt.getPrefString(activity, "lcdu", null));
        assertEquals("trimmed", activity.binding.toolbarTitle.getText().toString());
        byte[] jpeg = written.toByteArray();
        // A JPEG begins with the bytes 0xFF 0xD8, so format entry 1 produced JPEG.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        // Pixel (100, 75) of the half-size image maps to source (200, 150), whose red and green
        // are 200 and 150; 12 levels allow for JPEG loss and scaling.
        int c = image.getPixel(100, 75);
        assertEquals(200, Color.red(c), 12);
        assertEquals(150, Color.green(c), 12);
    }

    /**
     * Back first closes the stroke width panel but keeps the brush tool, then asks to discard the
     * selection. With no tool open it asks to save, and answering No leaves the editor for the
     * landing screen.
     */
    @Test
    public void backClosesPanelsOneByOneThenAsksToSaveThenLeaves() throws IOException {
        open(400, 300);
        tap(R.id.but_trim_select);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InfoDialog")).requireView().findViewById(R.id.ok).performClick();
        action(R.id.action_stroke_width);
        assertTrue(editor.binding.strokeWidthContainer.isShown());

        activity.onBackPressed();
        settle();
        assertFalse(editor.binding.strokeWidthContainer.isShown());
        assertEquals(52, (int) editor.getViewModel3().status.getValue());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.discard_selection_quest), dialogMessage());
        answer(R.id.ok);
        assertNull(activity.getViewModel().cloneMask);
        assertEquals(-1, (int) editor.getViewModel3().status.getValue());
        assertTrue(editor.binding.bottomButtons.isShown());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.save_changes_quest), dialogMessage());
        answer(R.id.cancel);
        TestApp.waitFor(() -> activity.currentFragment instanceof LandingFragment);
    }

    // ------------------------------------------------------------------ the user's side

    /** Shares a patterned photo into the app, which opens it in the editor. */
    private void open(int w, int h) throws IOException {
        // Both EXTRA_STREAM and the ClipData carry the file's URI.
        File file = pattern(w, h);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        send.setClipData(ClipData.newRawUri(null, Uri.fromFile(file)));
        activity = TestApp.start(send);
        // The wait ends once the editor fragment is current and holds a loaded photo of the
        // requested width.
        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment
                && EditorViewModel.foregroundPhoto != null && EditorViewModel.foregroundPhoto.getWidth() == w);
        editor = (MainFragment) activity.currentFragment;
        settle();
    }

    /**
     * Clicks a view of the activity, then settles so the click's effects are visible to the next
     * step.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps the toolbar action with this id, in the action row or in its "more" list. */
    private void action(int id) {
        settle();
        // Actions not in the horizontal row are reached through the more item, which opens the
        // vertical list; a failure message names the missing action's resource.
        if (!tapIn(activity.binding.rvToolbarHor, activity.toolbarHorAdapter.getItems(), id)) {
            assertTrue(tapIn(activity.binding.rvToolbarHor, activity.toolbarHorAdapter.getItems(), R.id.action_more));
            settle();
            assertTrue(activity.getResources().getResourceEntryName(id),
                    tapIn(activity.binding.rvToolbarVer, activity.toolbarVerAdapter.getItems(), id));
        }
        settle();
    }

    /**
     * Finds the item by id in the adapter's list and clicks its clickable view: row_item in the
     * vertical list, button in the horizontal row. The holder must already be laid out at that
     * position, so callers settle first; the method returns false when the id is absent.
     */
    private static boolean tapIn(RecyclerView row, List<ActionItem> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                View item = row.findViewHolderForAdapterPosition(i).itemView;
                View button = item.findViewById(row.getId() == R.id.rv_toolbar_ver ? R.id.row_item : R.id.button);
                button.performClick();
                return true;
            }
        }
        return false;
    }

    /** Answers the open question with Yes (R.id.ok) or No (R.id.cancel). */
    private void answer(int button) {
        dialog().requireView().findViewById(button).performClick();
        settle();
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
    }

    /**
     * Settles first so the dialog's view exists before its message is read.
     */
    private String dialogMessage() {
        settle();
        return ((android.widget.TextView) dialog().requireView().findViewById(R.id.message)).getText().toString();
    }

    /** OK, and Yes to "end trimming?": waits for the new photo. */
    private Bitmap endTrimming() {
        // The wait below compares against this reference; a new bitmap together with a hidden wait
        // screen marks the end of the trim.
        Bitmap before = EditorViewModel.foregroundPhoto.bitmap;
        action(R.id.action_ok);
        assertEquals(activity.getString(R.string.end_trimming_quest), dialogMessage());
        answer(R.id.ok);
        TestApp.waitFor(() -> EditorViewModel.foregroundPhoto.bitmap != before && notBusy());
        settle();
        assertNotSame(before, EditorViewModel.foregroundPhoto.bitmap);
        assertEquals(-1, (int) editor.getViewModel3().status.getValue());
        return EditorViewModel.foregroundPhoto.bitmap;
    }

    private boolean notBusy() {
        // The please-wait screen is visible while the editor is working.
        return activity.binding.pleaseWaitScreen.getVisibility() != View.VISIBLE;
    }

    /** Runs the main thread, animations included. */
    private static void settle() {
        TestApp.settle(500);
    }

    private void touch(int action, float x, float y) {
        // Each event gets a down time equal to its own event time and no meta state. It is
        // recycled after dispatch, since obtain draws from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        editor.getRenderView().dispatchTouchEvent(e);
        e.recycle();
    }

    private void tapCanvas(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** A finger put down at (x, y), moved past the touch slop, then by (dx, dy) in steps, and lifted. */
    private void drag(float x, float y, float dx, float dy, int steps) {
        // Only (dx, dy) should move the target: the first move, slop pixels straight down, just
        // starts the gesture, and the lift happens at the last move's place.
        touch(MotionEvent.ACTION_DOWN, x, y);
        // the first move only starts the gesture
        float slop = 60 * activity.getResources().getDisplayMetrics().density;
        touch(MotionEvent.ACTION_MOVE, x, y + slop);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / steps, y + slop + dy * i / steps);
            // a finger reports its place about every 16 ms
            TestApp.idle();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            TestApp.idle();
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + slop + dy);
        settle();
    }

    // ------------------------------------------------------------------ pixels

    /** A PNG whose every pixel tells its place: red = x % 256, green = y % 256, blue = x / 256 and y / 256. */
    private static File pattern(int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Example: x = 300, y = 260 gives red 44, green 4 and blue 17, which is 1 in the
                // high nibble and 1 in the low. Sides must stay under 4096 pixels for the nibbles
                // to hold x / 256 and y / 256.
                bitmap.setPixel(x, y, Color.rgb(x & 255, y & 255, (x >> 8) << 4 | y >> 8));
            }
        }
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in");
        dir.mkdirs();
        File file = new File(dir, "photo" + w + "x" + h + ".png");
        // PNG keeps the values exactly, and the decoding helpers rely on that.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Inverse of pattern: red plus the blue high nibble times 256, so red 44 with blue 17 gives
     * 300.
     */
    private static int xOf(int color) {
        return Color.red(color) | (Color.blue(color) >> 4) << 8;
    }

    /**
     * Green plus the blue low nibble times 256, so green 4 with blue 17 gives 260.
     */
    private static int yOf(int color) {
        return Color.green(color) | (Color.blue(color) & 15) << 8;
    }

    /**
     * Every opaque pixel of the trimmed photo is the source pixel at the same place within the frame
     * (frame in canvas units; the photo's shorter side, 300, is 1). Returns how many there are.
     */
    private static int pixelsFrom(Bitmap trimmed, RectF frame) {
        // Scans in row-major order, first = y × width + x, for the first fully opaque pixel. Its
        // decoded source place minus its own place gives the frame's offset in source pixels: an
        // opaque (0, 0) decoding to (150, 40) gives left 150 and top 40, so frame.left must be 0.5
        // within a pixel.
        int first = 0;
        while (Color.alpha(trimmed.getPixel(first % trimmed.getWidth(), first / trimmed.getWidth())) < 255) {
            first++;
        }
        int left = xOf(trimmed.getPixel(first % trimmed.getWidth(), first / trimmed.getWidth())) - first % trimmed.getWidth();
        int top = yOf(trimmed.getPixel(first % trimmed.getWidth(), first / trimmed.getWidth())) - first / trimmed.getWidth();
        assertEquals(frame.left * 300, left, 1);
        assertEquals(frame.top * 300, top, 1);
        // Every opaque pixel must then sit at that same offset, so the result is a plain shift of
        // the source, with no scaling or resampling.
        int opaque = 0;
        for (int x = 0; x < trimmed.getWidth(); x++) {
            for (int y = 0; y < trimmed.getHeight(); y++) {
                int c = trimmed.getPixel(x, y);
                if (Color.alpha(c) == 255) {
                    assertEquals(left + x, xOf(c));
                    assertEquals(top + y, yOf(c));
                    opaque++;
                }
            }
        }
        return opaque;
    }

    /**
     * Counts pixels whose alpha equals the given value exactly; with 0, the brush test uses it to
     * count painted mask pixels.
     */
    private static int countAlpha(Bitmap mask, int alpha) {
        int n = 0;
        for (int x = 0; x < mask.getWidth(); x++) {
            for (int y = 0; y < mask.getHeight(); y++) {
                if (Color.alpha(mask.getPixel(x, y)) == alpha) {
                    n++;
                }
            }
        }
        return n;
    }
}
