/*
 * Editable shape that draws a smooth curve through its points as a chain of cubic Bézier segments,
 * with control points from SmoothCurveSolver. onPathChanged and getTightBoxInto both solve on the
 * point list, either as is or temporarily reversed in place, and walk the segments in matching
 * order. The shared helper and the point list are mutated during each solve, so these methods must
 * not run concurrently on one instance. A single point is drawn as a round dot.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import app.drawing.EditorViewModel;
import app.util.AppUtilsKt;

public final class SmoothCurveShape extends EditablePath {

    public final SmoothCurveSolver helper = new SmoothCurveSolver();

    public SmoothCurveShape() {
        super(6);
    }

    /**
     * Reads exactly three points, so fewer throws ArrayIndexOutOfBoundsException. The points are
     * appended to any existing ones, and then the path and tightBox are rebuilt.
     */
    @Override
    public void setAnchors(PointF... points) {
        this.points.add(points[0]);
        this.points.add(points[1]);
        this.points.add(points[2]);
        onPathChanged$default(this, null, false, false, 7, null);
        getTightBoxInto(tightBox);
    }

    @Override
    public void onPathChanged(Path bezierPath, boolean reset, boolean forward) {
        int pointCount = pointCount();
        // With zero or one point there is no curve, so the path is emptied; drawShape handles the
        // one-point case.
        if (pointCount < 2) {
            bezierPath.reset();
            return;
        }

        List<PointF> points = this.points;
        helper.secondControlPoints.clear();

        List<SmoothCurveSolver.CubicCurveSegment> segments;
        if (forward) {
            segments = helper.computeSegments(points);
        } else {
            // solve on the reversed list, then restore the original order
            AppUtilsKt.reverseInPlace(points);
            segments = helper.computeSegments(points);
            AppUtilsKt.reverseInPlace(points);
        }

        // When reset is false, nothing is cleared and no moveTo is issued, so the segments
        // continue from the path's current point.
        if (reset) {
            bezierPath.reset();
            if (forward) {
                bezierPath.moveTo(points.get(0).x, points.get(0).y);
            } else {
                int last = points.size() - 1;
                bezierPath.moveTo(points.get(last).x, points.get(last).y);
            }
        }

        if (forward) {
            int size = points.size();
            for (int i = 1; i < size; i++) {
                PointF p0 = points.get(i);

                SmoothCurveSolver.CubicCurveSegment controlPoints = segments.get(i - 1);

                // Draw bezier segments
                bezierPath.cubicTo(controlPoints.controlPoint1.x, controlPoints.controlPoint1.y,
                        controlPoints.controlPoint2.x, controlPoints.controlPoint2.y,
                        p0.x, p0.y);
            }
        } else {
            // Segment k of the reversed solve runs from reversed point k to k+1, which is what
            // index j - i maps back to. With 4 points, j is 2, and i = 2, 1, 0 uses segments 0, 1,
            // 2 to draw p3 to p2, p2 to p1 and p1 to p0.
            int j = segments.size() - 1;
            for (int i = points.size() - 2; i >= 0; i--) {
                PointF p0 = points.get(i);

                SmoothCurveSolver.CubicCurveSegment controlPoints = segments.get(j - i);

                // Draw bezier segments
                bezierPath.cubicTo(controlPoints.controlPoint1.x, controlPoints.controlPoint1.y,
                        controlPoints.controlPoint2.x, controlPoints.controlPoint2.y,
                        p0.x, p0.y);
            }
        }

        // When hitDisabled is set, the curve is also closed back to its start.
        if (hitDisabled) bezierPath.close();
    }

    @Override
    public EditablePath copy(boolean copyPoints) {
        SmoothCurveShape copy = new SmoothCurveShape();
        copyPointsTo(copy, copyPoints);
        copyStateTo(copy);
        onPathChanged$default(copy, null, false, false, 7, null);
        return copy;
    }

    @Override
    public void drawShape(Canvas canvas, RectF dstRectF) {
        super.drawShape(canvas, dstRectF);
        // A lone point yields an empty path, so it is drawn as a round-capped dot instead.
        if (points.size() == 1) {
            float k = 1;
            // k never exceeds 1. A viewWidth under defaultSize gives 1; otherwise k is the
            // reciprocal of the ratio, so twice defaultSize gives 0.5 and the clip-mode dot
            // shrinks as the view grows.
            if (clipMode) {
                k = viewWidth / EditorViewModel.defaultSize;
                if (k < 1) k = 1;
                else k = 1 / k;
            }

            float min = Math.min(dstRectF.width(), dstRectF.height());
            // Point coordinates are scaled by the shorter side of dstRectF and offset by its
            // top-left corner.
            float dx1 = dstRectF.left + points.get(0).x * min;
            float dy1 = dstRectF.top + points.get(0).y * min;

            int color = -16746619;
            Paint paint = this.paint;
            paint.setColor(clipMode ? color : strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(clipMode ? (EditorViewModel.trimStrokeWidth * k * 2) :
                    (strokeWidthRatio * min * 1.08F));
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPoint(dx1, dy1, paint);
        }
    }

    @Override
    public void getTightBoxInto(RectF outRectF) {
        // With no points, outRectF is left unchanged; one point gives a zero-size box at that
        // point.
        int size = points.size();
        if (size < 2) {
            if (size == 1) {
                PointF point = points.get(0);
                outRectF.set(point.x, point.y, point.x, point.y);
            }
            return;
        }

        List<PointF> points = this.points;
        List<SmoothCurveSolver.CubicCurveSegment> segments;
        helper.secondControlPoints.clear();
        // Here snapToGrid, not a parameter, picks the direction, and the walk below must follow
        // the same choice.
        if (snapToGrid) {
            segments = helper.computeSegments(points);
        } else {
            // solve on the reversed list, then restore the original order
            AppUtilsKt.reverseInPlace(points);
            segments = helper.computeSegments(points);
            AppUtilsKt.reverseInPlace(points);
        }

        CubicBezierPath cubicBezierPath = new CubicBezierPath();
        PointF p1 = new PointF();
        // p1 holds the start of each segment and is moved to that segment's end afterwards.
        if (snapToGrid) {
            p1.set(points.get(0).x, points.get(0).y);
        } else {
            p1.set(points.get(size - 1).x, points.get(size - 1).y);
        }
        RectF rect = new RectF();
        AppUtilsKt.resetRect(rect);

        if (snapToGrid) {
            for (int i = 1; i < size; i++) {
                PointF p0 = points.get(i);

                SmoothCurveSolver.CubicCurveSegment controlPoints = segments.get(i - 1);
                // The temporary cubic is emptied before each segment so its bounds cover only that
                // segment before they are merged into rect.
                cubicBezierPath.points.clear();
                cubicBezierPath.setAnchors(p1, controlPoints.controlPoint1,
                        controlPoints.controlPoint2, p0);
                cubicBezierPath.expandTo(rect);
                p1.set(p0);
            }
        } else {
            int j = segments.size() - 1;
            for (int i = size - 2; i >= 0; i--) {
                PointF p0 = points.get(i);
                SmoothCurveSolver.CubicCurveSegment controlPoints = segments.get(j - i);

                cubicBezierPath.points.clear();
                cubicBezierPath.setAnchors(p1, controlPoints.controlPoint1,
                        controlPoints.controlPoint2, p0);
                cubicBezierPath.expandTo(rect);
                p1.set(p0);
            }
        }

        outRectF.set(rect);
    }
}
