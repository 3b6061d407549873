/*
 * Models one editable shape: its points in units of the background's smaller side, its stroke,
 * fill and gradient style, the Path built from the points, and a tight box kept in the shape's
 * unrotated frame. Edit methods change points and then call onPathChanged. drawScaled maps path
 * and children into pixels as outline, drawShape fills and strokes it, and draw adds handle
 * overlays. Saving runs prepareForSerialization to number composed trees before toString writes
 * one value per line; deserialize reads them back and restoreAfterParsing turns the saved indices
 * into references. Each instance reuses its own paint and scratch objects, so draw calls leave
 * paint state changed.
 */
package app.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.pellania.phototrimmer.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;

import app.util.AppUtilsKt;
import app.drawing.DelimitedText;
import app.drawing.EditorViewModel;
import app.editor.ui.GradientSettings;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public class EditablePath {
    /**
     * When true, drawShape paints fill and stroke with the CLEAR xfermode, so it erases the pixels
     * under the shape instead of colouring them; the xfermode is reset afterwards.
     */
    public static boolean useXfermode;
    /**
     * Makes drawScaled clip all drawing to the destination rectangle.
     */
    public static boolean clipToBounds = true;
    /**
     * Controls whether the rotate handle at computeHandlePosition is drawn for kind 1.
     */
    public static boolean showExtraHandles = true;
    /**
     * Distance, in normalized units, by which the rotate handle sits to the right of and above the
     * path's bounds corner.
     */
    public static float handleOffset;
    public static int counter;
    public static final Companion COMPANION = new Companion(null);
    /**
     * Shared by all instances and used only by Companion.drawExcluded.
     */
    public static final Paint sharedPaint = new Paint();

    /**
     * Fixed at construction and written first by toString; it also decides pointyEnds.
     */
    public final int typeCode;
    public boolean locked;
    public boolean visible;
    public float baseRotation;
    public int groupId;
    public boolean selectable;
    public float strokeStart;
    public boolean isFilled;
    public float strokeEnd;
    public boolean startCapped;
    /**
     * Cache of pixel coordinates, two floats per point. drawPointsAndHandles reallocates it only
     * when the point count changes.
     */
    public float[] pointCoords;
    public boolean marked;
    /**
     * Selects what draw overlays: 1 gives full handles, 2 yellow points, 3 only the end handles,
     * and 4 or 5 gradient stop markers; any other value draws nothing.
     */
    public int kind;
    /**
     * overlayPath is the composed path that uses this one as an operand, and while it is set
     * hitTest refuses this path; leftOperand and rightOperand are a composed path's inputs;
     * auxStart and auxEnd are saved as startIndex and endIndex.
     */
    @Nullable
    public EditablePath parent, overlayPath,
            leftOperand, rightOperand,
            auxStart, auxEnd;
    /**
     * Rotation at the last rebase; rotate sets rotation to this value plus the call's angle.
     */
    public float rotationBase;
    /**
     * Rotated copy built by rotateCopy; BoundsAccumulator measures it when asked for rotated
     * bounds.
     */
    public EditablePath rotationCopy;
    /**
     * updateTightBox reuses tightCopy to measure points in the unrotated frame, and getBoundingBox
     * reuses holeCopy on each child; releaseCopies frees both.
     */
    public EditablePath tightCopy, holeCopy;
    public boolean alphaSet;
    /**
     * Number given by Companion.assignIndices; toString writes the treeIndex of the operands and
     * of the parent as their links.
     */
    public int treeIndex;
    public boolean highlighted;
    public boolean hitDisabled;
    public GradientSettings fillGradient;
    public GradientSettings strokeGradient;
    public int lineStyle;
    public float rotation;
    public float thickness;
    public boolean clipMode;
    public float lastRotationDelta;
    public PointF[] anchors;
    public boolean closed;
    public GradientSettings shadowGradient;
    public boolean mirrored;
    public int shadowColor;
    public boolean pinned;
    public float shadowRadius;
    /**
     * Width of the destination, set by drawScaled only when it draws at the default size;
     * drawShape uses it to size the trim outline.
     */
    public float viewWidth;
    public boolean noStroke;
    public boolean reversed;
    public BlurMaskFilter blurFilter;
    /**
     * -1 means no link. deserialize or linkIndices sets these values, and relinkAll turns them
     * into references.
     */
    public int leftIndex = -1;
    public int rightIndex = -1;
    public int parentIndex = -1;
    public int anchorIndex = -1;
    public int startIndex = -1;
    public int endIndex = -1;
    /**
     * Ranges from 0 to 255; drawShape multiplies it by the colour's own alpha.
     */
    public int opacity = 255;
    public final PointF center = new PointF();
    public boolean snapToGrid = true;
    public final List<PointF> points = new ArrayList<>(); /*in range [0, 1]*/
    public final List<EditablePath> children = new ArrayList<>();
    /**
     * Handle diameter in pixels; the constructor replaces it with MainActivity.controlPointSize.
     */
    public float controlPointSize = 12F;
    /**
     * Shared by all drawing methods of this instance; each sets only the attributes it needs, so
     * state carries over between calls.
     */
    public final Paint paint = new Paint();
    public final Path path = new Path();
    public final RectF pathBounds = new RectF();
    /**
     * Pixel-space path that drawScaled rebuilds from path and children and that drawShape draws.
     */
    public final Path outline = new Path();
    public final Matrix matrix = new Matrix();
    public final RectF tmpRect = new RectF();
    public final PointF tmpPoint = new PointF();
    /**
     * Returned by getBoundingBox and overwritten on every call.
     */
    public final RectF boundingBox = new RectF();
    /**
     * Axis-aligned box of the points in the shape's unrotated frame, in normalized units.
     */
    public final RectF tightBox = new RectF();
    public final RectF scratchBox = new RectF();
    /**
     * -1 means none; otherwise drawPointsAndHandles marks that point with the move icon.
     */
    public int selectedIndex = -1;
    public int strokeColor = Color.BLACK;
    public int fillColor = Color.WHITE;
    public Path.FillType fillType = Path.FillType.WINDING;
    public float strokeWidthRatio = 0.01F;
    public Paint.Cap strokeCap = Paint.Cap.SQUARE;
    public Paint.Join strokeJoin = Paint.Join.MITER;
    public float lastScale = -1;
    public int bevelLimit = 2;
    public int outlineColor = Color.BLACK;
    /**
     * Created on first use by XfermodeFactory and reused after that.
     */
    public final Lazy<PorterDuffXfermode> xfermode = LazyKt.lazy(XfermodeFactory.INSTANCE);
    /**
     * Set in the constructor; when true, tight boxes come only from the first and last points.
     */
    public boolean pointyEnds;
    /** A path added and selected together with this one (a group member such as a text's box). */
    public EditablePath linkedPath;
    public int layerIndex;
    /** Vertical shadow offset; strokeStart is the horizontal one. */
    public float strokeStartY;
    /** Hidden while its colour or width is being edited. */
    public boolean hidden;
    /** Colour, gradients and stroke width kept while an edit is open, for Cancel and undo. */
    public int savedColor;
    public GradientSettings savedGradient;
    public float savedOutlineWidth;
    public int baseColor;
    public GradientSettings baseFillGradient;

    public EditablePath(int type) {
        typeCode = type;
        controlPointSize = MainActivity.controlPointSize;
        // Anti-aliasing and bitmap filtering are on by default; the handle-drawing methods switch
        // anti-aliasing off only around their highlight dots.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Types 3, 4, 5, 9, 10, 11 and 12 take their tight box from the first and last points
        // through computeTightBox; all other types go through tightCopy in updateTightBox.
        pointyEnds = type == 3 ||
                type == 4 ||
                type == 5 ||
                type == 11 ||
                type == 9 ||
                type == 12 ||
                type == 10;
    }

    // The static *$default methods apply the default argument for every parameter whose bit is set in mask.
    public static void translate$default(EditablePath path, float dx, float dy, boolean update, int mask, Object marker) {
        path.translate(dx, dy, (mask & 4) != 0 ? true : update);
    }

    public static void setPoint$default(EditablePath path, int i, PointF to, boolean updateTightBox, int mask, Object marker) {
        path.setPoint(i, to, (mask & 4) != 0 ? true : updateTightBox);
    }

    public static void reversePoints$default(EditablePath path, boolean recompute, int mask, Object marker) {
        path.reversePoints((mask & 1) != 0 ? true : recompute);
    }

    public static void rotate$default(EditablePath path, float rads, PointF p, boolean invalidatePath, boolean rebase, int mask, Object marker) {
        // Bit 4 defaults invalidatePath to true, and bit 8 defaults rebase to true.
        path.rotate(rads, p, (mask & 4) != 0 ? true : invalidatePath, (mask & 8) != 0 ? true : rebase);
    }

    public static boolean hitTest$default(EditablePath path, PointF p, int typeIndex, int mask, Object marker) {
        // Bit 2 makes typeIndex 0, which accepts either endpoint.
        return path.hitTest(p, (mask & 2) != 0 ? 0 : typeIndex);
    }

    public static void onPathChanged$default(EditablePath path, Path bezierPath, boolean updateTightBox, boolean canSnapToGrid, int mask, Object marker) {
        // Bits 1, 2 and 4 substitute the instance's own path, true, and the instance's own
        // snapToGrid.
        path.onPathChanged((mask & 1) != 0 ? path.path : bezierPath, (mask & 2) != 0 ? true : updateTightBox, (mask & 4) != 0 ? path.snapToGrid : canSnapToGrid);
    }

    // Tight box in view pixels (or normalized units), enlarged so that tiny shapes stay touchable.
    public static void getTouchBoxInto$default(EditablePath path, RectF outRectF, boolean normalized, boolean enlarge, int mask, Object marker) {
        // Bit 2 defaults normalized to false, and bit 4 defaults enlarge to true.
        if ((mask & 2) != 0) normalized = false;
        if ((mask & 4) != 0) enlarge = true;
        float dim = Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
        // The tight box is in normalized units, and dim turns it into pixels of the background.
        path.getTightBoxInto(outRectF);
        if (!normalized) {
            outRectF.left *= dim;
            outRectF.top *= dim;
            outRectF.right *= dim;
            outRectF.bottom *= dim;
            // A side narrower than minTouchSize is widened by minTouchSize at each end, not just
            // up to it. With dim 1000, a box 0.01 wide is 10 pixels; if minTouchSize were 40, it
            // would become 90 pixels wide.
            if (enlarge) {
                float minSize = MainActivity.minTouchSize;
                if (outRectF.width() < minSize) {
                    outRectF.left -= minSize;
                    outRectF.right += minSize;
                }
                minSize = MainActivity.minTouchSize;
                if (outRectF.height() < minSize) {
                    outRectF.top -= minSize;
                    outRectF.bottom += minSize;
                }
            }
        } else {
            // The same rule applies in normalized units, with the touch size divided by dim: 40
            // over 1000 gives 0.04.
            float minSize = MainActivity.minTouchSize / dim;
            if (enlarge) {
                if (outRectF.width() < minSize) {
                    outRectF.left -= minSize;
                    outRectF.right += minSize;
                }
                if (outRectF.height() < minSize) {
                    outRectF.top -= minSize;
                    outRectF.bottom += minSize;
                }
            }
        }
    }

    /**
     * Static forwarders to the $default helpers; refreshBounds, refreshPath$default and scratchBox
     * all end in onPathChanged$default.
     */
    public static void translate(EditablePath path, float dx, float dy, boolean update, int mask, Object marker) {
        translate$default(path, dx, dy, update, mask, marker);
    }

    public static void rotate(EditablePath path, float rads, PointF p, boolean invalidatePath, boolean rebase, int mask, Object marker) {
        rotate$default(path, rads, p, invalidatePath, rebase, mask, marker);
    }

    public static void refreshBounds(EditablePath path, Path bezierPath, boolean updateTightBox, boolean canSnapToGrid, int mask, Object marker) {
        onPathChanged$default(path, bezierPath, updateTightBox, canSnapToGrid, mask, marker);
    }

    public static void refreshPath$default(EditablePath path, Path bezierPath, boolean updateTightBox, boolean canSnapToGrid, int mask, Object marker) {
        onPathChanged$default(path, bezierPath, updateTightBox, canSnapToGrid, mask, marker);
    }

    public static void scratchBox(EditablePath path, Path bezierPath, boolean updateTightBox, boolean canSnapToGrid, int mask, Object marker) {
        onPathChanged$default(path, bezierPath, updateTightBox, canSnapToGrid, mask, marker);
    }

    public static void invalidatePath$default(EditablePath path, boolean recompute, int mask, Object marker) {
        reversePoints$default(path, recompute, mask, marker);
    }

    /**
     * Must run before toString on every path, so that operands and parents carry current treeIndex
     * values.
     */
    public static void prepareForSerialization(List<? extends EditablePath> paths) {
        COMPANION.assignAllIndices(paths);
    }

    /**
     * Expects paths in the order in which indices were assigned, and removes children and operands
     * from that list in place.
     */
    public static void restoreAfterParsing(List<EditablePath> paths) {
        COMPANION.relinkAll(paths);
    }

    public static RectF boundsOf(List<? extends EditablePath> paths, boolean rotate, boolean enlarge) {
        return COMPANION.boundsOf(paths, rotate, enlarge);
    }

    /**
     * onPathChanged, refreshBounds and rebuildPath make the same call: a rebuild from path with a
     * tight box update and this path's snapToGrid.
     */
    public final void onPathChanged() {
        onPathChanged(path, true, snapToGrid);
    }

    public final void refreshBounds() {
        onPathChanged(path, true, snapToGrid);
    }

    public final void rebuildPath() {
        onPathChanged(path, true, snapToGrid);
    }

    public final void rebuildPoints() {
        reset();
    }

    public final void onPointMoved() {
        notifyChanged();
    }

    public final void reverseDirection() {
        notifyChanged();
    }

    public final List<PointF> getControlPoints() {
        return points;
    }

    /**
     * With children, each child's holeCopy is rotated back by this path's rotation around the
     * tight box centre, so every child lands in this shape's unrotated frame, and the tight box
     * itself is then merged in. The returned rectangle is the boundingBox field, which the next
     * call overwrites.
     */
    public RectF getBoundingBox() {
        if (children.size() > 0) {
            float cx = tightBox.centerX(), cy = tightBox.centerY();
            AppUtilsKt.resetRect(boundingBox);
            Function1<EditablePath, Unit> updateBB = p -> {
                // The hole copy is reused only when its point count matches, because
                // copyPointsFrom overwrites points by index and needs room for every source point;
                // otherwise the old copy is freed and a new one is built.
                if (p.holeCopy != null && p.holeCopy.pointCount() == p.pointCount()) {
                    // copyPointsFrom copies no rotation, so rotation is set first; rotate with
                    // rebase then leaves the copy at the child's rotation minus this path's
                    // rotation.
                    p.holeCopy.rotation = p.rotation;
                    p.holeCopy.copyPointsFrom(p);
                } else {
                    if (p.holeCopy != null) p.holeCopy.release();
                    p.holeCopy = p.copy(false);
                }
                tmpPoint.set(cx, cy);
                p.holeCopy.rotate(-rotation, tmpPoint, true, true);
                p.holeCopy.getTightBoxInto(tmpRect);
                if (tmpRect.left < boundingBox.left) boundingBox.left = tmpRect.left;
                if (tmpRect.top < boundingBox.top) boundingBox.top = tmpRect.top;
                if (tmpRect.right > boundingBox.right) boundingBox.right = tmpRect.right;
                if (tmpRect.bottom > boundingBox.bottom) boundingBox.bottom = tmpRect.bottom;
                return Unit.INSTANCE;
            };
            for (EditablePath el : children) updateBB.invoke(el);
            if (tightBox.left < boundingBox.left) boundingBox.left = tightBox.left;
            if (tightBox.right > boundingBox.right) boundingBox.right = tightBox.right;
            if (tightBox.top < boundingBox.top) boundingBox.top = tightBox.top;
            if (tightBox.bottom > boundingBox.bottom) boundingBox.bottom = tightBox.bottom;
        } else boundingBox.set(tightBox);
        return boundingBox;
    }

    public void saveRotation() {
        rotationBase = rotation;
    }

    /**
     * True only for EllipseArcPath instances.
     */
    public boolean isGroup() {
        return this instanceof EllipseArcPath;
    }

    public boolean isEndpoint(int i) {
        return isEndpointIndex(i);
    }

    public final boolean hasParent() {
        return parent != null;
    }

    public final boolean isEndpointIndex(int i) {
        // With a single point, index 0 counts as both ends.
        return i == 0 || i == pointCount() - 1;
    }

    /**
     * Points move, and tightBox is offset by the same amount directly, because a shift changes
     * neither its size nor its frame; update only decides whether onPathChanged runs.
     */
    public void translate(float dx, float dy, boolean update) {
        for (PointF P : points) {
            P.x += dx;
            P.y += dy;
        }
        tightBox.offset(dx, dy);
        if (update) onPathChanged(path, true, snapToGrid);
    }

    /**
     * Writes into the stored PointF. The tight box is recomputed only on request, but the path is
     * rebuilt on every call.
     */
    public void setPoint(int i, @NotNull PointF to, boolean updateTightBox) {
        points.get(i).x = to.x;
        points.get(i).y = to.y;
        if (updateTightBox) updateTightBox();
        onPathChanged(path, true, snapToGrid);
    }

    /**
     * Recomputes the tight box and then drops tightCopy, so the next updateTightBox builds a fresh
     * copy.
     */
    public final void resetTightBox() {
        updateTightBox();
        if (tightCopy != null) tightCopy.release();
        tightCopy = null;
    }

    /**
     * Releases children recursively before clearing the list, so their own copies are freed too;
     * links, gradients, points and path are then cleared.
     */
    public void release() {
        for (EditablePath el : children) el.release();
        overlayPath = null;
        parent = null;
        fillGradient = null;
        strokeGradient = null;
        if (this instanceof TextShape) ((TextShape) this).getTextSettings().typeface = null;
        children.clear();
        points.clear();
        path.reset();
        releaseCopies();
    }

    /**
     * Also clears each child's holeCopy, which getBoundingBox created on the child rather than on
     * this path.
     */
    public void releaseCopies() {
        if (rotationCopy != null) rotationCopy.release();
        rotationCopy = null;
        if (tightCopy != null) tightCopy.release();
        tightCopy = null;
        if (holeCopy != null) holeCopy.release();
        holeCopy = null;
        for (EditablePath e : children) {
            if (e.holeCopy != null) e.holeCopy.release();
            e.holeCopy = null;
        }
    }

    /**
     * Reversing the order swaps the start and end points seen by hitTest, setBounds and
     * computeTightBox.
     */
    public void reversePoints(boolean recompute) {
        AppUtilsKt.reverseInPlace(points);
        if (recompute) onPathChanged(path, true, snapToGrid);
    }

    /**
     * Points turn by rads around p, but rotation becomes rotationBase plus rads, whatever rotation
     * was before: with rotationBase 0.5, a call with 0.2 gives 0.7. saveRotation or rebase sets
     * the base.
     */
    public void rotate(float rads, @NotNull PointF p, boolean invalidatePath, boolean rebase) {
        if (rebase) rotationBase = rotation;
        for (PointF P : points) AppUtilsKt.rotatePoint(P, p.x, p.y, rads);
        lastRotationDelta = rads;
        rotation = rotationBase + rads;
        // Turning about the tight box centre leaves the box unchanged, because computeRect pivots
        // on the midpoint of the first and last points; any other pivot moves that midpoint, so
        // the box is recomputed.
        if (pointyEnds && (p.x != tightBox.centerX() || p.y != tightBox.centerY()))
            computeTightBox(tightBox);
        if (invalidatePath) onPathChanged(path, true, snapToGrid);
    }

    /**
     * Scales each point away from refRectF's top-left corner: with left 0.1 and scaleX 2, x 0.3
     * becomes 0.5. tightBox is not touched here, and updateTightBox only decides whether
     * onPathChanged runs.
     */
    public void scale(float scaleX, float scaleY, @NotNull RectF refRectF, boolean updateTightBox) {
        float leftOffset = refRectF.left, topOffset = refRectF.top;
        for (PointF p : points) {
            p.x = leftOffset + (p.x - leftOffset) * scaleX;
            p.y = topOffset + (p.y - topOffset) * scaleY;
        }
        if (updateTightBox) onPathChanged(path, true, snapToGrid);
    }

    /**
     * Copies values into the existing points by position, so the argument must not hold more
     * points than this path; any extra stored points keep their values.
     */
    public void setPoints(@NotNull List<? extends PointF> points) {
        int i = 0;
        for (PointF point : points) {
            this.points.get(i).set(point);
            i++;
        }
    }

    public void setPointAt(int i, @NotNull PointF pointF) {
        points.get(i).set(pointF);
    }

    /**
     * Reads the lines that toString writes, one value per index, and stores links only as numbers
     * for relinkAll. Index 0 is not read, because typeCode is final and set by the constructor;
     * index 12 is not read either, and fillType is set to WINDING.
     */
    public void deserialize(@NotNull List<String> gpString) {
        int type2;
        leftIndex = Integer.parseInt(gpString.get(1));
        rightIndex = Integer.parseInt(gpString.get(2));
        parentIndex = Integer.parseInt(gpString.get(3));
        hitDisabled = Boolean.parseBoolean(gpString.get(4));
        snapToGrid = Boolean.parseBoolean(gpString.get(5));
        strokeColor = Integer.parseInt(gpString.get(6));
        fillColor = Integer.parseInt(gpString.get(7));
        strokeWidthRatio = Float.parseFloat(gpString.get(8));
        type2 = Integer.parseInt(gpString.get(9));
        int type3 = Integer.parseInt(gpString.get(10));
        float rotation = Float.parseFloat(gpString.get(11));
        // The points parsed from index 13 are appended, so a path with no points is expected here.
        List<PointF> fillCol = AppUtilsKt.parsePointList(gpString.get(13));
        Paint.Cap strokeCap;
        Paint.Join strokeJoin;
        Path.FillType fillType;
        // The codes mirror toString: 0 and 1 select SQUARE or ROUND caps and MITER or ROUND joins,
        // and any other value gives BUTT or BEVEL.
        switch (type2) {
            case 0:
                strokeCap = Paint.Cap.SQUARE;
                break;
            case 1:
                strokeCap = Paint.Cap.ROUND;
                break;
            default:
                strokeCap = Paint.Cap.BUTT;
                break;
        }
        switch (type3) {
            case 0:
                strokeJoin = Paint.Join.MITER;
                break;
            case 1:
                strokeJoin = Paint.Join.ROUND;
                break;
            default:
                strokeJoin = Paint.Join.BEVEL;
                break;
        }
        fillType = Path.FillType.WINDING;
        this.strokeCap = strokeCap;
        this.strokeJoin = strokeJoin;
        this.fillType = fillType;
        this.rotation = rotation;
        points.addAll(fillCol);
        // toString concatenates a null gradient as the text null, so that text means no gradient.
        if (!Intrinsics.areEqual(gpString.get(14), "null")) {
            strokeGradient = new GradientSettings(0);
            strokeGradient.loadFromString(gpString.get(14));
        }
        if (!Intrinsics.areEqual(gpString.get(15), "null")) {
            fillGradient = new GradientSettings(0);
            fillGradient.loadFromString(gpString.get(15));
        }
        anchorIndex = Integer.parseInt(gpString.get(16));
        thickness = Float.parseFloat(gpString.get(17));
        lineStyle = Integer.parseInt(gpString.get(18));
        opacity = Integer.parseInt(gpString.get(19));
        clipMode = Boolean.parseBoolean(gpString.get(20));
        startIndex = Integer.parseInt(gpString.get(21));
        endIndex = Integer.parseInt(gpString.get(22));
        closed = Boolean.parseBoolean(gpString.get(23));
        pinned = Boolean.parseBoolean(gpString.get(24));
        groupId = Integer.parseInt(gpString.get(25));
        noStroke = Boolean.parseBoolean(gpString.get(26));
        reversed = Boolean.parseBoolean(gpString.get(27));
        baseRotation = Float.parseFloat(gpString.get(28));
        bevelLimit = Integer.parseInt(gpString.get(29));
        outlineColor = Integer.parseInt(gpString.get(30));
        strokeStart = Float.parseFloat(gpString.get(31));
        strokeEnd = Float.parseFloat(gpString.get(32));
        isFilled = Boolean.parseBoolean(gpString.get(33));
        locked = Boolean.parseBoolean(gpString.get(34));
        mirrored = Boolean.parseBoolean(gpString.get(35));
    }

    public final void draw(@NotNull Canvas canvas, @NotNull RectF dstRectF) {
        switch (kind) {
            case 1:
                // Top-level paths get plain green, and paths with a parent get another colour.
                int color = hasParent() ? 0xFFCCFFCC : Color.GREEN;
                drawPointsAndHandles(canvas, dstRectF, color);
                break;
            case 2:
                drawPointsAndHandles(canvas, dstRectF, Color.YELLOW);
                break;
            case 3: {
                drawPointHandle(canvas, dstRectF, 0);
                drawPointHandle(canvas, dstRectF, pointCount() - 1);
                break;
            }
            // The matching gradient must be set, because drawStopMarkers reads its stops directly.
            case 4:
                drawStopMarkers(canvas, dstRectF, fillGradient);
                break;
            case 5:
                drawStopMarkers(canvas, dstRectF, strokeGradient);
                break;
        }
    }

    /**
     * Tests only the two endpoints against p in background pixels, using a square of half-side
     * controlPointSize. With dim 1000 and point 0 at (0.2, 0.3), a touch at (208, 295) with size
     * 12 hits the start. Composed operands and paths with hitDisabled never hit.
     */
    public final boolean hitTest(@NotNull PointF p, int typeIndex) {
        if (hitDisabled || overlayPath != null) return false;
        float dim = Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
        PointF pa = getPoint(0);
        float sx = pa.x * dim, sy = pa.y * dim, sz = controlPointSize;
        boolean startTouch = Math.abs(p.x - sx) <= sz && Math.abs(p.y - sy) <= sz;
        pa = getPoint(pointCount() - 1);
        float ex = pa.x * dim, ey = pa.y * dim;
        boolean endTouch = Math.abs(p.x - ex) <= sz && Math.abs(p.y - ey) <= sz;
        // typeIndex 0 accepts either end, 1 only the start, and any other value only the end.
        switch (typeIndex) {
            case 0:
                return startTouch || endTouch;
            case 1:
                return startTouch;
            default:
                return endTouch;
        }
    }

    /**
     * Sets the back-link used by hasParent and serialization before adding the child.
     */
    public final void addChild(@NotNull EditablePath path) {
        path.parent = this;
        children.add(path);
    }

    /**
     * Only EllipseArcPath reacts, by recomputing its endpoints.
     */
    public void notifyChanged() {
        if (this instanceof EllipseArcPath) ((EllipseArcPath) this).recomputeEndpoints();
    }

    /**
     * Treats the first and last points as opposite corners.
     */
    public void computeTightBox(@NotNull RectF outRectF) {
        computeRect(points.get(0), CollectionsKt.last(points), outRectF);
    }

    /**
     * Rotates both corners by minus rotation around their midpoint to get the box in the unrotated
     * frame, then orders the edges. With rotation 0, corners (0.6, 0.2) and (0.2, 0.5) give left
     * 0.2, top 0.2, right 0.6 and bottom 0.5.
     */
    public final void computeRect(@NotNull PointF tlPointF, @NotNull PointF brPointF, @NotNull RectF outRectF) {
        float cx = (brPointF.x + tlPointF.x) / 2, cy = (brPointF.y + tlPointF.y) / 2;
        float r = -rotation, x, y;
        // tmpPoint serves both corners, so the first result is saved into x and y before the
        // second rotation overwrites it.
        AppUtilsKt.rotatePointCopy(tlPointF, tmpPoint, cx, cy, r);
        x = tmpPoint.x;
        y = tmpPoint.y;
        AppUtilsKt.rotatePointCopy(brPointF, tmpPoint, cx, cy, r);
        outRectF.set(x, y, tmpPoint.x, tmpPoint.y);
        if (outRectF.left > outRectF.right) {
            float tmp = outRectF.left;
            outRectF.left = outRectF.right;
            outRectF.right = tmp;
        }
        if (outRectF.top > outRectF.bottom) {
            float tmp = outRectF.top;
            outRectF.top = outRectF.bottom;
            outRectF.bottom = tmp;
        }
    }

    /**
     * Builds a composed path over this path and the argument, and points both operands'
     * overlayPath at it, which removes them from hit testing. Style is copied from the argument
     * when firstAsBase is true and from this path otherwise. The result starts unrotated, shares
     * this path's parent and adopts the children of both operands.
     */
    public final ComposedPath combineWith(@NotNull EditablePath path, boolean firstAsBase) {
        ComposedPath overlayPath = new ComposedPath();
        overlayPath.leftOperand = this;
        overlayPath.rightOperand = path;
        this.overlayPath = overlayPath;
        path.overlayPath = overlayPath;
        if (firstAsBase) path.copyStateTo(overlayPath);
        else this.copyStateTo(overlayPath);
        // Rotation is cleared after copying state and before resetTightBox, so the composed box is
        // computed in an unrotated frame.
        overlayPath.rotation = 0;
        overlayPath.resetTightBox();
        overlayPath.parent = parent;
        for (EditablePath el : children) overlayPath.addChild(el);
        for (EditablePath el : path.children) overlayPath.addChild(el);
        overlayPath.onPathChanged(overlayPath.path, true, overlayPath.snapToGrid);
        return overlayPath;
    }

    public void updatePoint(int i, @NotNull PointF p) {
        points.get(i).x = p.x;
        points.get(i).y = p.y;
        onPathChanged(path, true, snapToGrid);
    }

    /**
     * The base copy carries only the type code, with no points or style.
     */
    public EditablePath copy(boolean deep) {
        return new EditablePath(typeCode);
    }

    /**
     * Widens outRectF to include this path's tight box; each call allocates a new rectangle.
     */
    public void expandTo(@NotNull RectF outRectF) {
        RectF focusedBox = new RectF();
        getTightBoxInto(focusedBox);
        if (focusedBox.left < outRectF.left) outRectF.left = focusedBox.left;
        if (focusedBox.top < outRectF.top) outRectF.top = focusedBox.top;
        if (focusedBox.right > outRectF.right) outRectF.right = focusedBox.right;
        if (focusedBox.bottom > outRectF.bottom) outRectF.bottom = focusedBox.bottom;
    }

    /**
     * Copies style, flags, parent, rotation and tight box, but not points or children. Gradients
     * are copied through GradientSettings.copy, while the bitmap, the typeface and the text
     * context are shared by reference.
     */
    public final void copyStateTo(@NotNull EditablePath globalPath) {
        globalPath.strokeColor = strokeColor;
        globalPath.strokeWidthRatio = strokeWidthRatio;
        globalPath.strokeColor = strokeColor;
        globalPath.strokeCap = strokeCap;
        globalPath.strokeJoin = strokeJoin;
        globalPath.fillColor = fillColor;
        globalPath.hitDisabled = hitDisabled;
        globalPath.parent = parent;
        globalPath.rotation = rotation;
        globalPath.thickness = thickness;
        globalPath.snapToGrid = snapToGrid;
        globalPath.closed = closed;
        globalPath.pinned = pinned;
        globalPath.alphaSet = alphaSet;
        // Without a saved alpha, the target's paint is reset to opaque; otherwise its paint alpha
        // is left as it was.
        if (!alphaSet) globalPath.paint.setAlpha(255);
        globalPath.fillGradient = fillGradient != null ? fillGradient.copy() : null;
        globalPath.strokeGradient = strokeGradient != null ? strokeGradient.copy() : null;
        globalPath.anchorIndex = anchorIndex;
        globalPath.lineStyle = lineStyle;
        globalPath.opacity = opacity;
        globalPath.tightBox.set(tightBox);
        globalPath.groupId = groupId;
        globalPath.reversed = reversed;
        globalPath.noStroke = noStroke;
        globalPath.clipMode = clipMode;
        globalPath.isFilled = isFilled;
        globalPath.startCapped = startCapped;
        globalPath.baseRotation = baseRotation;
        globalPath.bevelLimit = bevelLimit;
        globalPath.strokeStart = strokeStart;
        globalPath.strokeEnd = strokeEnd;
        globalPath.outlineColor = outlineColor;
        if (this instanceof BitmapPath && globalPath instanceof BitmapPath) {
            BitmapPath src = (BitmapPath) this;
            BitmapPath lp = (BitmapPath) globalPath;
            lp.bitmapResId = src.bitmapResId;
            lp.bitmap = src.bitmap;
            lp.maskResId = src.maskResId;
            lp.tintColor = src.tintColor;
            lp.opacity2 = src.opacity2;
            lp.hue = src.hue;
            lp.invert = src.invert;
        }
        if (this instanceof TextShape && globalPath instanceof TextShape) {
            TextShape src = (TextShape) this;
            TextShape lp = (TextShape) globalPath;
            lp.flag = src.flag;
            DelimitedText settings = src.getTextSettings();
            DelimitedText settingsCopy = new DelimitedText(settings.context);
            settingsCopy.items = settings.items.clone();
            settingsCopy.fontName = settings.fontName;
            settingsCopy.size = settings.size;
            settingsCopy.count = settings.count;
            settingsCopy.typeface = settings.typeface;
            settingsCopy.align = settings.align;
            lp.setTextSettings(settingsCopy);
        }
    }

    public final void setBounds(@NotNull RectF rectF) {
        PointF startPoint = CollectionsKt.first(points);
        PointF endPoint = CollectionsKt.last(points);
        startPoint.set(rectF.left, rectF.top);
        endPoint.set(rectF.right, rectF.bottom);
        tightBox.set(rectF);
        onPathChanged(path, true, snapToGrid);
    }

    /**
     * Appends new PointF objects after any points the target already has. With deep, each child is
     * copied deeply and given the target as parent.
     */
    public final void copyPointsTo(@NotNull EditablePath globalPath, boolean deep) {
        for (PointF p : points) globalPath.points.add(new PointF(p.x, p.y));
        if (deep) {
            for (EditablePath el : children) {
                EditablePath cp = el.copy(true);
                cp.parent = globalPath;
                globalPath.children.add(cp);
            }
        }
    }

    /**
     * For pointyEnds types, the box comes from the first and last points. Otherwise tightCopy is
     * turned back around point 0 and measured, and the box is then shifted by the difference
     * between point 0 and point 0 turned by rotation about that box's centre.
     */
    public void updateTightBox() {
        if (pointyEnds) computeTightBox(tightBox);
        else {
            if (tightCopy == null) tightCopy = copy(false);
            else if (tightCopy.pointCount() != pointCount()) {
                tightCopy.points.clear();
                for (PointF p : points) tightCopy.points.add(new PointF(p.x, p.y));
            }
            // copyPointsFrom copies no rotation, so the copy takes this path's rotation first.
            tightCopy.rotation = rotation;
            tightCopy.copyPointsFrom(this);
            getPointInto(0, tmpPoint);
            float px = tmpPoint.x, py = tmpPoint.y;
            // rebase sets the copy's rotation to its copied value minus the same amount, which is
            // 0, so its bounds are axis-aligned in the unrotated frame.
            tightCopy.rotate(-rotation, tmpPoint, true, true);
            tightCopy.getTightBoxInto(tightBox);
            float cx = tightBox.centerX(), cy = tightBox.centerY();
            tmpPoint.set(getPoint(0));
            AppUtilsKt.rotatePoint(tmpPoint, cx, cy, rotation);
            tightBox.offset(px - tmpPoint.x, py - tmpPoint.y);
        }
    }

    /**
     * Overwrites by index, so this path must have at least as many points as the source.
     */
    public void copyPointsFrom(@NotNull EditablePath path) {
        for (int i = 0, size = path.points.size(); i < size; i++)
            points.get(i).set(path.points.get(i));
    }

    /**
     * Frees the previous copy, with its children and caches, before replacing it.
     */
    public final void prepareRotationCopy(boolean deep) {
        if (rotationCopy != null) rotationCopy.release();
        rotationCopy = copy(deep);
    }

    /**
     * The copy is rotated with rebase, so its rotation ends at its own starting value plus rads,
     * and this path is left untouched.
     */
    public final void rotateCopy(boolean deep, float rads, @NotNull PointF pivot) {
        prepareRotationCopy(deep);
        rotationCopy.rotate(rads, pivot, true, true);
    }

    /**
     * Draws one handle as a black disc slightly larger than a light disc, which gives a ring;
     * round caps make drawPoint draw a circle whose diameter is the stroke width. offFrame takes
     * the same indices as getPointInto, including -2 and -3.
     */
    public final void drawPointHandle(@NotNull Canvas canvas, @NotNull RectF dstRect, int offFrame) {
        float dim = Math.min(dstRect.width(), dstRect.height());
        getPointInto(offFrame, tmpPoint);
        float targetX = dstRect.left + tmpPoint.x * dim;
        float targetY = dstRect.top + tmpPoint.y * dim;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(controlPointSize * 1.1f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint(targetX, targetY, paint);
        paint.setColor(0xFFEEEEEE);
        paint.setStrokeWidth(controlPointSize);
        canvas.drawPoint(targetX, targetY, paint);
        if (highlighted) {
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            // Anti-aliasing is off only for the tiny square dot and is restored afterwards,
            // because paint is shared.
            paint.setAntiAlias(false);
            canvas.drawPoint(targetX, targetY, paint);
            paint.setAntiAlias(true);
        }
    }

    /**
     * Maps every point from normalized units to pixels as dstRectF.left + x * dim, using the
     * smaller side for both axes. For a destination of (100, 50, 900, 650), dim is 600 and (0.5,
     * 0.5) lands at (400, 350). At least one point is needed, because the start and end are read
     * from the cache's first and last pairs.
     */
    public void drawPointsAndHandles(@NotNull Canvas canvas, @NotNull RectF dstRectF, int handleColor) {
        float w = dstRectF.width(), hw = dstRectF.height();
        float dim = Math.min(w, hw);
        int count = pointCount();
        if (pointCoords == null || pointCoords.length != 2 * count) pointCoords = new float[2 * count];
        for (int i = 0; i < count; i++) {
            getPointInto(i, tmpPoint);
            float targetX = dstRectF.left + tmpPoint.x * dim;
            float targetY = dstRectF.top + tmpPoint.y * dim;
            pointCoords[2 * i] = targetX;
            pointCoords[2 * i + 1] = targetY;
        }
        float cx = dstRectF.left + tightBox.centerX() * dim;
        float cy = dstRectF.top + tightBox.centerY() * dim;
        computeHandlePosition(tmpPoint);
        float hx_ = dstRectF.left + tmpPoint.x * dim;
        float hy_ = dstRectF.top + tmpPoint.y * dim;
        float sx = pointCoords[0], sy = pointCoords[1];
        float ex = pointCoords[pointCoords.length - 2], ey = pointCoords[pointCoords.length - 1];
        float xx, yy;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(controlPointSize * 1.1f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Each set is drawn twice, with a black pass 1.1 times wider under the coloured pass, so
        // handles keep an outline on any background.
        canvas.drawPoints(pointCoords, paint);
        // Kind 1 adds the centre move handle and, when enabled, the rotate handle.
        if (kind == 1) {
            canvas.drawPoint(cx, cy, paint);
            if (showExtraHandles) {
                canvas.drawPoint(hx_, hy_, paint);
            }
        }
        paint.setColor(handleColor);
        paint.setStrokeWidth(controlPointSize);
        canvas.drawPoints(pointCoords, paint);
        if (kind == 1) {
            EditorViewModel.Companion companion = EditorViewModel.companion;
            float rot_hw = companion.getRotatorBmp().getWidth() / 2f, rot_hh = companion.getRotatorBmp().getHeight() / 2f;
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(companion.getMoveBmp(), cx - rot_hw, cy - rot_hh, paint);
            // A capped start shows only the start handle, in its own colour. Otherwise start and
            // end get separate colours, each with another shade when the path has a parent.
            if (startCapped) {
                paint.setColor(hasParent() ? 0xFFD699FF : 0xFFAD33FF);
                canvas.drawPoint(sx, sy, paint);
            } else {
                paint.setColor(hasParent() ? 0xFFCCFFFF : 0xFF00FFFF);
                canvas.drawPoint(sx, sy, paint);
                paint.setColor(hasParent() ? 0xFFFFCCFF : 0xFFFF00FF);
                canvas.drawPoint(ex, ey, paint);
            }
            if (showExtraHandles) {
                paint.setColor(Color.WHITE);
                canvas.drawBitmap(companion.getRotatorBmp(), hx_ - rot_hw, hy_ - rot_hh, paint);
            }
            // The selected point is drawn over with the move icon.
            if (selectedIndex != -1) {
                PointF tmp = getPoint(selectedIndex);
                xx = dstRectF.left + tmp.x * dim;
                yy = dstRectF.top + tmp.y * dim;
                paint.setColor(Color.BLACK);
                canvas.drawPoint(xx, yy, paint);
                paint.setColor(Color.WHITE);
                canvas.drawBitmap(companion.getMoveBmp(), xx - rot_hw, yy - rot_hh, paint);
            }
        } else {
            canvas.drawPoint(sx, sy, paint);
            canvas.drawPoint(ex, ey, paint);
        }
        if (highlighted) {
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(false);
            canvas.drawPoints(pointCoords, paint);
            paint.setAntiAlias(true);
        }
    }

    /**
     * Expects outline to be already built in pixels for dstRectF, as drawScaled builds it. In clip
     * mode the shape is not filled: everything outside outline is darkened, and outline is stroked
     * in a fixed colour.
     */
    public void drawShape(@NotNull Canvas canvas, @NotNull RectF dstRectF) {
        if (clipMode) {
            canvas.save();
            // clipOutPath exists from API 26; older versions clip with Region.Op.DIFFERENCE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) canvas.clipOutPath(outline);
            else {
                try {
                    canvas.clipPath(outline, Region.Op.DIFFERENCE);
                } catch (Exception e) {
                    canvas.clipPath(outline, Region.Op.DIFFERENCE);
                }
            }
            canvas.drawColor(0x66000000);
            canvas.restore();
            // When viewWidth over defaultSize exceeds 1, the stroke width is divided by it: with
            // viewWidth 2000 and defaultSize 1000, the stroke is half of trimStrokeWidth, which
            // offsets the canvas scale-up in drawScaled. Below 1, the stroke stays unscaled.
            float scale = viewWidth / EditorViewModel.defaultSize;
            if (scale < 1) scale = 1;
            else scale = 1 / scale;
            paint.setColor(0xFF007785);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(EditorViewModel.trimStrokeWidth * scale);
            paint.setStrokeCap(strokeCap);
            paint.setStrokeJoin(strokeJoin);
            canvas.drawPath(outline, paint);
        } else {
            float dim = Math.min(dstRectF.width(), dstRectF.height());
            // Stroke width scales with the smaller side: a ratio of 0.01 at dim 600 gives 6
            // pixels.
            float lineWidth = strokeWidthRatio * dim;
            paint.setStrokeWidth(lineWidth);
            if (useXfermode) paint.setXfermode(xfermode.getValue());
            // reversed suppresses the fill and leaves only the stroke.
            if (!reversed) {
                if (fillGradient == null) {
                    paint.setColor(fillColor);
                    // opacity scales the colour's own alpha: opacity 200 with a colour alpha of
                    // 128 gives 100.
                    paint.setAlpha((int) (opacity * (Color.alpha(fillColor) / 255f)));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(outline, paint);
                } else {
                    // getBoundingBox runs as the second argument, before the centre arguments read
                    // boundingBox, so the centres come from the freshly computed box.
                    fillGradient.applyTransform(dstRectF, getBoundingBox(), boundingBox.centerX(), boundingBox.centerY(), rotation);
                    // With a shader, the paint colour is ignored, so only opacity sets alpha; the
                    // shader is cleared after drawing because paint is shared.
                    paint.setAlpha(opacity);
                    paint.setShader(fillGradient.shader);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(outline, paint);
                    paint.setShader(null);
                }
            }
            if (!noStroke && strokeWidthRatio > 0) {
                if (strokeGradient == null) {
                    paint.setColor(strokeColor);
                    paint.setAlpha((int) (opacity * (Color.alpha(strokeColor) / 255f)));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(strokeCap);
                    paint.setStrokeJoin(strokeJoin);
                    canvas.drawPath(outline, paint);
                } else {
                    strokeGradient.applyTransform(dstRectF, getBoundingBox(), boundingBox.centerX(), boundingBox.centerY(), rotation);
                    paint.setAlpha(opacity);
                    paint.setShader(strokeGradient.shader);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(strokeCap);
                    paint.setStrokeJoin(strokeJoin);
                    canvas.drawPath(outline, paint);
                    paint.setShader(null);
                }
            }
            // Reset so that later draws with this paint do not erase.
            if (useXfermode) paint.setXfermode(null);
        }
    }

    /**
     * computeStopPoints gives two floats per stop, in pixels. A line joins the first and last
     * stops, then each stop gets an outlined dot numbered from 1. At least one stop is needed.
     */
    public final void drawStopMarkers(@NotNull Canvas canvas, @NotNull RectF dstRect, @NotNull GradientSettings gradient) {
        int i = gradient.stops.length;
        float[] f = gradient.computeStopPoints(dstRect, getBoundingBox(), rotation);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        canvas.drawLine(f[0], f[1], f[2 * i - 2], f[2 * i - 1], paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        canvas.drawLine(f[0], f[1], f[2 * i - 2], f[2 * i - 1], paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(controlPointSize * 1.1f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoints(f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(controlPointSize);
        canvas.drawPoints(f, paint);
        float rad = controlPointSize * .8f;
        paint.setColor(Color.BLACK);
        paint.setTextSize(rad);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < i; j++) {
            String str = String.format(Locale.US, "%d", j + 1);
            // The text is centred horizontally, and its baseline moves down by 0.35 of the text
            // size so the digit sits near the dot's centre.
            canvas.drawText(str, f[j * 2], f[j * 2 + 1] + .35f * rad, paint);
        }
    }

    /**
     * Builds outline from path plus every child's path, scaled from normalized units to pixels,
     * and then calls drawShape.
     */
    public final void drawScaled(@NotNull Canvas canvas, @NotNull RectF dstRectF) {
        float dim = Math.min(dstRectF.width(), dstRectF.height());
        if (clipToBounds) {
            canvas.save();
            canvas.clipRect(dstRectF);
        }
        // Above defaultSize, the outline is built at defaultSize and the canvas is scaled instead.
        // With dim 2000 and defaultSize 1000 the scale is 2, and a left of 100 is translated as 50
        // because translate applies after scale.
        if (dim > EditorViewModel.defaultSize) {
            // draw at the default size and scale the canvas up
            viewWidth = dstRectF.width();
            matrix.reset();
            matrix.setScale(EditorViewModel.defaultSize, EditorViewModel.defaultSize);
            outline.reset();
            outline.setFillType(fillType);
            outline.addPath(path, matrix);
            // Children join the same outline under fillType, so with EVEN_ODD any overlaps become
            // holes.
            for (EditablePath el : children) outline.addPath(el.path, matrix);
            float scale = dim / EditorViewModel.defaultSize;
            canvas.save();
            canvas.scale(scale, scale);
            canvas.translate(dstRectF.left / scale, dstRectF.top / scale);
            pathBounds.set(0, 0, EditorViewModel.defaultSize, EditorViewModel.defaultSize);
            drawShape(canvas, pathBounds);
            canvas.restore();
        } else {
            matrix.reset();
            matrix.setScale(dim, dim);
            matrix.postTranslate(dstRectF.left, dstRectF.top);
            outline.reset();
            outline.setFillType(fillType);
            outline.addPath(path, matrix);
            for (EditablePath el : children) outline.addPath(el.path, matrix);
            drawShape(canvas, dstRectF);
        }
        // Pairs with the save above, so clipToBounds must not change during the call.
        if (clipToBounds) canvas.restore();
    }

    public Pair<EditablePath, Integer> pairWith(int stepsFromParent) {
        return new Pair<>(this, stepsFromParent);
    }

    /**
     * Returns new PointF objects, so editing the list does not move the shape.
     */
    @NotNull
    public final List<PointF> copyPoints() {
        List<PointF> list = new ArrayList<>();
        for (PointF p : points) list.add(new PointF(p.x, p.y));
        return list;
    }

    /**
     * For an index of 0 or more, the stored point itself is returned, so writing to it moves the
     * point. -2 gives the tight box centre, -3 gives the rotate handle position in a new object,
     * and any other negative value falls back to point 0.
     */
    @NotNull
    public PointF getPoint(int i) {
        if (i >= 0) {
            return points.get(i);
        } else if (i == -2) {
            return AppUtilsKt.centerOf(tightBox);
        } else if (i == -3) {
            PointF out = new PointF();
            computeHandlePosition(out);
            return out;
        } else {
            return points.get(0);
        }
    }

    @NotNull
    @Override
    public String toString() {
        try {
            int cap;
            switch (strokeCap) {
                case SQUARE:
                    cap = 0;
                    break;
                case ROUND:
                    cap = 1;
                    break;
                default:
                    cap = 2;
            }
            int join;
            switch (strokeJoin) {
                case MITER:
                    join = 0;
                    break;
                case ROUND:
                    join = 1;
                    break;
                default:
                    join = 2;
            }
            EditablePath left = leftOperand;
            int leftIndex = left != null ? left.treeIndex : -1;
            EditablePath right = rightOperand;
            int rightIndex = right != null ? right.treeIndex : -1;
            EditablePath par = parent;
            int parentIndex = par != null ? par.treeIndex : -1;
            // EVEN_ODD is written as 0, and every other fill type as 1.
            int fill = fillType == Path.FillType.EVEN_ODD ? 0 : 1;
            JSONArray jsonArray = new JSONArray();
            for (PointF p : points) {
                // JSONArray.put rejects NaN and infinite values with a JSONException, which
                // rethrow passes on unchecked.
                jsonArray.put(p.x);
                jsonArray.put(p.y);
            }
            return typeCode + "\n" +
                    leftIndex + "\n" +
                    rightIndex + "\n" +
                    parentIndex + "\n" +
                    hitDisabled + "\n" +
                    snapToGrid + "\n" +
                    strokeColor + "\n" +
                    fillColor + "\n" +
                    strokeWidthRatio + "\n" +
                    cap + "\n" +
                    join + "\n" +
                    rotation + "\n" +
                    fill + "\n" +
                    jsonArray.toString() + "\n" +
                    strokeGradient + "\n" +
                    fillGradient + "\n" +
                    anchorIndex + "\n" +
                    thickness + "\n" +
                    lineStyle + "\n" +
                    opacity + "\n" +
                    clipMode + "\n" +
                    startIndex + "\n" +
                    endIndex + "\n" +
                    closed + "\n" +
                    pinned + "\n" +
                    groupId + "\n" +
                    noStroke + "\n" +
                    reversed + "\n" +
                    baseRotation + "\n" +
                    bevelLimit + "\n" +
                    outlineColor + "\n" +
                    strokeStart + "\n" +
                    strokeEnd + "\n" +
                    isFilled + "\n" +
                    locked + "\n" +
                    mirrored;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Uses the same index rules as getPoint but writes into outPointF, so no stored point object
     * is handed out.
     */
    public void getPointInto(int frameSize, @NotNull PointF outPointF) {
        if (frameSize >= 0) {
            outPointF.set(points.get(frameSize));
        } else if (frameSize == -2) {
            AppUtilsKt.centerInto(tightBox, outPointF);
        } else if (frameSize == -3) {
            computeHandlePosition(outPointF);
        } else {
            outPointF.set(points.get(0));
        }
    }

    /**
     * Uses the exact bounds of path, so the position follows the last rebuild. With right 0.8, top
     * 0.2 and handleOffset 0.05, the handle sits at (0.85, 0.15).
     */
    public final void computeHandlePosition(@NotNull PointF outPointF) {
        path.computeBounds(tmpRect, true);
        outPointF.set(tmpRect.right + handleOffset, tmpRect.top - handleOffset);
    }

    /**
     * Adds only this path, not its children.
     */
    public void collectInto(@NotNull List<EditablePath> sortedChildren) {
        sortedChildren.add(this);
    }

    /**
     * Calls onPathChanged before measuring path with exact curve bounds; the result is in the
     * path's normalized units.
     */
    public void getTightBoxInto(@NotNull RectF outRectF) {
        onPathChanged(path, true, snapToGrid);
        path.computeBounds(outRectF, true);
    }

    public int pointCount() {
        return points.size();
    }

    public void reset() {
    }

    public void setAnchors(@NotNull PointF... p) {
    }

    /**
     * Does nothing at this level; every edit method above routes its rebuild through this call.
     */
    public void onPathChanged(@NotNull Path bezierPath, boolean updateTightBox, boolean canSnapToGrid) {
    }

    /**
     * Returns this path whatever the index; indexOfChild likewise returns the index it is given.
     */
    public EditablePath getChild(int i) {
        return this;
    }

    public int indexOfChild(@NotNull EditablePath child, int index) {
        return index;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Numbers a composed tree in post-order from the shared counter: left operand, then right
         * operand, then the node. For a composed path over A and B with the counter at 0, A gets
         * 0, B gets 1 and the composed path gets 2.
         */
        public static void assignIndices(final Ref.IntRef indexRef, @NotNull final EditablePath node) {
            if (node.leftOperand != null) assignIndices(indexRef, node.leftOperand);
            if (node.rightOperand != null) assignIndices(indexRef, node.rightOperand);
            node.treeIndex = indexRef.element;
            indexRef.element = node.treeIndex + 1;
        }

        /**
         * Copies the treeIndex of the operands, the parent and the aux paths into their index
         * fields, recursing only into operands.
         */
        public static void linkIndices(@NotNull final EditablePath path) {
            if (path.leftOperand != null) {
                linkIndices(path.leftOperand);
                path.leftIndex = path.leftOperand.treeIndex;
            }
            if (path.rightOperand != null) {
                path.rightIndex = path.rightOperand.treeIndex;
                linkIndices(path.rightOperand);
            }
            if (path.parent != null) path.parentIndex = path.parent.treeIndex;
            if (path.auxStart != null) path.startIndex = path.auxStart.treeIndex;
            if (path.auxEnd != null) path.endIndex = path.auxEnd.treeIndex;
        }

        /**
         * Dims and outlines like drawShape's clip mode, but uses sharedPaint and takes its scale
         * from the background width.
         */
        public final void drawExcluded(@NotNull Canvas canvas, @NotNull Path path) {
            canvas.save();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) canvas.clipOutPath(path);
            else {
                try {
                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                } catch (Exception e) {
                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                }
            }
            canvas.drawColor(0x66000000);
            canvas.restore();
            float scale = EditorViewModel.backgroundRect.width() / EditorViewModel.defaultSize;
            if (scale < 1) scale = 1;
            else scale = 1 / scale;
            sharedPaint.setColor(0xFF007785);
            sharedPaint.setStyle(Paint.Style.STROKE);
            sharedPaint.setStrokeWidth(EditorViewModel.trimStrokeWidth * scale);
            canvas.drawPath(path, sharedPaint);
        }

        public static RectF computeTightBox(List<? extends EditablePath> paths, boolean rotate, boolean enlarge) {
            return COMPANION.boundsOf(paths, rotate, enlarge);
        }

        public final RectF boundsOf(@NotNull List<? extends EditablePath> paths, boolean rotate, boolean enlarge) {
            RectF tmp = new RectF();
            RectF out = new RectF();
            AppUtilsKt.resetRect(out);
            // Each path's children are measured before the path itself; with rotate, each path's
            // rotationCopy is measured instead.
            final Function1<EditablePath, Unit> pathBounds = new BoundsAccumulator(rotate, tmp, out);
            for (EditablePath p : paths) {
                for (EditablePath el : p.children) pathBounds.invoke(el);
                pathBounds.invoke(p);
            }
            float dim = Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
            // A box no wider than half a pixel becomes 40 pixels wide, 20 on each side of its old
            // left edge. With dim 800, size is 0.025, so a zero-width box at left 0.3 spans 0.275
            // to 0.325. Height is treated the same way from the top edge.
            if (enlarge) {
                float size = 20F / dim;
                float targetDim = out.width() * dim;
                if (targetDim <= .5f) {
                    float left = out.left;
                    out.left = left - size;
                    out.right = left + size;
                }
                targetDim = out.height() * dim;
                if (targetDim <= .5f) {
                    float top = out.top;
                    out.top = top - size;
                    out.bottom = top + size;
                }
            }
            return out;
        }

        /**
         * First numbers every root tree and the trees of its direct children, then records links.
         * Linking must wait until all numbers exist, because a link may point to a path that is
         * numbered later.
         */
        public final void assignAllIndices(@NotNull List<? extends EditablePath> paths) {
            Ref.IntRef indexRef = new Ref.IntRef();
            indexRef.element = 0;
            for (EditablePath rootPath : paths) {
                assignIndices(indexRef, rootPath);
                for (EditablePath childPath : rootPath.children) assignIndices(indexRef, childPath);
            }
            for (EditablePath rootPath : paths) {
                linkIndices(rootPath);
                for (EditablePath childPath : rootPath.children) linkIndices(childPath);
            }
        }

        public final void relinkAll(@NotNull List<EditablePath> paths) {
            // Indices are positions in paths, so every link is resolved before any path is removed
            // from the list.
            Function2<EditablePath, List<EditablePath>, Unit> relinkPath = (p, list) -> {
                if (p.leftIndex != -1) {
                    p.leftOperand = list.get(p.leftIndex);
                    // An operand learns its composed path here, and that overlayPath is what later
                    // removes it from the root list.
                    p.leftOperand.overlayPath = p;
                }
                if (p.rightIndex != -1) {
                    p.rightOperand = list.get(p.rightIndex);
                    p.rightOperand.overlayPath = p;
                }
                if (p.parentIndex != -1) p.parent = list.get(p.parentIndex);
                if (p.startIndex != -1) p.auxStart = list.get(p.startIndex);
                if (p.endIndex != -1) p.auxEnd = list.get(p.endIndex);
                return Unit.INSTANCE;
            };
            for (EditablePath p : paths) {
                relinkPath.invoke(p, paths);
                for (EditablePath child : p.children) relinkPath.invoke(child, paths);
            }
            // Walks backwards so that removing an entry does not shift the entries still to visit.
            for (int i = paths.size() - 1; i >= 0; i--) {//remove children from the root list and add them to their parents
                if (paths.get(i).hasParent()) {
                    EditablePath child = paths.remove(i);
                    if (child.overlayPath == null) {
                        //operands of a composed path are not attached to the parent
                        child.parent.addChild(child);
                    }
                }
            }
            // A second backward pass drops operands that had no parent.
            for (int i = paths.size() - 1; i >= 0; i--) {
                if (paths.get(i).overlayPath != null) paths.remove(i);//operands stay reachable through their composed path
            }
            //renew changed paths
            for (EditablePath path : paths) {
                Function1<EditablePath, Unit> invalidate = el -> {
                    // ComposedPath runs resetPoints before its path and tight box are renewed, and
                    // children are renewed before their root.
                    if (el instanceof ComposedPath) ((ComposedPath) el).resetPoints();
                    el.onPathChanged(el.path, true, el.snapToGrid);
                    el.resetTightBox();
                    return Unit.INSTANCE;
                };
                for (EditablePath el : path.children) invalidate.invoke(el);
                invalidate.invoke(path);
                // The root's path is rebuilt again after all its children have been renewed.
                path.onPathChanged(path.path, true, path.snapToGrid);
            }
        }
    }
}
