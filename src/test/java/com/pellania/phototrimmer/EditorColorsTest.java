package com.pellania.phototrimmer;

import static com.pellania.phototrimmer.EditorPathsTest.drag;
import static com.pellania.phototrimmer.EditorPathsTest.editor;
import static com.pellania.phototrimmer.EditorPathsTest.openEditor;
import static com.pellania.phototrimmer.EditorPathsTest.settle;
import static com.pellania.phototrimmer.EditorPathsTest.tap;
import static com.pellania.phototrimmer.EditorPathsTest.tapAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.drawing.EditorViewModel;
import app.editor.ui.GradientSettings;
import app.shape.EditablePath;
import app.shape.RoundRectPath;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.views.ColorPicker;
import com.pellania.phototrimmer.views.RulerDecimal;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Editor colours (job E4): rounded corners and outline width on the ruler, outline colour, OK / Cancel / undo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class EditorColorsTest {
    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /** A w x h PNG in one colour (0 = transparent) with its left half in another. */
    static File image(String name, int w, int h, int color, int left) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 0; x < w / 2; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the render view shows. */
    static Bitmap screen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixel shown at canvas units (x, y) (shorter side 1). */
    static int shown(View view, float x, float y) {
        RectF bg = EditorViewModel.backgroundRect;
        float dim = Math.min(bg.width(), bg.height());
        return screen(view).getPixel((int) (bg.left + x * dim), (int) (bg.top + y * dim));
    }

    /** Drags the ruler by dx pixels (left raises the value). */
    static void slide(RulerDecimal ruler, float dx) {
        drag(ruler, ruler.getWidth() * 0.75f, ruler.getHeight() / 2f, dx, 0);
    }

    static void typeHex(MainActivity activity, String hex) {
        ((EditText) activity.findViewById(R.id.html_color)).setText(hex);
        settle();
    }

    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void roundedCornersOutlineWidthAndOutlineColourOnTheTrimmedPhoto() throws Exception {
        File photo = image("gray.png", 400, 300, Color.GRAY, Color.GRAY);
        MainActivity activity = openEditor(photo, 400);
        MainFragment fragment = editor(activity);
        View view = fragment.getRenderView();
        RulerDecimal ruler = activity.findViewById(R.id.ruler);

        // rounded corners: the trim square's corner ratio follows the ruler; OK keeps it
        activity.findViewById(R.id.but_trim_square).performClick();
        settle();
        RoundRectPath frame = (RoundRectPath) activity.getViewModel().trimShape;
        tapAction(activity, R.id.action_rounded_corner);
        assertEquals(View.VISIBLE, ruler.getVisibility());
        slide(ruler, -300);
        int corner = ruler.getVisibleValue();
        assertTrue(corner > 5);
        assertEquals(corner / 100f, frame.cornerRatio, 1e-4);
        tapAction(activity, R.id.action_ok);
        assertEquals(51, (int) fragment.getViewModel3().status.getValue());
        assertEquals(corner / 100f, frame.cornerRatio, 1e-4);
        tapAction(activity, R.id.action_ok);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog")).requireView().findViewById(R.id.ok).performClick();
        TestApp.waitFor(() -> activity.getViewModel().trimShape == null && activity.binding.pleaseWaitScreen.getVisibility() != View.VISIBLE);
        settle();
        Bitmap trimmed = EditorViewModel.foregroundPhoto.bitmap;
        assertEquals(0, Color.alpha(trimmed.getPixel(0, 0)));
        assertEquals(255, Color.alpha(trimmed.getPixel(trimmed.getWidth() / 2, trimmed.getHeight() / 2)));

        // the trimmed photo and its outline are selected with a tap
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertTrue(fragment.getViewModel3().selectionActive);
        EditablePath outline = activity.getViewModel().paths.get(activity.getViewModel().paths.size() - 1);
        assertTrue(fragment.getViewModel3().selectedPaths.contains(outline));

        // outline width on the ruler (thousandths of the shorter side): Cancel puts it back, OK keeps it
        tapAction(activity, R.id.action_outline_width);
        slide(ruler, -300);
        assertEquals(ruler.getVisibleValue() / 1000f, outline.strokeWidthRatio, 1e-4);
        tapAction(activity, R.id.action_cancel);
        assertEquals(0f, outline.strokeWidthRatio, 0f);
        tapAction(activity, R.id.action_outline_width);
        while (ruler.getVisibleValue() < 80) {
            slide(ruler, -350);
        }
        float width = ruler.getVisibleValue() / 1000f;
        tapAction(activity, R.id.action_ok);
        assertEquals(width, outline.strokeWidthRatio, 1e-4);
        assertEquals(View.GONE, ruler.getVisibility());

        // outline colour: the picker opens on the outline's colour; a hex colour paints the outline
        tapAction(activity, R.id.action_outline_color);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_picker_container).getVisibility());
        assertEquals(Color.BLACK, fragment.binding.colorPicker.getCurrentColor());
        typeHex(activity, "ff0000");
        assertEquals(Color.RED, outline.strokeColor);
        tapAction(activity, R.id.action_ok);
        assertTrue(near(Color.RED, shown(view, 0.03f, 0.5f)));
        assertTrue(near(Color.GRAY, shown(view, 0.3f, 0.5f)));

        // undo gives the black outline back, redo the red one
        tapAction(activity, R.id.action_undo);
        assertEquals(Color.BLACK, outline.strokeColor);
        assertTrue(near(Color.BLACK, shown(view, 0.03f, 0.5f)));
        tapAction(activity, R.id.action_redo);
        assertEquals(Color.RED, outline.strokeColor);

        // Cancel drops a colour tried in the picker
        tapAction(activity, R.id.action_outline_color);
        assertEquals(Color.RED, fragment.binding.colorPicker.getCurrentColor());
        typeHex(activity, "0000ff");
        assertEquals(Color.BLUE, outline.strokeColor);
        tapAction(activity, R.id.action_cancel);
        assertEquals(Color.RED, outline.strokeColor);
        assertTrue(near(Color.RED, shown(view, 0.03f, 0.5f)));
    }
    /** Background colour (drawer "Background" -> Color): hex field, bars, gray bars, gradient and its stops, Cancel, OK and undo. */
    @Test
    public void backgroundColourPanelWithHexBarsGrayAndGradient() throws Exception {
        // the left half of the photo is transparent: the background shows there
        MainActivity activity = openEditor(image("half.png", 200, 100, Color.BLUE, Color.TRANSPARENT), 200);
        MainFragment fragment = editor(activity);
        View view = fragment.getRenderView();
        EditablePath background = activity.getViewModel().bgBox;
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_background, 0);
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BackgroundDialog")).requireView()
                .findViewById(R.id.color).performClick();
        settle();
        assertEquals(6, (int) fragment.getViewModel3().status.getValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_picker_container).getVisibility());

        // a hex colour, in full or short form
        typeHex(activity, "00ff00");
        assertEquals(Color.GREEN, background.fillColor);
        assertTrue(near(Color.GREEN, shown(view, 0.5f, 0.5f)));
        assertTrue(near(Color.BLUE, shown(view, 1.5f, 0.5f)));
        typeHex(activity, "f80");
        assertEquals(0xFFFF8800, background.fillColor);

        // the hue bar's thumb dragged to the right: another hue, shown in the hex field too
        ColorPicker picker = fragment.binding.colorPicker;
        drag(picker, picker.horizontalMargin + picker.sliderX, picker.getHeight() / picker.thumbDivisor, 80, 0);
        assertNotEquals(0xFFFF8800, background.fillColor);
        assertEquals(picker.getCurrentColor(), background.fillColor);
        assertEquals(app.util.AppUtilsKt.toHexLabel(background.fillColor), ((EditText) activity.findViewById(R.id.html_color)).getText().toString());

        // gray bars and back to colour bars
        activity.findViewById(R.id.color_picker_swap_bars).performClick();
        assertTrue(picker.getGrayMode());
        assertEquals(0xFF808080, background.fillColor);
        activity.findViewById(R.id.color_picker_swap_bars).performClick();
        assertFalse(picker.getGrayMode());
        assertEquals(Color.CYAN, background.fillColor);

        // gradient on: red, green, blue stops from left to right; the second stop made yellow
        activity.findViewById(R.id.color_picker_gradient).performClick();
        settle();
        GradientSettings gradient = background.fillGradient;
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gradient_cont).getVisibility());
        RecyclerView stops = activity.findViewById(R.id.recycler_view_gradient_points);
        assertEquals(3 + 2, stops.getAdapter().getItemCount());
        stopRow(stops, 1).performClick();
        settle();
        typeHex(activity, "ffff00");
        assertEquals(Color.YELLOW, gradient.colors[1]);
        assertTrue(near(Color.RED, shown(view, 0.02f, 0.5f)));
        assertTrue(near(Color.YELLOW, shown(view, 0.97f, 0.5f)));
        // type, "+" and "-" (the selected stop)
        activity.findViewById(R.id.radio_radial).performClick();
        assertEquals(2, gradient.mode);
        stopRow(stops, 3 + 1).performClick();
        settle();
        assertEquals(4, gradient.colors.length);
        stopRow(stops, 4).performClick();
        settle();
        assertEquals(3, gradient.colors.length);
        assertNotEquals(Color.YELLOW, gradient.colors[1]);
        // gradient off: the plain colour again
        activity.findViewById(R.id.color_picker_gradient).performClick();
        settle();
        assertNull(background.fillGradient);

        // Cancel: the canvas as it was
        tapAction(activity, R.id.action_cancel);
        assertEquals(0, background.fillColor);
        assertNull(background.fillGradient);
        assertEquals(View.GONE, activity.findViewById(R.id.color_picker_container).getVisibility());

        // OK keeps a colour, undo takes it back
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_background, 0);
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BackgroundDialog")).requireView()
                .findViewById(R.id.color).performClick();
        settle();
        typeHex(activity, "ff0000");
        tapAction(activity, R.id.action_ok);
        assertEquals(Color.RED, background.fillColor);
        assertTrue(near(Color.RED, shown(view, 0.5f, 0.5f)));
        tapAction(activity, R.id.action_undo);
        assertEquals(0, background.fillColor);
    }

    /** The colour field takes 3, 4, 6 or 8 hex digits; anything else marks it invalid and changes nothing. */
    @Test
    public void hexFieldRefusesWhatIsNotAColour() throws Exception {
        MainActivity activity = openEditor(image("half.png", 200, 100, Color.BLUE, Color.TRANSPARENT), 200);
        EditablePath background = activity.getViewModel().bgBox;
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_background, 0);
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BackgroundDialog")).requireView()
                .findViewById(R.id.color).performClick();
        settle();
        EditText field = activity.findViewById(R.id.html_color);
        typeHex(activity, "80ff0000");
        assertEquals(0x80FF0000, background.fillColor);
        assertEquals(R.drawable.selector_active_square, shadowOf(field.getBackground()).getCreatedFromResId());
        for (String bad : new String[]{"", "12", "12345", "1234567", "ff00gg", "#ff0000"}) {
            typeHex(activity, bad);
            assertEquals(bad, 0x80FF0000, background.fillColor);
            assertEquals(bad, R.drawable.selector_inactive_square, shadowOf(field.getBackground()).getCreatedFromResId());
        }
    }

    /** Beside each thumb of the colour picker its bar shows what that thumb picks there: the bars begin at the margin, as the thumbs do. */
    @Test
    public void colourPickerBarsLineUpWithTheirThumbs() throws Exception {
        MainActivity activity = openEditor(image("half.png", 200, 100, Color.BLUE, Color.TRANSPARENT), 200);
        activity.binding.navView.getMenu().performIdentifierAction(R.id.nav_background, 0);
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BackgroundDialog")).requireView()
                .findViewById(R.id.color).performClick();
        settle();
        ColorPicker picker = editor(activity).binding.colorPicker;
        typeHex(activity, "80ff0000");
        float w = (int) (picker.getWidth() - 2 * picker.horizontalMargin);
        float d = 3 * picker.strokeWidth;
        Bitmap bars = screen(picker);
        // the shade bar: black, then red under its thumb in the middle, then white
        int left = pixel(bars, picker, picker.saturationX - d, 2, 0);
        int right = pixel(bars, picker, picker.saturationX + d, 2, 0);
        assertEquals(255 * (picker.saturationX - d) / (w / 2), Color.red(left), 8);
        assertEquals(0, Color.green(left), 8);
        assertEquals(255, Color.red(right), 8);
        assertEquals(255 * (picker.saturationX + d - w / 2) / (w / 2), Color.green(right), 8);
        // the alpha bar: half opaque under its thumb
        assertEquals((picker.alphaX - d) / w, opacity(bars, picker, picker.alphaX - d, 3), 0.04);
        assertEquals((picker.alphaX + d) / w, opacity(bars, picker, picker.alphaX + d, 3), 0.04);

        // gray bars: lightness and alpha
        activity.findViewById(R.id.color_picker_swap_bars).performClick();
        settle();
        assertTrue(picker.getGrayMode());
        typeHex(activity, "80808080");
        bars = screen(picker);
        assertEquals(255 * (picker.sliderX - d) / w, Color.red(pixel(bars, picker, picker.sliderX - d, 1, 0)), 8);
        assertEquals(255 * (picker.sliderX + d) / w, Color.red(pixel(bars, picker, picker.sliderX + d, 1, 0)), 8);
        assertEquals((picker.alphaX - d) / w, opacity(bars, picker, picker.alphaX - d, 2), 0.04);
        assertEquals((picker.alphaX + d) / w, opacity(bars, picker, picker.alphaX + d, 2), 0.04);
    }

    /** The picker's pixel x from the bars' left edge, on bar n (1 = top), dy from the bar's middle. */
    static int pixel(Bitmap bars, ColorPicker picker, float x, int n, float dy) {
        return bars.getPixel((int) (picker.horizontalMargin + x), (int) (n * picker.getHeight() / picker.thumbDivisor + dy));
    }

    /** An alpha bar's opacity at x: its checkerboard (0x90 and 0xFF, rows of 4 px meeting mid-bar) shows through by the rest. */
    static float opacity(Bitmap bars, ColorPicker picker, float x, int n) {
        return 1 - Math.abs(Color.red(pixel(bars, picker, x, n, -2)) - Color.red(pixel(bars, picker, x, n, 2))) / 111f;
    }

    /** A value set on a ruler that is already shown is applied (and reported) at once. */
    @Test
    public void rulerShownTakesANewValue() throws Exception {
        MainActivity activity = openEditor(image("gray.png", 400, 300, Color.GRAY, Color.GRAY), 400);
        activity.findViewById(R.id.but_trim_square).performClick();
        settle();
        RoundRectPath frame = (RoundRectPath) activity.getViewModel().trimShape;
        tapAction(activity, R.id.action_rounded_corner);
        RulerDecimal ruler = activity.findViewById(R.id.ruler);
        assertEquals(View.VISIBLE, ruler.getVisibility());
        ruler.setCurrentValue(30);
        settle();
        assertEquals(30, ruler.getVisibleValue());
        assertEquals(0.3f, frame.cornerRatio, 1e-4);
    }

    static View stopRow(RecyclerView stops, int position) {
        settle();
        return stops.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_item);
    }
}
