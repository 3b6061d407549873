package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import app.drawing.EditorViewModel;
import app.editor.ui.GradientPathCodec;
import app.editor.ui.GradientSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Shape geometry the editor's paths rest on: bounds, end hit test, rotation and scaling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapesTest {
    private static void assertBox(float left, float top, float right, float bottom, RectF box) {
        assertEquals(left, box.left, 1e-4);
        assertEquals(top, box.top, 1e-4);
        assertEquals(right, box.right, 1e-4);
        assertEquals(bottom, box.bottom, 1e-4);
    }

    private static RectF box(EditablePath path) {
        RectF box = new RectF();
        path.getTightBoxInto(box);
        return box;
    }

    @Test
    public void boundsHoldTheCurveNotItsControlPoints() {
        LinePath line = new LinePath();
        line.setAnchors(new PointF(0.5f, 0.2f), new PointF(0.1f, 0.6f));
        assertBox(0.1f, 0.2f, 0.5f, 0.6f, box(line));

        // the quadratic's top is half way to its control point; a copy has the same box
        QuadraticPath quad = new QuadraticPath();
        quad.setAnchors(new PointF(0, 0), new PointF(1, 2), new PointF(2, 0));
        assertBox(0, 0, 2, 1, box(quad));
        assertBox(0, 0, 2, 1, quad.tightBox);
        assertBox(0, 0, 2, 1, box(quad.copy(false)));

        // the cubic reaches three quarters of the way to its control points
        CubicBezierPath cubic = new CubicBezierPath();
        cubic.setAnchors(new PointF(0, 0), new PointF(0, 1), new PointF(1, 1), new PointF(1, 0));
        assertBox(0, 0, 1, 0.75f, box(cubic));

        // ellipse and rounded rectangle: the two anchors are opposite corners
        EllipsePath ellipse = new EllipsePath();
        ellipse.setAnchors(new PointF(0.2f, 0.1f), new PointF(0.6f, 0.3f));
        assertBox(0.2f, 0.1f, 0.6f, 0.3f, ellipse.tightBox);
        RoundRectPath rect = new RoundRectPath();
        rect.setAnchors(new PointF(0.6f, 0.3f), new PointF(0.2f, 0.1f));
        assertBox(0.2f, 0.1f, 0.6f, 0.3f, rect.tightBox);
    }

    @Test
    public void hitTestTakesAnEndWithinTheHandleSize() {
        EditorViewModel.backgroundRect.set(0, 0, 200, 100);
        LinePath line = new LinePath();
        line.setAnchors(new PointF(0.1f, 0.1f), new PointF(0.9f, 0.5f));
        line.controlPointSize = 8;
        // view pixels from the canvas corner, the shorter side (100) being 1
        assertTrue(line.hitTest(new PointF(10 + 8, 10 - 8), 0));
        assertTrue(line.hitTest(new PointF(90, 50 + 7), 0));
        assertFalse(line.hitTest(new PointF(10 + 9, 10), 0));
        assertFalse(line.hitTest(new PointF(50, 30), 0));
        // 1: the start only; any other: the end only
        assertTrue(line.hitTest(new PointF(10, 10), 1));
        assertFalse(line.hitTest(new PointF(90, 50), 1));
        assertTrue(line.hitTest(new PointF(90, 50), 2));
        assertFalse(line.hitTest(new PointF(10, 10), 2));
        // a closed path, or one that is part of a joined path, is not hit at its ends
        line.hitDisabled = true;
        assertFalse(line.hitTest(new PointF(10, 10), 0));
        line.hitDisabled = false;
        line.overlayPath = new ComposedPath();
        assertFalse(line.hitTest(new PointF(10, 10), 0));
    }

    @Test
    public void rotateTurnsThePointsAndScaleStretchesFromTheCorner() {
        LinePath line = new LinePath();
        line.setAnchors(new PointF(0.2f, 0.5f), new PointF(0.8f, 0.5f));
        // a quarter turn about the middle stands the line up
        line.rotate((float) (Math.PI / 2), new PointF(0.5f, 0.5f), true, true);
        assertEquals(0.5f, line.getPoint(0).x, 1e-5);
        assertEquals(0.5f, line.getPoint(1).x, 1e-5);
        assertEquals(0.6f, Math.abs(line.getPoint(1).y - line.getPoint(0).y), 1e-5);
        assertEquals(Math.PI / 2, line.rotation, 1e-6);
        // rebase keeps adding up the turns; without it the angle is relative to the last base
        line.rotate(0.1f, new PointF(0.5f, 0.5f), true, true);
        assertEquals(Math.PI / 2 + 0.1, line.rotation, 1e-6);
        line.rotate(0.2f, new PointF(0.5f, 0.5f), true, false);
        assertEquals(Math.PI / 2 + 0.2, line.rotation, 1e-6);

        // the box of a turned curve is its own, unturned box, centred where the curve now is
        QuadraticPath quad = new QuadraticPath();
        quad.setAnchors(new PointF(0, 0), new PointF(1, 2), new PointF(2, 0));
        quad.rotate((float) (Math.PI / 2), new PointF(1, 0.5f), true, true);
        quad.updateTightBox();
        assertEquals(2, quad.tightBox.width(), 1e-4);
        assertEquals(1, quad.tightBox.height(), 1e-4);
        assertEquals(1, quad.tightBox.centerX(), 1e-4);
        assertEquals(0.5f, quad.tightBox.centerY(), 1e-4);

        // scale about the top-left of the reference box
        RoundRectPath rect = new RoundRectPath();
        rect.setAnchors(new PointF(0.3f, 0.4f), new PointF(0.5f, 0.6f));
        rect.scale(2, 3, new RectF(0.1f, 0.2f, 1, 1), true);
        rect.resetTightBox();
        assertBox(0.5f, 0.8f, 0.9f, 1.4f, rect.tightBox);
    }

    @Test
    public void anEmptyPathListIsWrittenAndReadBack() {
        List<EditablePath> read = new ArrayList<>();
        String none = GradientPathCodec.INSTANCE.join(new ArrayList<>());
        GradientPathCodec.INSTANCE.parseInto(RuntimeEnvironment.getApplication(), none, read);
        assertTrue(read.isEmpty());
    }

    /** A copy of the canvas background (a textured rectangle) is drawn with the texture too. */
    @Test
    public void aTexturedRectanglesCopyKeepsItsTexture() {
        TexturedRectShape rect = new TexturedRectShape();
        rect.setAnchors(new PointF(0, 0), new PointF(1, 1));
        rect.useTexture = true;
        rect.fillColor = Color.RED;
        Bitmap tile = Bitmap.createBitmap(383, 383, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.GREEN);
        EditorViewModel.overlayBmp = tile;
        try {
            Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            rect.copy(false).drawShape(new Canvas(bitmap), new RectF(0, 0, 50, 50));
            assertEquals(Color.GREEN, bitmap.getPixel(25, 25));
        } finally {
            EditorViewModel.overlayBmp = null;
        }
    }

    /** Text turned upside down carries its fill gradient (red at its start) with it, once. */
    @Test
    public void turnedTextTurnsItsFillGradientOnce() {
        TextShape text = new TextShape(RuntimeEnvironment.getApplication());
        text.getTextSettings().items = new String[] {"MMMMMM"};
        text.setAnchors(new PointF(0.1f, 0.4f), new PointF(0.9f, 0.6f));
        text.strokeWidthRatio = 0;
        text.fillGradient = new GradientSettings(1);
        text.rotation = (float) Math.PI;
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        text.drawShape(new Canvas(bitmap), new RectF(0, 0, 100, 100));
        // the left of the picture is the text's end (blue), its right the start (red)
        assertTrue(redMinusBlue(bitmap, 0, 35) < 0);
        assertTrue(redMinusBlue(bitmap, 65, 100) > 0);
    }

    private static int redMinusBlue(Bitmap bitmap, int from, int to) {
        int sum = 0;
        for (int x = from; x < to; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                sum += Color.red(c) - Color.blue(c);
            }
        }
        return sum;
    }
}
