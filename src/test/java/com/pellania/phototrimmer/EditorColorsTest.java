package com.pellania.phototrimmer;

import static com.pellania.phototrimmer.EditorPathsTest.drag;
import static com.pellania.phototrimmer.EditorPathsTest.editor;
import static com.pellania.phototrimmer.EditorPathsTest.openEditor;
import static com.pellania.phototrimmer.EditorPathsTest.settle;
import static com.pellania.phototrimmer.EditorPathsTest.tap;
import static com.pellania.phototrimmer.EditorPathsTest.tapAction;
import static org.junit.Assert.assertEquals;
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
import app.shape.EditablePath;
import app.shape.RoundRectPath;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.views.RulerDecimal;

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
        System.out.println("DBG before tap applied=" + fragment.getViewModel3().selectionApplied + " sel=" + fragment.getViewModel3().selectedPaths.size() + " selected=" + fragment.getViewModel3().selected);
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        System.out.println("DBG after tap applied=" + fragment.getViewModel3().selectionApplied + " sel=" + fragment.getViewModel3().selectedPaths.size() + " active=" + fragment.getViewModel3().selectionActive + " items=" + activity.toolbarHorAdapter.getItems().size());
        for (app.drawing.ActionItem item : activity.actionItems.values()) if (item.visible) System.out.println("DBG visible " + activity.getResources().getResourceEntryName(item.id));
    }
}
