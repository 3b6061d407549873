package com.pellania.phototrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.commands.MovePoint;
import app.commands.ResizePaths;
import app.drawing.EditorViewModel;
import app.drawing.ActionItem;
import app.editor.ui.ActionOptionAdapter;
import app.editor.ui.ToolbarAdapter;
import app.images.list.PathsAdapter;
import app.shape.CubicBezierPath;
import app.shape.EditablePath;
import app.shape.EllipseArcPath;
import app.shape.LinePath;
import app.shape.PolylinePath;
import app.shape.QuadraticPath;
import app.ui.dialog.PointOptionsDialog;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.vac.RenderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Editor paths (job E2): segments, selection, frame and point drags, point options, paths picker, child/hole, arcs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class EditorPathsTest {
    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /** Landing -> "other apps" -> the document the user picks (a w x h PNG) -> the editor. */
    static MainActivity openEditor(int w, int h) throws Exception {
        File file = TestApp.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in"), "photo.png", w, h);
        return openEditor(file, w);
    }

    static MainActivity openEditor(File file, int w) {
        MainActivity activity = TestApp.start();
        activity.findViewById(R.id.but_from_others).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            TestApp.idle();
        }
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestApp.waitFor(() -> activity.currentFragment instanceof MainFragment
                && EditorViewModel.foregroundPhoto != null && EditorViewModel.foregroundPhoto.getWidth() == w);
        settle();
        return activity;
    }

    static MainFragment editor(MainActivity activity) {
        return (MainFragment) activity.currentFragment;
    }

    /** Runs the main thread for a while (animations, delayed taps, layout). */
    static void settle() {
        TestApp.settle(400);
    }

    /** Taps the toolbar action with this id, in the action row or behind "more". */
    static void tapAction(MainActivity activity, int id) {
        TestApp.waitFor(() -> indexOf(activity.toolbarHorAdapter, id) >= 0 || indexOf(activity.toolbarVerAdapter, id) >= 0);
        settle();
        RecyclerView row = activity.binding.rvToolbarHor;
        if (indexOf(activity.toolbarHorAdapter, id) < 0) {
            row.findViewHolderForAdapterPosition(indexOf(activity.toolbarHorAdapter, R.id.action_more)).itemView.findViewById(R.id.button).performClick();
            settle();
            row = activity.binding.rvToolbarVer;
            row.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 600, 600);
        }
        int index = row == activity.binding.rvToolbarHor ? indexOf(activity.toolbarHorAdapter, id) : indexOf(activity.toolbarVerAdapter, id);
        View item = row.findViewHolderForAdapterPosition(index).itemView;
        (row == activity.binding.rvToolbarHor ? item.findViewById(R.id.button) : item).performClick();
        settle();
    }

    static int indexOf(ToolbarAdapter adapter, int id) {
        return indexOf(adapter.getItems(), id);
    }

    static int indexOf(ActionOptionAdapter adapter, int id) {
        return indexOf(adapter.getItems(), id);
    }

    static int indexOf(List<ActionItem> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    static void touch(View view, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger taps (x, y); the tap is reported once the double-tap time has passed. */
    static void tap(View view, float x, float y) throws InterruptedException {
        Thread.sleep(300);
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(view, MotionEvent.ACTION_UP, down, x, y);
        settle();
    }

    /** A finger goes down at (x, y) and moves by (dx, dy); the first move only starts the scroll. */
    static void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        float sx = x + (dx < 0 ? -20 : 20);
        float sy = y;
        touch(view, MotionEvent.ACTION_MOVE, down, sx, sy);
        for (int i = 1; i <= 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(view, MotionEvent.ACTION_MOVE, down, sx + dx * i / 4, sy + dy * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, down, sx + dx, sy + dy);
        settle();
    }

    /** Canvas units (shorter side 1) to render-view pixels. */
    static PointF onScreen(PointF p) {
        RectF bg = EditorViewModel.backgroundRect;
        float dim = Math.min(bg.width(), bg.height());
        return new PointF(bg.left + p.x * dim, bg.top + p.y * dim);
    }

    static float dim() {
        return Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
    }

    static EditablePath last(MainActivity activity) {
        List<EditablePath> paths = activity.getViewModel().paths;
        return paths.get(paths.size() - 1);
    }

    @Test
    public void segmentsAreAddedThenSelectedMovedResizedRotatedAndReshapedByTouch() throws Exception {
        MainActivity activity = openEditor(400, 300);
        MainFragment fragment = editor(activity);
        RenderView view = fragment.getRenderView();
        activity.findViewById(R.id.but_trim_path).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paths_container).getVisibility());

        int[] buttons = {R.id.path_line, R.id.path_quadratic, R.id.path_cubic, R.id.path_arc};
        Class<?>[] types = {LinePath.class, QuadraticPath.class, CubicBezierPath.class, EllipseArcPath.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            settle();
            assertEquals(types[i], last(activity).getClass());
            assertSame(last(activity), fragment.getViewModel3().selected);
            tap(view, 5, 5); // on the photo: the segment is let go, so the next one is a new path
        }
        assertEquals(5, activity.getViewModel().paths.size());

        // the four segments lie on each other: a tap lists them in the paths picker, a row selects its path
        EditablePath curve = activity.getViewModel().paths.get(2);
        RectF box = new RectF(curve.tightBox);
        PointF center = onScreen(new PointF(box.centerX(), box.centerY()));
        tap(view, center.x, center.y);
        RecyclerView picker = activity.findViewById(R.id.rv_paths_picker);
        PathsAdapter rows = (PathsAdapter) picker.getAdapter();
        TestApp.waitFor(() -> rows.getItems().size() >= 2);
        settle();
        assertEquals(View.VISIBLE, picker.getVisibility());
        int row = -1;
        for (int i = 0; i < rows.getItems().size(); i++) {
            if (rows.getItems().get(i).list.get(0) == curve) {
                row = i;
            }
        }
        picker.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.row_container).performClick();
        settle();
        assertEquals(View.GONE, picker.getVisibility());
        assertSame(curve, fragment.getViewModel3().selected);
        assertEquals(1, curve.kind);

        // move: the centre handle
        PointF p0 = new PointF(curve.getPoint(0).x, curve.getPoint(0).y);
        float[] h = fragment.getCanvasTransform().computeHandles();
        drag(view, h[16], h[17], 30, 20);
        assertEquals(p0.x + 30 / dim(), curve.getPoint(0).x, 0.01f);
        assertEquals(p0.y + 20 / dim(), curve.getPoint(0).y, 0.01f);
        assertTrue(activity.getViewModel().getPendingTasks().get(activity.getViewModel().getPendingTasks().size() - 1) instanceof ResizePaths);

        // resize: the bottom handle
        float height = curve.tightBox.height();
        h = fragment.getCanvasTransform().computeHandles();
        drag(view, h[12], h[13], 0, 60);
        assertEquals(height + 60 / dim(), curve.tightBox.height(), 0.01f);
        assertTrue(activity.getViewModel().getPendingTasks().get(activity.getViewModel().getPendingTasks().size() - 1) instanceof ResizePaths);

        // rotate: the rotate handle, a quarter turn round the frame's centre
        h = fragment.getCanvasTransform().computeHandles();
        drag(view, h[18], h[19], 0, 80);
        assertNotEquals(0f, fragment.getViewModel3().imageInfo.rotation, 0.01f);
        assertNotEquals(0f, curve.rotation, 0.01f);

        // a point: the control point follows the finger
        PointF control = new PointF(curve.getPoint(1).x, curve.getPoint(1).y);
        PointF at = onScreen(control);
        drag(view, at.x, at.y, 0, -25);
        assertEquals(control.y - 25 / dim(), curve.getPoint(1).y, 0.01f);
        assertTrue(activity.getViewModel().getPendingTasks().get(activity.getViewModel().getPendingTasks().size() - 1) instanceof MovePoint);
    }
    /** The point options dialog the gear opens: typed x/y of a point, split (re-open) a closed path, typed degrees of the frame. */
    @Test
    public void pointOptionsMoveAPointSplitAClosedPathAndTurnTheFrame() throws Exception {
        MainActivity activity = openEditor(400, 300);
        MainFragment fragment = editor(activity);
        RenderView view = fragment.getRenderView();
        activity.findViewById(R.id.but_trim_path).performClick();
        settle();
        activity.findViewById(R.id.path_cubic).performClick();
        settle();
        EditablePath cubic = last(activity);
        PointF mid = onScreen(new PointF(cubic.tightBox.centerX(), cubic.tightBox.centerY()));
        tap(view, mid.x, mid.y);
        assertEquals(1, cubic.kind);

        // x/y of the first control point, in canvas pixels (300 is the shorter side)
        PointF control = onScreen(cubic.getPoint(1));
        // text that is no number (a lone sign or point) counts as an empty field: the point stays
        PointF before = new PointF(cubic.getPoint(1).x, cubic.getPoint(1).y);
        tap(view, control.x, control.y);
        View options = pointOptions(activity, fragment);
        ((android.widget.EditText) options.findViewById(R.id.x_position)).setText("-");
        ((android.widget.EditText) options.findViewById(R.id.y_position)).setText(".");
        options.findViewById(R.id.ok).performClick();
        settle();
        assertEquals(before.x, cubic.getPoint(1).x, 1e-3f);
        assertEquals(before.y, cubic.getPoint(1).y, 1e-3f);
        tap(view, control.x, control.y);
        options = pointOptions(activity, fragment);
        ((android.widget.EditText) options.findViewById(R.id.x_position)).setText("120");
        ((android.widget.EditText) options.findViewById(R.id.y_position)).setText("60");
        options.findViewById(R.id.ok).performClick();
        settle();
        assertEquals(0.4f, cubic.getPoint(1).x, 0.005f);
        assertEquals(0.2f, cubic.getPoint(1).y, 0.005f);

        // the end dropped on the start closes the path; "split path" at that point opens it again
        PointF end = onScreen(cubic.getPoint(3));
        PointF start = onScreen(cubic.getPoint(0));
        drag(view, end.x, end.y, start.x - end.x, start.y - end.y);
        assertTrue(cubic.startCapped);
        tap(view, start.x, start.y);
        options = pointOptions(activity, fragment);
        assertEquals(View.VISIBLE, options.findViewById(R.id.split_path).getVisibility());
        options.findViewById(R.id.split_path).performClick();
        settle();
        assertFalse(cubic.startCapped);

        // degrees on the rotate handle of the frame
        tap(view, mid.x, mid.y);
        float[] h = fragment.getCanvasTransform().computeHandles();
        tap(view, h[18], h[19]);
        options = pointOptions(activity, fragment);
        // a comma is no number either: the frame keeps its turn
        ((android.widget.EditText) options.findViewById(R.id.degrees)).setText("12,5");
        options.findViewById(R.id.ok).performClick();
        settle();
        assertEquals(0, cubic.rotation, 1e-3);
        tap(view, mid.x, mid.y);
        h = fragment.getCanvasTransform().computeHandles();
        tap(view, h[18], h[19]);
        options = pointOptions(activity, fragment);
        ((android.widget.EditText) options.findViewById(R.id.degrees)).setText("90");
        options.findViewById(R.id.ok).performClick();
        settle();
        assertEquals(Math.PI / 2, fragment.getViewModel3().imageInfo.rotation, 0.01);
        assertEquals(Math.PI / 2, cubic.rotation, 0.01);
        assertTrue(activity.getViewModel().getPendingTasks().get(activity.getViewModel().getPendingTasks().size() - 1) instanceof ResizePaths);
    }

    /** Short / large arc, child mode and holes, and two paths joined at their ends, then split there again. */
    @Test
    public void arcsChildrenHolesAndJoinedPathsSplitAgain() throws Exception {
        MainActivity activity = openEditor(400, 300);
        MainFragment fragment = editor(activity);
        RenderView view = fragment.getRenderView();
        activity.findViewById(R.id.but_trim_path).performClick();
        settle();
        activity.findViewById(R.id.path_arc).performClick();
        settle();
        EllipseArcPath arc = (EllipseArcPath) last(activity);
        assertTrue(arc.largeArc);
        // with the ends nearer than the ellipse's width, the short arc takes the other side of the chord
        select(activity, view, arc);
        PointF end = onScreen(arc.getPoint(3));
        drag(view, end.x, end.y, -40, 0);
        RectF large = new RectF(arc.tightBox);
        tapAction(activity, R.id.action_short_arc);
        assertFalse(arc.largeArc);
        assertNotEquals(large, arc.tightBox);
        tapAction(activity, R.id.action_large_arc);
        assertTrue(arc.largeArc);
        assertEquals(large, arc.tightBox);

        // child mode: the next segment goes inside the arc; "hole" fills the arc even-odd round it
        tapAction(activity, R.id.action_bound);
        assertTrue(fragment.getViewModel3().boundMode);
        activity.findViewById(R.id.path_line).performClick();
        settle();
        EditablePath child = fragment.getViewModel3().selected;
        assertSame(arc, child.parent);
        assertTrue(arc.children.contains(child));
        tapAction(activity, R.id.action_hole);
        assertEquals(android.graphics.Path.FillType.EVEN_ODD, arc.fillType);
        tapAction(activity, R.id.action_cancel_bound);
        assertFalse(fragment.getViewModel3().boundMode);

        // a line and a curve with the same ends: the curve's end dropped on the line's end joins them
        tap(view, 5, 5);
        activity.findViewById(R.id.path_line).performClick();
        settle();
        EditablePath line = last(activity);
        tap(view, 5, 5);
        activity.findViewById(R.id.path_quadratic).performClick();
        settle();
        EditablePath curve = last(activity);
        select(activity, view, curve);
        end = onScreen(curve.getPoint(2));
        drag(view, end.x, end.y, 0, 40);
        drag(view, end.x, end.y + 40, 0, -40);
        EditablePath joined = fragment.getViewModel3().selected;
        assertTrue(joined instanceof app.shape.ComposedPath);
        assertFalse(activity.getViewModel().paths.contains(line));
        assertFalse(activity.getViewModel().paths.contains(curve));

        // "split path" at the join gives two paths again
        int join = 2;
        assertTrue(joined.isEndpoint(join) && !joined.isEndpointIndex(join));
        PointF at = onScreen(joined.getPoint(join));
        tap(view, at.x, at.y);
        View options = pointOptions(activity, fragment);
        assertEquals(View.VISIBLE, options.findViewById(R.id.split_path).getVisibility());
        options.findViewById(R.id.split_path).performClick();
        settle();
        assertFalse(activity.getViewModel().paths.contains(joined));
        assertEquals(2 + 2, activity.getViewModel().paths.size());
        assertTrue(activity.getViewModel().getPendingTasks().get(activity.getViewModel().getPendingTasks().size() - 1) instanceof app.commands.MergePaths);
    }

    /** "Remove point" in the point options, on a polyline (a kind that comes from stored paths); undo puts it back. */
    @Test
    public void removePointDropsAPolylinesInnerPoint() throws Exception {
        MainActivity activity = openEditor(400, 300);
        MainFragment fragment = editor(activity);
        RenderView view = fragment.getRenderView();
        activity.findViewById(R.id.but_trim_path).performClick();
        settle();
        PolylinePath polyline = new PolylinePath();
        polyline.setAnchors(new PointF(0.2f, 0.2f), new PointF(0.6f, 0.8f), new PointF(1.0f, 0.2f));
        polyline.groupId = -1; // in no group, as the editor stores the trim paths
        activity.getViewModel().paths.add(polyline);
        select(activity, view, polyline);
        PointF inner = onScreen(polyline.getPoint(1));
        tap(view, inner.x, inner.y);
        View options = pointOptions(activity, fragment);
        assertEquals(View.VISIBLE, options.findViewById(R.id.remove_point).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.split_path).getVisibility());
        options.findViewById(R.id.remove_point).performClick();
        settle();
        assertEquals(2, polyline.points.size());
        assertEquals(1.0f, polyline.getPoint(1).x, 1e-4);
        tapAction(activity, R.id.action_undo);
        assertEquals(3, polyline.points.size());
        assertEquals(0.8f, polyline.getPoint(1).y, 1e-4);
    }

    /** The paths picker shows a child path, like every path, as a teal outline, not filled like its parent. */
    @Test
    public void pathsPickerShowsAChildAsAnOutline() throws Exception {
        MainActivity activity = openEditor(400, 300);
        MainFragment fragment = editor(activity);
        RenderView view = fragment.getRenderView();
        activity.findViewById(R.id.but_trim_path).performClick();
        settle();
        activity.findViewById(R.id.path_arc).performClick();
        settle();
        EditablePath arc = last(activity);
        arc.fillColor = Color.RED;
        tapAction(activity, R.id.action_bound);
        activity.findViewById(R.id.path_arc).performClick();
        settle();
        EditablePath child = fragment.getViewModel3().selected;
        assertSame(arc, child.parent);
        tapAction(activity, R.id.action_cancel_bound);
        tap(view, 5, 5);
        View row = pickerRow(activity, view, child).findViewById(R.id.path_view);
        Bitmap shown = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shown));
        int red = 0;
        int teal = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                int c = shown.getPixel(x, y);
                red += Color.alpha(c) > 0 && Color.red(c) > 150 && Color.green(c) < 100 ? 1 : 0;
                teal += Color.alpha(c) > 0 && Color.red(c) < 60 && Color.green(c) > 60 ? 1 : 0;
            }
        }
        assertEquals(0, red);
        assertTrue(teal > 0);
    }

    /** Taps the path; where the paths picker lists several, taps its row. */
    static void select(MainActivity activity, View view, EditablePath path) throws InterruptedException {
        View row = pickerRow(activity, view, path);
        if (row != null) {
            row.findViewById(R.id.row_container).performClick();
            settle();
        }
        assertSame(path, editor(activity).getViewModel3().selected);
        assertEquals(1, path.kind);
    }

    /** Taps the path; returns its row where the paths picker lists it, or null where the tap selects it alone. */
    static View pickerRow(MainActivity activity, View view, EditablePath path) throws InterruptedException {
        RectF box = new RectF();
        path.getTightBoxInto(box);
        PointF center = onScreen(new PointF(box.centerX(), box.centerY()));
        tap(view, center.x, center.y);
        RecyclerView picker = activity.findViewById(R.id.rv_paths_picker);
        PathsAdapter rows = (PathsAdapter) picker.getAdapter();
        // the picker's rows are diffed on a background thread
        TestApp.waitFor(() -> (editor(activity).getViewModel3().selected == path && path.kind == 1)
                || rows.getItems().stream().anyMatch(item -> item.list.get(0) == path));
        settle();
        for (int i = 0; i < rows.getItems().size(); i++) {
            if (rows.getItems().get(i).list.get(0) == path) {
                return picker.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** The gear shown next to the tapped handle opens the point options; returns the dialog's view. */
    static View pointOptions(MainActivity activity, MainFragment fragment) {
        View gear = fragment.binding.gear;
        assertEquals(View.VISIBLE, gear.getVisibility());
        gear.performClick();
        settle();
        PointOptionsDialog dialog = (PointOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("PointOptionsDialog");
        assertNotNull(dialog);
        return dialog.requireView();
    }

    /** "Trim by paths" folds the bottom buttons away: they shrink to nothing, and come back at full height. */
    @Test
    public void bottomButtonsCollapseToNothingAndComeBack() throws Exception {
        MainActivity activity = openEditor(400, 300);
        MainFragment fragment = editor(activity);
        View buttons = fragment.binding.bottomButtons;
        int full = buttons.getLayoutParams().height;
        assertTrue(full > 0);
        activity.findViewById(R.id.but_trim_path).performClick();
        settle();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(0, buttons.getLayoutParams().height);
        fragment.setBottomButtonsVisible(true);
        settle();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(full, buttons.getLayoutParams().height);
    }
}
