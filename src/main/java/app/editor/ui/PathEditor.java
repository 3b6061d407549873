/*
 * Controls editing of vector paths shown over a render view: it creates new line, cubic, quadratic
 * and elliptic-arc paths sized into the visible area, selects single paths or whole groups, and
 * joins path ends. A selection frame held in the fragment's imageInfo (initialBox, box, rotation)
 * drives group edits. computeHandles turns that frame into handle positions in view pixels.
 * prepareDrag records the start state for the handle picked by dragMode, applyDragTransform
 * rewrites box or rotation on each move, and updateFromGroup rebuilds every selected path from the
 * rotationCopy that applySelection(true) prepared. Shared state (selected, selectedPaths,
 * selectionActive, selectionApplied) lives in the fragment's view model, and each undoable step is
 * queued on the activity's view model as an action object.
 */
package app.editor.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.drawing.EditState;
import app.drawing.EditorViewModel;
import app.commands.AddRemoveShapeAction;
import app.commands.CompositeAction;
import app.commands.InsertPathAction;
import app.commands.MovePath;
import app.commands.MovePoint;
import app.commands.SetPathFlag;
import app.commands.SetVisibility;
import app.shape.CubicBezierPath;
import app.shape.EditablePath;
import app.shape.EllipseArcPath;
import app.shape.LinePath;
import app.shape.QuadraticPath;
import app.shape.TextShape;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.vac.RenderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class PathEditor {
    public float startRotation;
    public EditablePath primaryPath;
    public EditablePath secondaryPath;
    public EditablePath tertiaryPath;
    /**
     * Points of each path before an edit, keyed by path. It stays null unless assigned elsewhere,
     * in which case buildOriginalPointsMap returns null.
     */
    public HashMap<EditablePath, List<PointF>> originalPoints;
    /**
     * Twenty floats holding ten (x, y) handle positions in view pixels. The array is allocated on
     * first use and reused, so the caller of computeHandles gets the same array back each time.
     */
    public float[] handlePositions;
    public final MainActivity activity;
    public final RenderView renderView;
    /**
     * startPoint, currentPoint and pivot are in pixels measured from the background rectangle's
     * top-left corner, not from the view's origin.
     */
    public final PointF startPoint;
    public final PointF currentPoint;
    public final PointF pivot;
    /**
     * Index of the point being dragged on the selected path. -1 means none, and -2 is treated by
     * connectToPath as a move of the whole path.
     */
    public int pointIndex;
    /**
     * Picks the handle being dragged: 0 to 7 are the corner and edge handles in computeHandles
     * order, 8 moves the frame, and any other value rotates it. -1 means no drag.
     */
    public int dragMode;
    public RectF startBox;
    /**
     * Scratch objects reused by several methods to avoid allocation. Each call overwrites what an
     * earlier call left in them.
     */
    public final PointF scratchPoint;
    public final RectF scratchRect;

    public PathEditor(MainActivity activity, RenderView renderView) {
        this.activity = activity;
        this.renderView = renderView;
        this.startPoint = new PointF();
        this.currentPoint = new PointF();
        this.pivot = new PointF();
        // -1 in pointIndex and dragMode marks that no point and no handle is active until a
        // gesture sets them.
        this.pointIndex = -1;
        this.dragMode = -1;
        this.startBox = new RectF();
        this.scratchPoint = new PointF();
        this.scratchRect = new RectF();
    }

    /**
     * Bit 2 of mask forces applySelection to true. selectPath, which passes false with mask 2,
     * therefore still applies the selection. Every top-level path and every direct child whose
     * groupId matches is unmarked and collected.
     */
    public static void selectGroup$default(PathEditor pathEditor, int groupId, boolean applySelection, int mask) {
        if ((mask & 2) != 0) {
            applySelection = true;
        }
        pathEditor.selectedPaths().clear();
        for (EditablePath path : pathEditor.activity.getViewModel().paths) {
            if (path.groupId == groupId) {
                path.marked = false;
                pathEditor.selectedPaths().add(path);
            }
            for (EditablePath child : path.children) {
                if (child.groupId == groupId) {
                    child.marked = false;
                    pathEditor.selectedPaths().add(child);
                }
            }
        }
        // linked paths are added after the initial members only
        int size = pathEditor.selectedPaths().size();
        for (int i = 0; i < size; i++) {
            EditablePath path = pathEditor.selectedPaths().get(i);
            if (path.linkedPath != null) {
                pathEditor.selectedPaths().add(path.linkedPath);
            }
        }
        // At least one path must carry groupId. With no match, selectedPaths is empty and get(0)
        // throws IndexOutOfBoundsException.
        Object first = pathEditor.selectedPaths().get(0);
        EditablePath textShape = first instanceof TextShape ? (TextShape) first : null;
        if (textShape != null) {
            textShape.tightBox.centerX();
            textShape.tightBox.centerY();
        }
        // The frame rotation comes from the first path: a TextShape's rotation, otherwise its
        // thickness, which setThickness fills with the frame rotation when a group is resized.
        // Mask 4 makes the call refresh the UI.
        if (applySelection) {
            pathEditor.renderView.getFragment().getViewModel3().selectionActive = true;
            EditablePath firstPath = pathEditor.selectedPaths().get(0);
            applySelectionDefaults$default(pathEditor, true,
                    firstPath instanceof TextShape ? firstPath.rotation : firstPath.thickness, false, 4);
        }
    }

    /**
     * Bit 2 of the mask replaces f with 0 and bit 4 forces z2 to true. Mask 6 therefore means
     * applySelection(z, 0, true) whatever f and z2 hold.
     */
    public static void applySelectionDefaults$default(PathEditor pathEditor, boolean z, float f, boolean z2, int i) {
        pathEditor.applySelection(z, (i & 2) != 0 ? 0.0f : f, (i & 4) != 0 ? true : z2);
    }

    public final void addPath(int pathType, boolean z) {
        // Any applied frame is dropped first (applied false, rotation 0, refreshed) so the new
        // path does not join the old group transform.
        applySelectionDefaults$default(this, false, 0.0f, false, 6);
        fragment().getViewModel3().suppressed = false;
        EditState editState = fragment().getViewModel3();
        EditablePath newPath;
        // With nothing selected, the new path goes at the end of the top-level list. Otherwise it
        // becomes a child of the selected path's parent, or of the selected path itself when that
        // path is top level.
        if (fragment().getViewModel3().selected == null) {
            newPath = createPath(pathType);
            activity.getViewModel().paths.add(newPath);
        } else {
            newPath = createPath(pathType);
            EditablePath editablePath = fragment().getViewModel3().selected;
            EditablePath pathParent = editablePath.hasParent() ? fragment().getViewModel3().selected.parent : fragment().getViewModel3().selected;
            // children start in the state opposite to their parent
            newPath.snapToGrid = !pathParent.snapToGrid;
            EditablePath.refreshPath$default(newPath, null, false, false, 7, null);
            // approximate size and position from parent
            pathParent.getTightBoxInto(this.scratchRect);

            final RectF tightRect = new RectF();
            newPath.getTightBoxInto(tightRect);

            // fall back to a default area when the parent's box is empty
            if(scratchRect.width()<=0){
                scratchRect.left = 0.25f;
                scratchRect.right = 0.75f;
            }

            if(scratchRect.height()<=0){
                scratchRect.top = 0.25f;
                scratchRect.bottom = 0.75f;
            }

            // The new path's box is shrunk to its central half. A box 0.4 wide centred at 0.5
            // becomes 0.4 to 0.6, and only that core has to lie inside the parent.
            final float tx = tightRect.centerX();
            final float ty = tightRect.centerY();
            final float tw = tightRect.width()/4;
            final float th = tightRect.height()/4;
            tightRect.left = tx-tw;
            tightRect.right =tx+tw;
            tightRect.top = ty-th;
            tightRect.bottom =ty+th;

            if(!scratchRect.contains(tightRect)) {
                final RectF fitRect = new RectF();
                newPath.getTightBoxInto(fitRect);
                // The scale makes the path half as wide as the parent. Example: a path 0.4 wide
                // and a parent 0.2 wide give 1 / (0.4 / 0.2 * 2) = 0.25, so the path ends up 0.1
                // wide. Only width drives the uniform scale.
                final float scale = 1 / (fitRect.width() / scratchRect.width() * 2f);
                newPath.scale(scale, scale, fitRect, true);
                newPath.getTightBoxInto(fitRect);
                // fx and fy reduce to the path's centre minus the parent's centre, so translating
                // by their negatives puts the two centres on top of each other.
                final float fx = fitRect.width() / 2f + (fitRect.left - scratchRect.centerX());
                final float fy = fitRect.height() / 2f + (fitRect.top - scratchRect.centerY());
                EditablePath.translate$default(newPath, -fx, -fy, false, 4, null);
                newPath.resetTightBox();
            }

            // The child is attached only after it has been sized and placed.
            pathParent.addChild(newPath);

            // The previously selected path has its kind reset to 0 before the selection moves to
            // the new path.
            editablePath = fragment().getViewModel3().selected;
            editablePath.kind = 0;
            newPath.resetTightBox();
            EditablePath.refreshPath$default(newPath, null, false, false, 7, null);
        }
        // selected is set before currentPathList runs below, so the recorded list is the one the
        // new path landed in: the parent's children for a child, the top-level paths otherwise.
        editState.selected = newPath;
        // Only when z is true is the insertion queued as an InsertPathAction. Otherwise the path
        // is added without a queued action.
        if (z) {
            EditorViewModel viewModel = activity.getViewModel();
            MyApp app = activity.getMyApp();
            InsertPathAction insertPathAction = new InsertPathAction(app, fragment().getViewModel3().selected, currentPathList());
            viewModel.enqueueTask(insertPathAction, false);
        }
        refresh();
    }

    public final void resizePaths(List<EditablePath> paths, RectF iniResizeRectF, RectF currResizeRectF, float f) {
        // Each path is passed in list order to one ZoomPathFunction built from f and the two
        // rectangles.
        Function1 rng = new ZoomPathFunction(f, currResizeRectF, iniResizeRectF);
        Iterator<EditablePath> it = paths.iterator();
        while (it.hasNext()) {
            rng.invoke(it.next());
        }
    }

    public final EditablePath createPath(int mode) {
        EditablePath lineCreationTo = null;
        // Mode 0 gives a line, 1 a cubic Bézier, 2 a quadratic and 5 an elliptic arc. Any other
        // mode leaves the path null, and the dereferences below then throw NullPointerException.
        // Anchors are fractions of the square chosen by pointInView.
        switch (mode) {
            case 0:
                lineCreationTo = new LinePath();
                final PointF[] p = new PointF[2];
                // The line runs across the middle of the square, from its left edge to its right
                // edge.
                p[0] = pointInView(0f,0.5f);
                p[1] = pointInView(1f,0.5f);
                ((LinePath)lineCreationTo).setAnchors(p);
                break;
            case 1:
                lineCreationTo = new CubicBezierPath();
                final PointF[] pc = new PointF[4];
                // Both cubic control points sit on the top edge, at a quarter and three quarters
                // of the width, so the curve bulges upward between the middle-edge endpoints.
                pc[0] = pointInView(0f,0.5f);
                pc[1] = pointInView(0.25f,0f);
                pc[2] = pointInView(0.75f,0f);
                pc[3] = pointInView(1f,0.5f);
                ((CubicBezierPath)lineCreationTo).setAnchors(pc);
                break;
            case 2:
                lineCreationTo = new QuadraticPath();
                final PointF[] pq = new PointF[3];
                pq[0] = pointInView(0f,0.5f);
                pq[1] = pointInView(0.5f,0f);
                pq[2] = pointInView(1f,0.5f);
                ((QuadraticPath)lineCreationTo).setAnchors(pq);
                break;
            case 5:
                // The large-arc flag comes from the key_lar preference (default true). setLarMode
                // writes that key, so the last choice carries over to new arcs.
                final boolean lar = AppUtilsKt.getPrefBoolean(activity,"key_lar", true);
                lineCreationTo = new EllipseArcPath();
                ((EllipseArcPath)lineCreationTo).largeArc = lar;
                final PointF[] pe = new PointF[4];
                pe[0] = pointInView(0f,0.5f);
                pe[1] = pointInView(0f,0f);
                pe[2] = pointInView(1f,1f);
                pe[3] = pointInView(1f,0.5f);
                ((EllipseArcPath)lineCreationTo).setAnchors(pe);
                break;
        }
        // A new path takes its style from the last top-level path, then has group, gradients, cap
        // state, base rotation and layer reset. hitDisabled is saved and restored so the new
        // instance keeps its own value.
        if (!activity.getViewModel().paths.isEmpty()) {
            EditablePath lastPath = activity.getViewModel().paths.get(CollectionsKt.getLastIndex(activity.getViewModel().paths));
            boolean hitDisabled = lineCreationTo.hitDisabled;
            lastPath.copyStateTo(lineCreationTo);
            lineCreationTo.hitDisabled = hitDisabled;
            lineCreationTo.opacity = 255;
            lineCreationTo.groupId = -1;
            // Nor does it take the background's anchor 0, which would keep it out of a trim by paths.
            lineCreationTo.anchorIndex = -1;
            lineCreationTo.fillGradient = null;
            lineCreationTo.strokeGradient = null;
            lineCreationTo.startCapped = false;
            lineCreationTo.baseRotation = 0.0f;
            lineCreationTo.layerIndex = 0;
        }
        // A zero stroke ratio becomes 0.01, one hundredth of the background's shorter side, so the
        // path is visible.
        if(lineCreationTo.strokeWidthRatio == 0){lineCreationTo.strokeWidthRatio = 0.01f;}
        lineCreationTo.rotation = 0.0f;
        // The tight box is rebuilt after the anchors are set, since addPath reads it at once to
        // fit the path.
        lineCreationTo.resetTightBox();
        return lineCreationTo;
    }

    // Maps a relative position inside a square centered in the view to normalized image coordinates.
    private PointF pointInView(float fx, float fy) {
        // Coordinates are normalized so the background's shorter side is 1. Example: a 1000x500
        // background at the origin in a 1000x800 view gives min 500, centre (1.0, 0.8), size 0.5
        // and half 0.25. The square starts at (0.75, 0.55, 1.25, 1.05).
        RectF bg = EditorViewModel.backgroundRect;
        float min = Math.min(bg.width(), bg.height());
        float centerX = (renderView.getWidth() / 2.0f - bg.left) / min;
        float centerY = (renderView.getHeight() / 2.0f - bg.top) / min;
        float size = renderView.getWidth() / 4.0f / min;
        // The side is capped at 1, so the square never exceeds the background's shorter dimension.
        float half = (size > 1.0f ? 1.0f : size) / 2.0f;
        float maxX = bg.width() / min;
        float maxY = bg.height() / min;
        RectF area = new RectF(centerX - half, centerY - half, centerX + half, centerY + half);
        float top = area.top;
        // Past the near edge, the square is moved onto it. Past the far edge, it is moved back by
        // the overflow.
        if (top < 0.0f) {
            area.offset(0.0f, -top);
        } else if (top > maxY - area.height()) {
            // Continuing the example: top 0.55 exceeds maxY - 0.5 = 0.5, the overflow is 1.05 - 1
            // = 0.05, and the square moves up to (0.75, 0.5, 1.25, 1.0). For fx = fy = 0.5 the
            // result is (1.0, 0.75).
            float overflow = area.bottom - maxY;
            area.offset(0.0f, -overflow);
        }
        float left = area.left;
        if (left < 0.0f) {
            area.offset(-left, 0.0f);
        } else if (left > maxX - area.width()) {
            float overflow = area.right - maxX;
            area.offset(-overflow, 0.0f);
        }
        return new PointF(area.width() * fx + area.left, area.height() * fy + area.top);
    }

    public final void deselect() {
        EditablePath editablePath = fragment().getViewModel3().selected;
        // A group selection (no single path) is cleared as well.
        if (editablePath == null && fragment().getViewModel3().selectionActive) {
            applySelectionDefaults$default(this, false, 0.0f, false, 6);
        }
        // Tearing down a single selection also hides the gear, clears the selected point index,
        // drops any applied frame, resets kind and releases the path's rotation copies before
        // selected is nulled.
        if (editablePath != null) {
            fragment().hideGearIfVisible();
            editablePath.selectedIndex = -1;
            if (fragment().getViewModel3().selectionApplied) {
                applySelectionDefaults$default(this, false, 0.0f, false, 6);
            }
            editablePath.kind = 0;
            editablePath.releaseCopies();
            fragment().getViewModel3().selected = null;
            renderView.invalidate();
        }
    }

    /**
     * Each path in originalPoints is paired with (points before the edit, a fresh copy of its
     * current points). MovePoint receives this map, or null when originalPoints is null.
     */
    public final HashMap<EditablePath, Pair<List<PointF>, List<PointF>>> buildOriginalPointsMap() {
        HashMap<EditablePath, Pair<List<PointF>, List<PointF>>> m = null;
        if (this.originalPoints != null) {
            m = new HashMap<>();
            Map<EditablePath, List<PointF>> map = this.originalPoints;
            for (Map.Entry<EditablePath, List<PointF>> entry : map.entrySet()) {
                final EditablePath key = entry.getKey();
                final List<PointF> value = entry.getValue();
                m.put(key, new Pair<>(value, key.copyPoints()));
            }
        }
        return m;
    }

    public final MainFragment fragment() {
        return renderView.getFragment();
    }

    /**
     * Returns the live sibling list of a selected child, or the top-level list otherwise. Callers
     * add to it and look up indices in it directly.
     */
    public final List<EditablePath> currentPathList() {
        if (renderView.getFragment().getViewModel3().selected != null) {
            EditablePath editablePath = renderView.getFragment().getViewModel3().selected;
            if (editablePath.hasParent()) {
                EditablePath editablePath2 = renderView.getFragment().getViewModel3().selected;
                EditablePath parent = editablePath2.parent;
                return parent.children;
            }
        }
        return activity.getViewModel().paths;
    }

    public final float[] computeHandles() {
        // s is the background's shorter side in pixels, the length of one normalized unit. Each
        // handle is a point of the box rotated about the box centre by the frame rotation, then
        // mapped to pixels as x * s + left and y * s + top.
        final float sx = EditorViewModel.backgroundRect.width(); final float sy = EditorViewModel.backgroundRect.height(); final float s = Math.min(sx,sy);
        final RectF b = imageInfo().box;
        final float cx = b.centerX();
        final float cy = b.centerY();
        if (this.handlePositions == null) {
            this.handlePositions = new float[20];
        }
        // relX tracks the largest handle x and relY the smallest handle y. The infinite starting
        // values make the first handle always win.
        float relY = Float.POSITIVE_INFINITY;
        float relX = Float.NEGATIVE_INFINITY;

        // Handle order is top-left, top-centre, top-right, middle-left, middle-right, bottom-left,
        // bottom-centre, bottom-right, centre, then the extra handle. applyDragTransform's
        // dragMode cases use the same order.
        scratchPoint.set(b.left, b.top);
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[0] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[1] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[0] > Float.NEGATIVE_INFINITY) {
            relX = handlePositions[0];
        }
        if (handlePositions[1] < Float.POSITIVE_INFINITY) {
            relY = handlePositions[1];
        }

        scratchPoint.set(b.centerX(), b.top);
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[2] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[3] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[2] > relX) {
            relX = handlePositions[2];
        }
        if (handlePositions[3] < relY) {
            relY = handlePositions[3];
        }

        scratchPoint.set(b.right, b.top);
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[4] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[5] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[4] > relX) {
            relX = handlePositions[4];
        }
        if (handlePositions[5] < relY) {
            relY = handlePositions[5];
        }

        scratchPoint.set(b.left, b.centerY());
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[6] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[7] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[6] > relX) {
            relX = handlePositions[6];
        }
        if (handlePositions[7] < relY) {
            relY = handlePositions[7];
        }

        scratchPoint.set(b.right, b.centerY());
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[8] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[9] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[8] > relX) {
            relX = handlePositions[8];
        }
        if (handlePositions[9] < relY) {
            relY = handlePositions[9];
        }

        scratchPoint.set(b.left, b.bottom);
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[10] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[11] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[10] > relX) {
            relX = handlePositions[10];
        }
        if (handlePositions[11] < relY) {
            relY = handlePositions[11];
        }

        scratchPoint.set(b.centerX(), b.bottom);
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[12] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[13] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[12] > relX) {
            relX = handlePositions[12];
        }
        if (handlePositions[13] < relY) {
            relY = handlePositions[13];
        }

        scratchPoint.set(b.right, b.bottom);
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[14] = scratchPoint.x * s+EditorViewModel.backgroundRect.left;
        handlePositions[15] = scratchPoint.y * s+EditorViewModel.backgroundRect.top;
        if (handlePositions[14] > relX) {
            relX = handlePositions[14];
        }
        if (handlePositions[15] < relY) {
            relY = handlePositions[15];
        }

        scratchPoint.set(b.centerX(), b.centerY());
        AppUtilsKt.rotatePoint(scratchPoint, cx, cy, imageInfo().rotation);
        handlePositions[16] = scratchPoint.x* s+EditorViewModel.backgroundRect.left;
        handlePositions[17] = scratchPoint.y* s+EditorViewModel.backgroundRect.top;
        if (handlePositions[16] > relX) {
            relX = handlePositions[16];
        }
        if (handlePositions[17] < relY) {
            relY = handlePositions[17];
        }

        // The extra handle sits two touch margins right of and below the point formed by the
        // rightmost x and topmost y. Example: relX 400, relY 100 and a margin of 20 give (440,
        // 140).
        final float mt = MainActivity.touchMargin*2;
        final float mx = relX + mt;
        final float my = relY + mt;
        // extra handle beside the selection, moved off-screen while the selection is hidden
        if (activity.getViewModel().selectionHidden) {
            // -2048 puts the handle far off-screen, so touches cannot reach it while the selection
            // is hidden.
            handlePositions[18] = -2048.0f;
            handlePositions[19] = -2048.0f;
        } else {
            handlePositions[18] = mx;
            handlePositions[19] = my;
        }
        return handlePositions;
    }

    public final List<EditablePath> selectedPaths() {
        return renderView.getFragment().getViewModel3().selectedPaths;
    }

    public final Selector imageInfo() {
        return renderView.getFragment().getViewModel3().imageInfo;
    }

    public final void prepareDrag() {
        // dragMode must already hold a handle index from 0 to 9. -1 would read a[-2] and throw,
        // which is why resizeSelection sets 0 around this call.
        float[] a = computeHandles();
        int mode = dragMode;
        float handle_px = a[mode * 2];
        RectF bg = EditorViewModel.backgroundRect;
        float p_px = handle_px - bg.left;
        float p_py = a[mode * 2 + 1] - bg.top;
        // startPoint, currentPoint and pivot all start at the grabbed handle, so
        // applyDragTransform measures every move from there.
        startPoint.set(p_px,p_py);
        currentPoint.set(p_px,p_py);
        pivot.set(p_px,p_py);

        // The frame box and rotation are copied here because applyDragTransform restarts from them
        // on every move, making its deltas cumulative from the drag start.
        startBox.set(imageInfo().box);
        startRotation = imageInfo().rotation;
        Iterator<EditablePath> it = selectedPaths().iterator();
        while (it.hasNext()){
            EditablePath next = it.next();
            next.rebuildPoints();
        }
    }

    /**
     * Returns false whenever a single path is selected. Otherwise every path must share the first
     * path's group id or have a non-null auxStart. An ungrouped first path (-1) is swapped for -2
     * so ungrouped paths never match. Example: groups [3, 3, 5] give false, and an empty list
     * gives true.
     */
    public final boolean isGroupSelection(List<EditablePath> paths) {
        EditablePath editablePath = renderView.getFragment().getViewModel3().selected;
        if (editablePath != null) {
            return false;
        }
        int groupId = paths.size() > 0 ? paths.get(0).groupId : -1;
        if (groupId == -1) {
            groupId = -2;
        }
        int count = paths.size();
        if (count > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                if (paths.get(i).auxStart != null || paths.get(i).groupId == groupId) {
                    if (next >= count) {
                        break;
                    }
                    i = next;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public final void selectPath(EditablePath touchedPath, boolean singlePath) {
        // Tapping another member of the group already shown keeps the group selection. This check
        // reads selectedPaths().get(0), so an active selection must have at least one path.
        if (renderView.getFragment().getViewModel3().selectionActive
                && touchedPath.groupId == selectedPaths().get(0).groupId && !singlePath) {
            return;
        }
        if (renderView.getFragment().getViewModel3().selected != null || renderView.getFragment().getViewModel3().selectionActive) {
            deselect();
            fragment().updateActionButtons();
        }
        // Unless a single path is forced, a tap on a grouped path selects its whole group and
        // skips single selection.
        if (!singlePath) {
            int groupId = touchedPath.groupId;
            if (groupId != -1) {
                selectGroup$default(this, groupId, false, 2);
                return;
            }
        }
        renderView.getFragment().getViewModel3().selected = touchedPath;
        renderView.updateSelection(true);
        fragment().updateActionButtons();
    }

    public final void connectToPath(EditablePath path, int i) {
        // Both end points of the other path are read before any reversal below, so point and
        // point2 refer to its original first and last points.
        PointF point = path.getPoint(0);
        PointF point2 = path.getPoint(path.pointCount() - 1);
        // true when the whole selected path is moved instead of a single point
        boolean z;
        if (this.pointIndex != -2) {
            EditablePath selected = fragment().getViewModel3().selected;
            z = selected.selectedIndex == this.pointIndex;
        } else {
            z = true;
        }
        // i picks which ends meet. For 0 the other path goes first and its last point meets the
        // selected path's first point. 1 reverses the other path first. For 2 the selected path
        // goes first and its last point meets the other's first point. Any other value reverses
        // the other path and marks the second as reversed.
        if (i == 0) {
            if (z) {
                joinByMovingPath(path, path.pointCount() - 1, 0, true, false, false);
            } else {
                joinByMovingPoint(path, point2, true, false, false);
            }
        } else if (i == 1) {
            EditablePath.reversePoints$default(path, false, 1, null);
            if (z) {
                joinByMovingPath(path, path.pointCount() - 1, 0, true, true, false);
            } else {
                joinByMovingPoint(path, point, true, true, false);
            }
        } else if (i == 2) {
            if (z) {
                EditablePath selected = fragment().getViewModel3().selected;
                joinByMovingPath(path, 0, selected.pointCount() - 1, false, false, false);
            } else {
                joinByMovingPoint(path, point, false, false, false);
            }
        } else {
            EditablePath.reversePoints$default(path, false, 1, null);
            if (z) {
                EditablePath selected = fragment().getViewModel3().selected;
                joinByMovingPath(path, 0, selected.pointCount() - 1, false, false, true);
            } else {
                joinByMovingPoint(path, point2, false, false, true);
            }
        }
    }

    // Moves the selected path (and its children) so that its point meets the given point of the other path, then joins both.
    private void joinByMovingPath(EditablePath pathToConnectTo, int targetIndex, int selectedIndex, boolean connectedFirst,
                                  boolean firstReversed, boolean secondReversed) {
        EditablePath selected = fragment().getViewModel3().selected;
        List<EditablePath> list = currentPathList();
        // Both list indices are taken before combinePaths can change the list.
        // AddRemoveShapeAction receives them with the reversal flags and the list.
        final int firstIdx = list.indexOf(connectedFirst ? pathToConnectTo : selected);
        final int secondIdx = list.indexOf(connectedFirst ? selected : pathToConnectTo);
        PointF target = pathToConnectTo.getPoint(targetIndex);
        PointF anchor = selected.getPoint(selectedIndex);
        // Example: a target of (0.6, 0.4) and an anchor of (0.5, 0.5) shift the selected path and
        // each of its children by (0.1, -0.1), so the two ends touch.
        final float translatedx = target.x - anchor.x;
        final float translatedy = target.y - anchor.y;
        EditablePath.translate$default(selected, translatedx, translatedy, false, 4, null);
        for (EditablePath child : selected.children) {
            EditablePath.translate$default(child, translatedx, translatedy, false, 4, null);
        }
        if (this.pointIndex == -2) {
            selected.getPointInto(-2, scratchPoint);
        } else {
            selected.getPointInto(this.pointIndex, scratchPoint);
        }
        // The MovePath offset is the selected path's point at pointIndex minus its centre,
        // measured after the translation.
        final float dx = scratchPoint.x - selected.center.x;
        final float dy = scratchPoint.y - selected.center.y;
        final MovePath movePath = new MovePath(selected, dx, dy);
        activity.getViewModel().enqueueTask(movePath, false);
        // The argument order follows connectedFirst, which decides which path's points come first
        // in the combined path. The combined path then replaces the selection.
        EditablePath combined = activity.combinePaths(connectedFirst ? pathToConnectTo : selected,
                connectedFirst ? selected : pathToConnectTo, connectedFirst, list);
        MyApp app = activity.getMyApp();
        final AddRemoveShapeAction addRemoveShapeAction = new AddRemoveShapeAction(app, combined, firstIdx, secondIdx,
                firstReversed, secondReversed, list, connectedFirst);
        activity.getViewModel().enqueueTask(addRemoveShapeAction, false);
        fragment().getViewModel3().selected = combined;
        fragment().updateUndoRedoState();
        renderView.invalidate();
    }

    // Moves the dragged point of the selected path to the given position, then joins both paths.
    private void joinByMovingPoint(EditablePath pathToConnectTo, PointF newPosition, boolean connectedFirst,
                                   boolean firstReversed, boolean secondReversed) {
        EditablePath selected = fragment().getViewModel3().selected;
        List<EditablePath> list = currentPathList();
        final int firstIdx = list.indexOf(connectedFirst ? pathToConnectTo : selected);
        final int secondIdx = list.indexOf(connectedFirst ? selected : pathToConnectTo);
        // MovePoint records the selected path's centre as the original position and newPosition as
        // the target. The move is queued before updatePoint changes the path.
        MovePoint movePoint = new MovePoint(selected, pointIndex, buildOriginalPointsMap());
        movePoint.originalPoint.set(selected.center);
        movePoint.newPoint.set(newPosition);
        activity.getViewModel().enqueueTask(movePoint, false);
        selected.updatePoint(pointIndex, newPosition);
        EditablePath combined = activity.combinePaths(connectedFirst ? pathToConnectTo : selected,
                connectedFirst ? selected : pathToConnectTo, connectedFirst, list);
        MyApp app = activity.getMyApp();
        AddRemoveShapeAction addRemoveShapeAction = new AddRemoveShapeAction(app, combined, firstIdx, secondIdx,
                firstReversed, secondReversed, list, connectedFirst);
        activity.getViewModel().enqueueTask(addRemoveShapeAction, false);
        fragment().getViewModel3().selected = combined;
        fragment().updateUndoRedoState();
        renderView.invalidate();
    }

    public final void applyDragTransform() {
        // currentPoint is rotated about the pivot by minus the frame rotation, so dx and dy are
        // measured along the frame's own unrotated axes. Dividing by s converts pixels to
        // normalized units: 50 px on a 500 px side is 0.1.
        AppUtilsKt.rotatePointCopy(currentPoint, scratchPoint, this.pivot.x, this.pivot.y, -imageInfo().rotation);
        final float sx = EditorViewModel.backgroundRect.width(); final float sy = EditorViewModel.backgroundRect.height(); final float s = Math.min(sx,sy);
        final float dx = (scratchPoint.x - this.pivot.x)/s;
        final float dy = (scratchPoint.y - this.pivot.y)/s;

        // A TextShape with auxStart set resizes symmetrically about its centre, not from the
        // opposite edge.
        boolean fromCenter = (!selectedPaths().isEmpty()) && (selectedPaths().get(0) instanceof TextShape) && selectedPaths().get(0).auxStart != null;
        imageInfo().box.set(this.startBox);
        switch (this.dragMode) {
            case 0 -> {
                imageInfo().box.top += dy;
                imageInfo().box.left += dx;
            }
            case 1 -> imageInfo().box.top += dy;
            case 2 -> {
                imageInfo().box.right += dx;
                imageInfo().box.top += dy;
            }
            case 3 -> imageInfo().box.left += dx;
            case 4 -> imageInfo().box.right += dx;
            case 5 -> {
                imageInfo().box.left += dx;
                imageInfo().box.bottom += dy;
            }
            case 6 -> imageInfo().box.bottom += dy;
            case 7 -> {
                final float ratio = this.startBox.width() / this.startBox.height();
                // The corner handle keeps the aspect ratio. Example: a start box of 0.4x0.2 (ratio
                // 2) with dx 0.1 and dy 0.05 gives d 0.075, so right grows by 0.075 and bottom by
                // 0.0375. The result is 0.475x0.2375, still ratio 2.
                final float d = (dx + dy) / 2.0f;
                imageInfo().box.right += d;
                imageInfo().box.bottom += d / ratio;
            }
            case 8 -> {
                // Moving uses the unrotated screen delta, since a translation is made in view
                // axes, not frame axes.
                final float dx2 = (currentPoint.x - this.pivot.x)/s;
                final float dy2 = (currentPoint.y - this.pivot.y)/s;
                imageInfo().box.offset(dx2, dy2);
            }
            default -> {
                // The box centre is scaled by s without the background offset, matching pivot and
                // currentPoint, which are also measured from the background's corner.
                float cx = imageInfo().box.centerX()*s;
                float cy = imageInfo().box.centerY()*s;
                float angleStart = AppUtilsKt.angleFrom(this.pivot, cx, cy);
                // The angle swept about the centre is rounded with Math.rint on its degree value,
                // so the rotation changes in whole degrees. For example, 30.4 becomes 30.
                float delta = AppUtilsKt.degreesToRadians((float) Math.rint(AppUtilsKt.angleToDegrees(AppUtilsKt.angleFrom(currentPoint, cx, cy) - angleStart)));
                imageInfo().rotation = this.startRotation + delta;
            }
        }
        if (this.dragMode < 8) {
            if (fromCenter) {
                // Symmetric resize: the growth is split over both sides. Example: width from 0.4
                // to 0.5 gives tcx 0.05, so left moves out by 0.05 and right by 0.05.
                final float tcx = (imageInfo().box.width() - this.startBox.width()) / 2.0f;
                final float tcy = (imageInfo().box.height() - this.startBox.height()) / 2.0f;
                imageInfo().box.set(this.startBox.left - tcx, this.startBox.top - tcy, this.startBox.right + tcx, this.startBox.bottom + tcy);
            }
            // The new centre is rotated about the start box centre by the frame rotation and the
            // box moved there, so an edit made in unrotated axes lands along the rotated frame on
            // screen.
            scratchPoint.set(imageInfo().box.centerX(), imageInfo().box.centerY());
            AppUtilsKt.rotatePoint(scratchPoint, this.startBox.centerX(), this.startBox.centerY(), imageInfo().rotation);
            imageInfo().box.offsetTo(scratchPoint.x - (imageInfo().box.width() / 2.0f), scratchPoint.y - (imageInfo().box.height() / 2.0f));
            // Dragging a handle past the opposite edge inverts the box. Swapping restores left <=
            // right and top <= bottom, so width and height stay positive for updateFromGroup.
            if (imageInfo().box.left > imageInfo().box.right) {
                float tmp = imageInfo().box.left;
                imageInfo().box.left = imageInfo().box.right;
                imageInfo().box.right = tmp;
            }
            if (imageInfo().box.top > imageInfo().box.bottom) {
                float tmp2 = imageInfo().box.top;
                imageInfo().box.top = imageInfo().box.bottom;
                imageInfo().box.bottom = tmp2;
            }
        }
        Iterator<EditablePath> it = selectedPaths().iterator();
        while (it.hasNext()) {
            EditablePath next = it.next();
            updateFromGroup(next);
        }
        if (this.dragMode == 8) {
            EditablePath resolve = selectedPaths().get(0);
            TextShape subject = resolve instanceof TextShape ? (TextShape) resolve : null;
            if (subject != null && subject.flag) {
                subject.tightBox.centerX();
                subject.tightBox.centerY();
            }
        }
    }

    public final void updateFromGroup(EditablePath path) {
        // Offset and scale are taken from initialBox to the current box. Example: initialBox
        // 0.2x0.1 at (0.1, 0.1) and box 0.4x0.1 at (0.2, 0.1) give dX 0.1, dY 0, sX 2 and sY 1.
        float dX = imageInfo().box.left - imageInfo().initialBox.left;
        float dY = imageInfo().box.top - imageInfo().initialBox.top;
        float sX = imageInfo().box.width() / imageInfo().initialBox.width();
        float sY = imageInfo().box.height() / imageInfo().initialBox.height();
        AppUtilsKt.centerInto(imageInfo().box, this.scratchPoint);
        // rotationCopy must exist, which applySelection(true) ensures by calling rotateCopy on
        // each selected path. Rebuilding from it on every move keeps errors from piling up over a
        // drag.
        EditablePath rotationCopy = path.rotationCopy;
        // Only paths with typeCode of 100 or more take the copy's rotation before their points are
        // restored.
        if (path.typeCode >= 100) {
            path.rotation = rotationCopy.rotation;
        }
        path.copyPointsFrom(rotationCopy);
        path.snapToGrid = rotationCopy.snapToGrid;
        path.scale(sX, sY, imageInfo().initialBox, false);
        path.translate(dX, dY, false);
        // Rotation is zeroed so the rotate call works on the plain geometry. The stored angle is
        // then set to the copy's own angle plus the frame's.
        path.rotation = 0.0f;
        EditablePath.rotate$default(path, imageInfo().rotation, this.scratchPoint, false, false, 8, null);
        path.rotation = rotationCopy.rotation + imageInfo().rotation;
        path.updateTightBox();
        if (!(path instanceof TextShape)) {
            // Stroke width scales by the geometric mean of the two factors. With sX 2 and sY 1 it
            // grows by sqrt(2), about 1.41. Text shapes keep their width.
            path.strokeWidthRatio = rotationCopy.strokeWidthRatio * ((float) Math.sqrt(sX * sY));
        }
        EditablePath.refreshPath$default(path, null, false, false, 7, null);
    }

    public final void refresh() {
        renderView.getFragment().updateActionButtons();
        renderView.invalidate();
    }

    public final void removeChildren(List<EditablePath> list, EditablePath editablePath) {
        // editablePath must be in the top-level list for this index, since every child missing
        // from list is inserted there. Each insert goes at the same index, so children [a, b] end
        // up as [b, a].
        int indexOf = activity.getViewModel().paths.indexOf(editablePath);
        for (EditablePath editablePath2 : editablePath.children) {
            boolean z = false;
            int count = list.size();
            if (count > 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    if (Objects.equals(list.get(i), editablePath2)) {
                        z = true;
                        break;
                    } else if (next >= count) {
                        break;
                    } else {
                        i = next;
                    }
                }
            }
            if (!z) {
                // A child leaving its parent is given the parent's stroke, fill, join, cap and
                // gradients so its look is kept once the parent no longer supplies them.
                editablePath2.parent = null;
                editablePath2.strokeWidthRatio = editablePath.strokeWidthRatio;
                editablePath2.fillColor = editablePath.fillColor;
                editablePath2.strokeColor = editablePath.strokeColor;
                Paint.Join join = editablePath.strokeJoin;
                editablePath2.strokeJoin = join;
                Paint.Cap cap = editablePath.strokeCap;
                editablePath2.strokeCap = cap;
                editablePath2.strokeGradient = editablePath.strokeGradient;
                editablePath2.fillGradient = editablePath.fillGradient;
                activity.getViewModel().paths.add(indexOf, editablePath2);
            }
        }
    }

    public final void moveEndpoint(EditablePath path, boolean fromEnd) {
        PointF endpoint, startpoint;
        // hitDisabled is saved before being forced to true, and the queued SetPathFlag carries the
        // saved value.
        boolean prevHit = path.hitDisabled;
        path.startCapped = true;
        path.hitDisabled = true;
        startpoint = path.getPoint(0);
        endpoint = path.getPoint(path.pointCount() - 1);
        int newIdx, idx;
        // fromEnd picks which end takes the other's position. idx names the point recorded as
        // moved and newIdx the point whose position MovePoint stores as the new one.
        if (fromEnd) {
            startpoint.set(endpoint);
            newIdx = path.pointCount() - 1;
            idx = 0;
        } else {
            endpoint.set(startpoint);
            idx = path.pointCount() - 1;
            newIdx = 0;
        }
        // Direction is reversed and the path refreshed before the MovePoint is built, so
        // getPoint(newIdx) reads the path after the change.
        path.reverseDirection();
        EditablePath.refreshPath$default(path, null, false, false, 7, null);
        path.resetTightBox();
        MovePoint movePoint = new MovePoint(path, idx, buildOriginalPointsMap());
        movePoint.originalPoint.set(path.center);
        movePoint.newPoint.set(path.getPoint(newIdx));
        SetPathFlag setPathFlag = new SetPathFlag(path, prevHit);

        // MovePoint comes first and SetPathFlag second, and both go into one CompositeAction so
        // they are queued as a single task.
        ArrayList arrayList = new ArrayList(2);
        for (int i = 0; i < 2; i++) {
            arrayList.add(i == 0 ? movePoint : setPathFlag);
        }
        CompositeAction action = new CompositeAction(arrayList);
        EditorViewModel viewModel = activity.getViewModel();
        viewModel.enqueueTask(action, false);
    }

    public final void applySelection(boolean applied, float rotationOverride, boolean refreshUi) {
        if (applied) {
            // initialBox is reset before being recomputed from the selected paths' tight box.
            AppUtilsKt.resetRect(imageInfo().initialBox);
            Selector selectionImageInfo = imageInfo();

            // A single selected path with nothing in selectedPaths brings itself and its direct
            // children into the frame. Its own rotation then replaces rotationOverride.
            if (renderView.getFragment().getViewModel3().selected != null) {
                if (selectedPaths().size() == 0) {
                    selectedPaths().add(renderView.getFragment().getViewModel3().selected);
                    EditablePath source = renderView.getFragment().getViewModel3().selected;
                    for (EditablePath editablePath : source.children) {
                        selectedPaths().add(editablePath);
                    }
                }
                EditablePath source2 = renderView.getFragment().getViewModel3().selected;
                rotationOverride = source2.rotation;
            }
            selectionImageInfo.rotation = rotationOverride;
            RectF compute = imageInfo().initialBox;
            List<EditablePath> pathArr = selectedPaths();
            float rotation = imageInfo().rotation;
            RectF computeTightBox;
            if (rotation == 0.0f) {
                computeTightBox = EditablePath.Companion.computeTightBox(pathArr, false, true);
            } else {
                // measure the paths unrotated, then shift the box to where the rotated copy lies
                PointF center = new PointF(0.5f, 0.5f);
                computeTightBox = new RectF();
                for (EditablePath it : pathArr) {
                    it.rotateCopy(false, -rotation, center);
                }
                computeTightBox.set(EditablePath.Companion.computeTightBox(pathArr, true, true));
                EditablePath first = pathArr.get(0);
                EditablePath.rotate$default(first.rotationCopy, rotation, AppUtilsKt.centerOf(computeTightBox), false, false, 8, null);
                float offsetX = first.rotationCopy.getPoint(0).x - first.getPoint(0).x;
                computeTightBox.offset(-offsetX, -(first.rotationCopy.getPoint(0).y - first.getPoint(0).y));
            }
            compute.set(computeTightBox);
            // The measuring copies are released, then every path gets a fresh copy rotated by
            // minus the frame rotation about the new initialBox centre. These copies are the
            // rotationCopy snapshots updateFromGroup rebuilds from.
            for (EditablePath it : selectedPaths()) {
                it.releaseCopies();
            }
            for (EditablePath it : selectedPaths()) {
                it.rotateCopy(false, -imageInfo().rotation, AppUtilsKt.centerOf(imageInfo().initialBox));
            }
            imageInfo().box.set(imageInfo().initialBox);
            // selectionActive ends up true only for a group selection. isGroupSelection returns
            // false whenever a single path is selected.
            renderView.getFragment().getViewModel3().selectionActive = isGroupSelection(selectedPaths());
        } else {
            // Clearing releases every copy and empties the list, so no stale rotationCopy is left
            // behind.
            for (EditablePath path : selectedPaths()) {
                path.releaseCopies();
            }
            selectedPaths().clear();
            renderView.getFragment().getViewModel3().selectionActive = false;
        }
        renderView.getFragment().getViewModel3().selectionApplied = applied;
        if (refreshUi) {
            refresh();
        }
    }

    public final void resizeSelection(List<EditablePath> list, RectF iniResizeRectF, RectF currResizeRectF, float f) {
        // An empty list does nothing, since both branches read list.get(0).
        if (list.isEmpty()) {
            return;
        }
        if (renderView.getFragment().getViewModel3().selected != null) {
            selectedPaths().clear();
            selectedPaths().addAll(list);
            imageInfo().initialBox.set(iniResizeRectF);
            imageInfo().box.set(currResizeRectF);
            imageInfo().rotation = f;
            if (list.get(0).groupId != -1) {
                // For grouped paths the frame rotation f is also stored in each path's thickness,
                // where selectGroup reads it back as the rotation override.
                setThickness(f);
            }
            // startBox and startRotation are set to the new frame so a drag that follows starts
            // from it.
            startBox.set(imageInfo().box);
            startRotation = imageInfo().rotation;
            Iterator<EditablePath> it = selectedPaths().iterator();
            while (it.hasNext()) {
                updateFromGroup(it.next());
            }
        } else {
            selectedPaths().clear();
            renderView.getFragment().getViewModel3().selectionApplied = true;
            selectedPaths().addAll(list);
            imageInfo().initialBox.set(iniResizeRectF);
            imageInfo().box.set(currResizeRectF);
            imageInfo().rotation = f;
            if (list.get(0).groupId != -1) {
                setThickness(f);
            }

            // dragMode is 0 only for prepareDrag's handle lookup. With -1 restored,
            // applyDragTransform takes its rotation branch with currentPoint equal to the pivot,
            // which gives a delta of 0 and keeps rotation f. The re-centering step then leaves the
            // box unchanged, so the call only rebuilds the paths.
            dragMode = 0;
            prepareDrag();
            dragMode = -1;

            applyDragTransform();
        }
    }

    // Toggles the large-arc flag of an elliptic arc path.
    public final void setLarMode(EditablePath editablePath, boolean z, boolean z2) {
        // Paths that are not elliptic arcs are ignored, with no refresh.
        EllipseArcPath arc = editablePath instanceof EllipseArcPath ? (EllipseArcPath) editablePath : null;
        if (arc != null) {
            arc.largeArc = z;
            // After the flag changes, the points, end points and tight box are rebuilt in that
            // order before the path is refreshed.
            arc.rebuildPoints();
            arc.recomputeEndpoints();
            arc.computeTightBox(arc.tightBox);
            EditablePath.refreshPath$default(arc, null, false, false, 7, null);
            // The flag is saved so createPath uses it for the next arc.
            AppUtilsKt.setPrefBoolean(activity, "key_lar", z);
            // z2 controls whether the change is queued as an undoable SetVisibility carrying the
            // new flag.
            if (z2) {
                EditorViewModel viewModel = activity.getViewModel();

                SetVisibility setVisibility = new SetVisibility(activity.getMyApp(), editablePath, z);

                viewModel.enqueueTask(setVisibility, false);
            }
            refresh();
        }
    }

    /**
     * Every selected path gets the same value f. resizeSelection passes the frame rotation here.
     */
    public final void setThickness(float f) {
        List<EditablePath> selectedPathsArray = selectedPaths();

        Iterator<EditablePath> it = selectedPathsArray.iterator();

        while (it.hasNext()){
            EditablePath editpath = it.next();
            editpath.thickness = f;
        }
    }

    // The editor fragment's names for applyBounds, deselect, selectGroup$default and applySelection.
    public final void setFrame(RectF rectF, float rotation) { applyBounds(rectF, rotation); }

    public final void cancel() { deselect(); }

    public final void selectGroup(int groupId) { selectGroup$default(this, groupId, true, 0); }

    public final void showCanvasFrame(boolean applied, float rotation, boolean refreshUi) { applySelection(applied, rotation, refreshUi); }

    /** A copy of the current selection frame. */
    public final Selector snapshot(List<EditablePath> paths) {
        // Both rectangles are new RectF copies, so later drags that change imageInfo's box or
        // initialBox leave the returned frame as it was.
        return new Selector(new RectF(imageInfo().initialBox), new RectF(imageInfo().box), imageInfo().rotation, 0);
    }

    /**
     * Only box and rotation change. initialBox stays as applySelection set it, so each path is
     * rescaled relative to that original frame.
     */
    public final void applyBounds(RectF rectF, float f) {
        imageInfo().box.set(rectF);
        imageInfo().rotation = f;

        Iterator<EditablePath> it = selectedPaths().iterator();
        while (it.hasNext()) {
            updateFromGroup(it.next());
        }
    }
}
