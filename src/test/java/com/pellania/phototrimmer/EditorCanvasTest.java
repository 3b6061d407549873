/*
 * Drives the editor the way a user would and checks the result in pixels, in the static fields of
 * EditorViewModel and MainActivity, in the view model and in saved preferences. Each test opens an
 * image, then feeds touch events to the render view through EditorPathsTest.touch, drag and the
 * pinch/fingers pair here, or clicks toolbar actions, drawer items and dialog buttons. After each
 * step it calls settle so that queued work runs before the state is read. clear and redLines turn
 * bitmaps into counts that the assertions compare before and after a step.
 */
package com.pellania.phototrimmer;

import static com.pellania.phototrimmer.EditorColorsTest.image;
import static com.pellania.phototrimmer.EditorColorsTest.shown;
import static com.pellania.phototrimmer.EditorPathsTest.drag;
import static com.pellania.phototrimmer.EditorPathsTest.editor;
import static com.pellania.phototrimmer.EditorPathsTest.openEditor;
import static com.pellania.phototrimmer.EditorPathsTest.settle;
import static com.pellania.phototrimmer.EditorPathsTest.tapAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import app.commands.ChangeRectAction;
import app.drawing.EditorViewModel;
import app.commands.SetRect;
import app.shape.BitmapPath;
import app.ui.dialog.CanvasSizeDialog;
import com.pellania.phototrimmer.fragments.ImagePickerFragment;
import app.util.AppUtilsKt;
import com.pellania.phototrimmer.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Editor brush tools (job E5) and canvas (job E6) on real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class EditorCanvasTest {
    /**
     * The tests read and write static fields such as EditorViewModel.backgroundRect and
     * MainActivity.strokeWidth, which outlive a single test, so every test begins with
     * TestApp.newProcess.
     */
    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /**
     * Counts only fully transparent pixels, so the soft, partly clear edge of a stroke is not
     * included; a mask with no clear pixel gives 0. Every pixel is read, so the cost is width
     * times height getPixel calls.
     */
    static int clear(Bitmap mask) {
        int n = 0;
        for (int x = 0; x < mask.getWidth(); x++) {
            for (int y = 0; y < mask.getHeight(); y++) {
                if (Color.alpha(mask.getPixel(x, y)) == 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A finger stroke across the canvas at height y (canvas units), then the stroke is committed. */
    static void stroke(MainActivity activity, View view, float y) {
        RectF bg = EditorViewModel.backgroundRect;
        // y is a fraction of the canvas's shorter on-screen side; with a 300 px shorter side, y
        // 0.3 puts the stroke 90 px below the canvas top, starting 20 px in from its left edge.
        float dim = Math.min(bg.width(), bg.height());
        float x = bg.left + 20;
        float at = bg.top + y * dim;
        long down = SystemClock.uptimeMillis();
        EditorPathsTest.touch(view, MotionEvent.ACTION_DOWN, down, x, at);
        // the first move only starts the scroll
        EditorPathsTest.touch(view, MotionEvent.ACTION_MOVE, down, x + 12, at);
        // a finger reports its place about every 16 ms
        for (int i = 1; i <= 40; i++) {
            // Forty steps of 4 px end at x + 172, the same place as the ACTION_UP below, so
            // lifting the finger adds no extra distance.
            EditorPathsTest.touch(view, MotionEvent.ACTION_MOVE, down, x + 12 + i * 4, at);
            // Idling before and after the sleep runs the main looper's queued work, so each move
            // is handled before the next one arrives.
            TestApp.idle();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                // The sleep's checked exception cannot leave this helper, so it is rethrown as an
                // AssertionError and fails the test.
                throw new AssertionError(e);
            }
            TestApp.idle();
        }
        EditorPathsTest.touch(view, MotionEvent.ACTION_UP, down, x + 172, at);
        settle();
        // The stroke only counts as committed once the please-wait screen is gone; the mask is
        // read after this.
        TestApp.waitFor(() -> activity.binding.pleaseWaitScreen.getVisibility() != View.VISIBLE);
    }

    /** The stroke panel opened, its sliders set, closed with OK or Cancel. */
    static void strokePanel(MainActivity activity, int width, int blur, int button) {
        // button is R.id.stroke_width_ok or R.id.stroke_width_cancel; the sliders are set while
        // the panel is open, and the chosen button then keeps or undoes the change.
        tapAction(activity, R.id.action_stroke_width);
        ((SeekBar) activity.findViewById(R.id.stroke_width_slider)).setProgress(width);
        ((SeekBar) activity.findViewById(R.id.stroke_blur_slider)).setProgress(blur);
        activity.findViewById(button).performClick();
        settle();
    }

    @Test
    public void eraserBrushMoveStrokePanelAndMaskColour() throws Exception {
        MainActivity activity = openEditor(image("gray.png", 400, 300, Color.GRAY, Color.GRAY), 400);
        MainFragment fragment = editor(activity);
        View view = fragment.getRenderView();
        activity.findViewById(R.id.but_trim_select).performClick();
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InfoDialog")).requireView().findViewById(R.id.ok).performClick();
        settle();
        // The test keeps this one bitmap and counts its clear pixels after each stroke, so it
        // relies on strokes drawing into this same object.
        Bitmap mask = activity.getViewModel().cloneMask.tempBitmap;

        // the stroke panel: width and blur on the sliders, the preview ball follows; Cancel puts both back
        strokePanel(activity, 50, 0, R.id.stroke_width_ok);
        // Slider progress p gives a width of (p / 100) squared: 50 gives 0.25, 100 gives 1 and 180
        // gives 1.8 × 1.8 = 3.24, as the asserts below show. OK also stores the width under the
        // "stk_w" preference.
        assertEquals(0.25f, MainActivity.strokeWidth, 1e-4);
        assertEquals(0.25f, AppUtilsKt.getPrefFloat(activity, "stk_w", 0f), 1e-4);
        tapAction(activity, R.id.action_stroke_width);
        View ball = fragment.binding.previewBall;
        assertEquals(View.VISIBLE, fragment.binding.strokeWidthContainer.getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The ball's width with the 0.25 brush, kept so the check below can see it grow.
        int small = ball.getLayoutParams().width;
        ((SeekBar) activity.findViewById(R.id.stroke_width_slider)).setProgress(180);
        ((SeekBar) activity.findViewById(R.id.stroke_blur_slider)).setProgress(60);
        // The static values follow the sliders while the panel is still open, before any button is
        // pressed.
        assertEquals(1.8f * 1.8f, MainActivity.strokeWidth, 1e-3);
        assertEquals(0.6f, MainActivity.strokeBlur, 1e-4);
        assertTrue(ball.getLayoutParams().width > small);
        activity.findViewById(R.id.stroke_width_cancel).performClick();
        settle();
        // Cancel puts back the values from before the panel opened: width 0.25 and blur 0.
        assertEquals(0.25f, MainActivity.strokeWidth, 1e-4);
        assertEquals(0f, MainActivity.strokeBlur, 1e-4);

        // the eraser (the first tool) takes a stroke out of the mask; the mask colour shows there
        assertEquals(1, EditorViewModel.toolMode);
        stroke(activity, view, 0.3f);
        // The first eraser stroke's clear count is the baseline; requiring more than 300 makes
        // sure the stroke really reached the mask.
        int thin = clear(mask);
        assertTrue(thin > 300);
        int shade = shown(view, 0.3f, 0.3f);
        // Where the mask is cleared, the mask colour is drawn over the gray and lowers its red
        // channel.
        assertTrue(Color.red(shade) < Color.red(Color.GRAY));
        tapAction(activity, R.id.action_fg_color);
        // Tapping the colour action moves the mask colour index from 0 to 1 and saves it under
        // "key_fci"; the cleared spot then looks red, while the untouched point (0.4, 0.6) stays
        // plain gray.
        assertEquals(1, activity.getViewModel().getMaskColorIndex());
        assertEquals(1, AppUtilsKt.getPrefInt(activity, "key_fci", 0));
        int red = shown(view, 0.3f, 0.3f);
        assertTrue(Color.red(red) > Color.blue(red) + 40);
        assertEquals(Color.GRAY, shown(view, 0.4f, 0.6f));

        // a four times wider brush paints it all back
        strokePanel(activity, 100, 0, R.id.stroke_width_ok);
        assertEquals(1f, AppUtilsKt.getPrefFloat(activity, "stk_w", 0f), 1e-4);
        tapAction(activity, R.id.action_brush);
        // The brush is tool 0 and paints the mask back; a four times wider stroke along the same
        // row leaves less than a tenth of the cleared pixels.
        assertEquals(0, EditorViewModel.toolMode);
        stroke(activity, view, 0.3f);
        assertTrue(clear(mask) < thin / 10);

        // the move tool pans the canvas and paints nothing
        tapAction(activity, R.id.action_move);
        int left = clear(mask);
        RectF before = new RectF(EditorViewModel.backgroundRect);
        drag(view, before.centerX(), before.centerY(), 30, 20);
        // Panning shifts backgroundRect by exactly the drag, within 1 px, and leaves the clear
        // count unchanged.
        assertEquals(before.left + 30, EditorViewModel.backgroundRect.left, 1f);
        assertEquals(before.top + 20, EditorViewModel.backgroundRect.top, 1f);
        assertEquals(left, clear(mask));

        // the eraser at four times the width takes much more than the first stroke
        tapAction(activity, R.id.action_eraser);
        stroke(activity, view, 0.6f);
        // Along a fresh row at y 0.6, a width-1 eraser stroke must clear more than three times
        // what the width-0.25 stroke cleared.
        assertTrue(clear(mask) - left > 3 * thin);
    }
    /** Drawer "Resize canvas": a frame handle dragged, OK; then the size dialog (empty and zero refused), OK. */
    @Test
    public void resizeCanvasByItsFrameAndBySizeDialog() throws Exception {
        MainActivity activity = openEditor(image("gray.png", 400, 300, Color.GRAY, Color.GRAY), 400);
        MainFragment fragment = editor(activity);
        View view = fragment.getRenderView();
        // Opening "Resize canvas" from the drawer sets resizingCanvas, the mode in which frame
        // handles and the OK action apply.
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_resize_canvas, 0);
        settle();
        assertTrue(activity.getViewModel().resizingCanvas);
        // dim is the shorter side on screen in view pixels, which stands for the image's 300 px
        // height.
        float dim = Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
        // computeHandles returns a flat x, y array; the pair at 8 and 9 is the handle that a drag
        // to the right makes the canvas wider with.
        float[] h = fragment.getCanvasTransform().computeHandles();
        drag(view, h[8], h[9], 40, 0);
        tapAction(activity, R.id.action_ok);
        assertFalse(activity.getViewModel().resizingCanvas);
        // 40 view pixels become 40 × 300 / dim canvas pixels; with dim = 300 the width would go
        // from 400 to 440. The height is left alone.
        assertEquals(400 + 40 * 300 / dim, EditorViewModel.canvasWidth, 2f);
        assertEquals(300, EditorViewModel.canvasHeight, 0.5f);
        // The resize is queued as a ChangeRectAction at the end of the pending tasks.
        assertTrue(activity.getViewModel().getPendingTasks().get(activity.getViewModel().getPendingTasks().size() - 1) instanceof ChangeRectAction);

        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_resize_canvas, 0);
        settle();
        tapAction(activity, R.id.action_canvas_w_and_h);
        CanvasSizeDialog dialog = (CanvasSizeDialog) activity.getSupportFragmentManager().findFragmentByTag("CanvasSizeDialog");
        View size = dialog.requireView();
        EditText width = size.findViewById(R.id.width);
        EditText height = size.findViewById(R.id.height);
        // The width field starts with the current canvas width, rounded to a whole number.
        assertEquals(String.valueOf(Math.round(EditorViewModel.canvasWidth)), width.getText().toString());
        // an empty field, then a zero, are refused where they are
        width.setText("");
        size.findViewById(R.id.ok).performClick();
        // Empty and zero fields are refused with different messages, and the error is set on the
        // field itself.
        assertEquals(activity.getString(R.string.empty_field), width.getError().toString());
        width.setText("0");
        size.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.must_gt_zero), width.getError().toString());
        width.setText("500");
        height.setText("");
        size.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.empty_field), height.getError().toString());
        height.setText("0");
        size.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.must_gt_zero), height.getError().toString());
        // so is text that is no number, such as a lone dot or minus sign
        width.setText(".");
        size.findViewById(R.id.ok).performClick();
        // A lone "." or "-" gets the must-be-greater-than-zero message rather than the empty-field
        // one.
        assertEquals(activity.getString(R.string.must_gt_zero), width.getError().toString());
        width.setText("500");
        height.setText("-");
        size.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.must_gt_zero), height.getError().toString());
        // After every refusal the dialog is still shown and resize mode is still on.
        assertTrue(dialog.isAdded());
        assertTrue(activity.getViewModel().resizingCanvas);
        height.setText("250");
        size.findViewById(R.id.ok).performClick();
        settle();
        assertEquals(500, EditorViewModel.canvasWidth, 0f);
        assertEquals(250, EditorViewModel.canvasHeight, 0f);
        assertFalse(activity.getViewModel().resizingCanvas);
        // 500 × 250 is a 2:1 canvas, so the on-screen background rectangle takes the same ratio.
        assertEquals(2f, EditorViewModel.backgroundRect.width() / EditorViewModel.backgroundRect.height(), 0.01f);
    }

    /** Drawer "Show grid": the dialog's dependent fields, then a fixed 4 x 2 grid in red drawn over the canvas. */
    @Test
    public void gridDialogDrawsTheGrid() throws Exception {
        MainActivity activity = openEditor(image("gray.png", 400, 300, Color.GRAY, Color.GRAY), 400);
        View view = editor(activity).getRenderView();
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_show_grid, 0);
        settle();
        View grid = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GridDialog")).requireView();
        CheckBox show = grid.findViewById(R.id.show_grid);
        CheckBox fixed = grid.findViewById(R.id.fixed_size);
        // The grid starts off, and with it off its options are disabled.
        assertFalse(show.isChecked());
        // with the grid off, its options are off too
        assertFalse(fixed.isEnabled());
        assertFalse(grid.findViewById(R.id.move_cell_by_cell).isEnabled());
        assertFalse(grid.findViewById(R.id.width).isEnabled());
        show.performClick();
        assertTrue(fixed.isEnabled());
        // the size is typed only for a fixed grid (the default)
        assertTrue(fixed.isChecked());
        assertTrue(grid.findViewById(R.id.width).isEnabled());
        fixed.performClick();
        assertFalse(grid.findViewById(R.id.width).isEnabled());
        fixed.performClick();
        assertTrue(grid.findViewById(R.id.width).isEnabled());
        ((EditText) grid.findViewById(R.id.width)).setText("3");
        ((EditText) grid.findViewById(R.id.height)).setText("2");
        grid.findViewById(R.id.lines_color_red).performClick();
        grid.findViewById(R.id.ok).performClick();
        settle();
        assertTrue(activity.getViewModel().isReady);
        // The typed width and height become the column and row counts.
        assertEquals(3, activity.getViewModel().tileCols);
        assertEquals(2, activity.getViewModel().tileRows);
        // the canvas as drawn: 2 red lines across it (3 columns), 1 down it (2 rows)
        Bitmap screen = EditorColorsTest.screen(view);
        RectF bg = EditorViewModel.backgroundRect;
        // A row scanned just below the canvas top crosses the 2 inner lines of 3 columns; redLines
        // skips 2 px at each end, so lines on the canvas edge are not counted.
        assertEquals(2, redLines(screen, bg.left, bg.right, 1, 0, bg.top + 3));
        // A column scanned just right of the canvas's left edge crosses the single line between 2
        // rows.
        assertEquals(1, redLines(screen, bg.top, bg.bottom, 0, 1, bg.left + 3));
    }

    /** Red runs met along a row (dx 1) or a column (dy 1) of the screen, from one end to the other. */
    static int redLines(Bitmap screen, float from, float to, int dx, int dy, float at) {
        int n = 0;
        boolean red = false;
        for (int i = (int) from + 2; i < (int) to - 2; i++) {
            // With dx 1 and dy 0 this reads (i, at), along a row; with dx 0 and dy 1 it reads (at,
            // i), down a column.
            int c = screen.getPixel(dx * i + dy * (int) at, dy * i + dx * (int) at);
            boolean now = Color.red(c) > Color.green(c) + 20;
            // Only a change from non-red to red counts, so a line several pixels thick counts
            // once; a pixel is red when its red channel is more than 20 above its green.
            if (now && !red) {
                n++;
            }
            red = now;
        }
        return n;
    }

    /** Trim circle on a frame made wider: "make circle" gives a round frame of the same area. */
    @Test
    public void makeCircleKeepsTheFramesArea() throws Exception {
        MainActivity activity = openEditor(image("gray.png", 400, 300, Color.GRAY, Color.GRAY), 400);
        MainFragment fragment = editor(activity);
        View view = fragment.getRenderView();
        activity.findViewById(R.id.but_trim_circle).performClick();
        settle();
        float[] h = fragment.getCanvasTransform().computeHandles();
        // Dragging handle 8/9 60 px to the right widens the trim frame; the check below requires
        // it to be at least 1.2 times wider than it is tall.
        drag(view, h[8], h[9], 60, 0);
        RectF frame = new RectF(fragment.getViewModel3().imageInfo.box);
        assertTrue(frame.width() > frame.height() * 1.2f);
        tapAction(activity, R.id.action_center_circle);
        RectF circle = fragment.getViewModel3().imageInfo.box;
        assertEquals(circle.width(), circle.height(), 1e-4);
        // The circle's side is the square root of the frame's area: a 1.5 by 1 frame gives a side
        // of about 1.2247. The horizontal centre stays where it was.
        assertEquals(frame.width() * frame.height(), circle.width() * circle.height(), 1e-4);
        assertEquals(frame.centerX(), circle.centerX(), 1e-4);
        RectF ellipse = new RectF();
        activity.getViewModel().trimShape.getTightBoxInto(ellipse);
        // The trim shape's own box becomes square too, so the ellipse drawn is a circle.
        assertEquals(ellipse.width(), ellipse.height(), 1e-3);
    }

    /** Two fingers spread zoom the canvas about their centre; one finger pans it; a double tap fits it again. */
    @Test
    public void pinchZoomsAndDragPans() throws Exception {
        MainActivity activity = openEditor(image("gray.png", 400, 300, Color.GRAY, Color.GRAY), 400);
        View view = editor(activity).getRenderView();
        RectF fit = new RectF(EditorViewModel.backgroundRect);
        float cx = fit.centerX();
        float cy = fit.centerY();
        // The spread grows from 190 px to 380 px in ten steps of 19 px: 209, 228, and so on up to
        // 380.
        pinch(view, cx, cy, 190, 380);
        RectF zoomed = new RectF(EditorViewModel.backgroundRect);
        // the zoom follows the fingers' spread from where the pinch began (just past its slop)
        assertEquals(380f / 228f, zoomed.width() / fit.width(), 0.05f);
        assertEquals(cx, zoomed.centerX(), 3f);
        assertEquals(cy, zoomed.centerY(), 3f);
        // scale is the on-screen width per canvas pixel, the canvas being 400 px wide.
        assertEquals(zoomed.width() / 400, EditorViewModel.scale, 1e-3);

        drag(view, cx, cy, -50, 30);
        assertEquals(zoomed.left - 50, EditorViewModel.backgroundRect.left, 1f);
        assertEquals(zoomed.top + 30, EditorViewModel.backgroundRect.top, 1f);

        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // Two down/up pairs at the same point, with down times 100 ms apart, make a double
            // tap.
            EditorPathsTest.touch(view, MotionEvent.ACTION_DOWN, down + i * 100, cx, cy);
            EditorPathsTest.touch(view, MotionEvent.ACTION_UP, down + i * 100, cx, cy);
        }
        settle();
        // The double tap puts back exactly the fitted rectangle from before the pinch.
        assertEquals(fit, EditorViewModel.backgroundRect);
    }

    /** Drawer "Background" -> Image: picked in the image picker, it fills the canvas behind the photo; crop / inside / stretch; Clear. */
    @Test
    public void backgroundImageFitsAndClears() throws Exception {
        ImagePickerJobsTest.DeviceMediaStore.install();
        // The fake media store holds one 200 × 100 green image, so the picker shows a single
        // thumbnail.
        ImagePickerJobsTest.DeviceMediaStore.add(image("green.png", 200, 100, Color.GREEN, Color.GREEN));
        // the photo's left half is transparent
        MainActivity activity = openEditor(image("half.png", 400, 300, Color.BLUE, Color.TRANSPARENT), 400);
        MainFragment fragment = editor(activity);
        View view = fragment.getRenderView();
        background(activity, R.id.image);
        LandingJobsTest.answerPermission(activity, true);
        TestApp.waitFor(() -> activity.currentFragment instanceof ImagePickerFragment && ImagePickerJobsTest.grid(activity).getChildCount() == 1);
        ImagePickerJobsTest.tapThumbnail(activity, 0);
        // The wait ends only when the editor is back, the photo is loaded and the confirmation
        // dialog is up, in that combination.
        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment && EditorViewModel.backgroundPhoto != null
                && activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog") != null);
        // "adjust the canvas to the image?" No
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog")).requireView().findViewById(R.id.cancel).performClick();
        settle();
        // The fragment and view are looked up again after the round trip through the picker
        // instead of being reused.
        fragment = editor(activity);
        view = fragment.getRenderView();
        BitmapPath fill = fragment.findImageFill();
        assertEquals(200, EditorViewModel.backgroundPhoto.getWidth());
        assertEquals(400, EditorViewModel.canvasWidth, 0f);
        // centre crop: the 2:1 image covers the 4:3 canvas
        assertBox(new RectF(-1f / 3, 0, 5f / 3, 1), fill.tightBox);
        // Green shows at x 0.3 because the photo's left half is transparent; at x 1.1 the photo's
        // blue right half is on top.
        assertEquals(Color.GREEN, shown(view, 0.3f, 0.05f));
        assertEquals(Color.BLUE, shown(view, 1.1f, 0.5f));

        // a tap selects the image with the photo: inside, stretch, crop
        EditorPathsTest.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        tapAction(activity, R.id.action_center_inside);
        // Centre inside fits the width, 4/3, so the height is 2/3, centred on 0.5: from 1/6 to
        // 5/6. The point at y 0.05 is then above the image.
        assertBox(new RectF(0, 1f / 6, 4f / 3, 5f / 6), fill.tightBox);
        assertEquals(Color.GREEN, shown(view, 0.3f, 0.5f));
        assertNotEquals(Color.GREEN, shown(view, 0.3f, 0.05f));
        tapAction(activity, R.id.action_center_xy);
        // Stretch fills the canvas exactly, from 0 to 4/3 and from 0 to 1.
        assertBox(new RectF(0, 0, 4f / 3, 1), fill.tightBox);
        assertEquals(Color.GREEN, shown(view, 0.3f, 0.05f));
        tapAction(activity, R.id.action_center_crop);
        assertBox(new RectF(-1f / 3, 0, 5f / 3, 1), fill.tightBox);
        // The last fit change is queued as a SetRect at the end of the pending tasks.
        assertTrue(activity.getViewModel().getPendingTasks().get(activity.getViewModel().getPendingTasks().size() - 1) instanceof SetRect);
        tapAction(activity, R.id.action_ok);

        // Clear: no background image any more
        background(activity, R.id.clear);
        // Clear removes both the image fill path and the static background photo.
        assertNull(fragment.findImageFill());
        assertNull(EditorViewModel.backgroundPhoto);
        assertNotEquals(Color.GREEN, shown(view, 0.3f, 0.5f));
    }

    /**
     * Each edge is checked separately to within 1e-4, so float rounding in fractions such as 1/3
     * does not fail the test.
     */
    static void assertBox(RectF expected, RectF actual) {
        assertEquals(expected.left, actual.left, 1e-4);
        assertEquals(expected.top, actual.top, 1e-4);
        assertEquals(expected.right, actual.right, 1e-4);
        assertEquals(expected.bottom, actual.bottom, 1e-4);
    }

    /** Drawer "Background", then the option with this id. */
    static void background(MainActivity activity, int option) {
        // The drawer item opens the BackgroundDialog, and option is the id of the view to click in
        // it, for example R.id.image or R.id.clear.
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_background, 0);
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BackgroundDialog")).requireView()
                .findViewById(option).performClick();
        settle();
    }

    /** Two fingers at distance `from` apart about (x, y) move to distance `to`. */
    static void pinch(View view, float x, float y, float from, float to) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            // Pointer ids 0 and 1 stay the same through the gesture, so the view can follow each
            // finger.
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The first finger goes down alone, at x - from / 2; the second then joins as pointer
        // index 1, placed in the action's pointer-index bits.
        fingers(view, down, MotionEvent.ACTION_DOWN, 1, props, x, y, from);
        fingers(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, x, y, from);
        for (int i = 1; i <= 10; i++) {
            // The spread grows linearly, reaching to at the tenth move, with an idle after each
            // move.
            fingers(view, down, MotionEvent.ACTION_MOVE, 2, props, x, y, from + (to - from) * i / 10);
            TestApp.idle();
        }
        // The fingers lift in the opposite order: pointer 1 first, then a one-pointer ACTION_UP.
        fingers(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, x, y, to);
        fingers(view, down, MotionEvent.ACTION_UP, 1, props, x, y, to);
        settle();
    }

    static void fingers(View view, long down, int action, int count, MotionEvent.PointerProperties[] props, float x, float y, float span) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at x - span/2 and pointer 1 at x + span/2 on the same y, so the
            // midpoint stays at (x, y) and the distance between them is span.
            coords[i].x = x + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time is the current uptime and the down time is shared by every event in the
        // gesture; the remaining arguments set meta and button state 0, x/y precision 1, and
        // device, edge flags, source and flags 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so nothing that handles it may keep a
        // reference to it.
        event.recycle();
    }
}
