/*
 * Computes cubic Bézier control points for a smooth curve through a list of data points, one
 * segment for each consecutive pair. computeSegments stores the first control point of each
 * segment in firstControlPoints and the second in secondControlPoints, then pairs them by index
 * into CubicCurveSegment values. Two points give a straight cubic; more points solve a tridiagonal
 * system so neighbouring segments join with matching slope and curvature. Results stay in the two
 * fields between calls.
 */
package app.shape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SmoothCurveSolver {
    /**
     * Sized 1 so the two-point case can write index 0 directly; longer inputs replace the array.
     */
    public PointF[] firstControlPoints = new PointF[1];

    /**
     * computeSegments appends to this list, and its final loop reads it from index 0.
     */
    public List<PointF> secondControlPoints = new ArrayList<>();

    /**
     * Holds the two inner control points of one cubic segment, whose end points are the data
     * points it joins; equals and hashCode compare both points.
     */
    public static final class CubicCurveSegment {
        public final PointF controlPoint1;
        public final PointF controlPoint2;

        public CubicCurveSegment(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof CubicCurveSegment)) {
                return false;
            }
            CubicCurveSegment cubicCurveSegment = (CubicCurveSegment) object;
            if (!Objects.equals(this.controlPoint1, cubicCurveSegment.controlPoint1)) {
                return false;
            }
            return Objects.equals(this.controlPoint2, cubicCurveSegment.controlPoint2);
        }

        @Override
        public int hashCode() {
            return (this.controlPoint1.hashCode() * 31) + this.controlPoint2.hashCode();
        }

        @Override
        public String toString() {
            return "CubicCurveSegment(controlPoint1=" + this.controlPoint1 + ", controlPoint2=" + this.controlPoint2 + ')';
        }
    }

    public final List<CubicCurveSegment> computeSegments(List<PointF> dataPoints) {
        // Fewer than two points fail: one point leaves segmentCount at 0 and rhs.get(-1) throws,
        // and none makes the array size negative.
        int segmentCount = dataPoints.size() - 1;
        if (segmentCount == 1) {
            PointF start = dataPoints.get(0);
            PointF end = dataPoints.get(1);
            // With two points, the controls sit at one and two thirds of the chord; e.g. (0,0) to
            // (3,0) gives (1,0) and (2,0), a straight line.
            float controlX = (start.x * 2.0f + end.x) / 3.0f;
            float controlY = (start.y * 2.0f + end.y) / 3.0f;
            this.firstControlPoints[0] = new PointF(controlX, controlY);
            this.secondControlPoints.add(new PointF(controlX * 2.0f - start.x, 2.0f * controlY - start.y));
        } else {
            // Solves the tridiagonal system for the first control points (Thomas algorithm)
            this.firstControlPoints = new PointF[segmentCount];
            List<PointF> rhs = new ArrayList<>();
            List<Float> lower = new ArrayList<>();
            List<Float> diagonal = new ArrayList<>();
            List<Float> upper = new ArrayList<>();
            // With P as first controls and K as data points, the rows are 2P0 + P1 = K0 + 2K1 for
            // the first, P(i-1) + 4Pi + P(i+1) = 4Ki + 2K(i+1) for inner rows, and 2P(n-2) +
            // 7P(n-1) = 8K(n-1) + Kn for the last.
            for (int i = 0; i < segmentCount; i++) {
                PointF current = dataPoints.get(i);
                PointF next = dataPoints.get(i + 1);
                float rhsX;
                float rhsY;
                if (i == 0) {
                    lower.add(0.0f);
                    diagonal.add(2.0f);
                    upper.add(1.0f);
                    rhsX = next.x * 2.0f + current.x;
                    rhsY = 2.0f * next.y + current.y;
                } else if (i == segmentCount - 1) {
                    lower.add(2.0f);
                    diagonal.add(7.0f);
                    upper.add(0.0f);
                    rhsX = current.x * 8.0f + next.x;
                    rhsY = 8.0f * current.y + next.y;
                } else {
                    lower.add(1.0f);
                    diagonal.add(4.0f);
                    upper.add(1.0f);
                    rhsX = next.x * 2.0f + current.x * 4.0f;
                    rhsY = 2.0f * next.y + 4.0f * current.y;
                }
                rhs.add(new PointF(rhsX, rhsY));
            }
            // Forward elimination removes the lower diagonal, updating the diagonal and right side
            // in place; e.g. for (0,0),(1,0),(2,0) the x rows 2,1|2 and 2,7|10 give factor 1,
            // diagonal 6 and right side 8.
            for (int i = 1; i < segmentCount; i++) {
                float x = rhs.get(i).x;
                float y = rhs.get(i).y;
                float previousX = rhs.get(i - 1).x;
                float previousY = rhs.get(i - 1).y;
                float factor = lower.get(i) / diagonal.get(i - 1);
                diagonal.set(i, diagonal.get(i) - upper.get(i - 1) * factor);
                rhs.set(i, new PointF(x - previousX * factor, y - factor * previousY));
            }
            // Back substitution solves the last unknown first, here 8/6 ≈ 1.333, then (2 −
            // 1.333)/2 ≈ 0.333 for the first.
            int last = segmentCount - 1;
            float lastX = rhs.get(last).x / diagonal.get(last);
            float lastY = rhs.get(last).y / diagonal.get(last);
            this.firstControlPoints[last] = new PointF(lastX, lastY);
            for (int i = segmentCount - 2; i >= 0; i--) {
                PointF nextControl = this.firstControlPoints[i + 1];
                if (nextControl != null) {
                    float x = (rhs.get(i).x - upper.get(i) * nextControl.x) / diagonal.get(i);
                    float y = (rhs.get(i).y - upper.get(i) * nextControl.y) / diagonal.get(i);
                    this.firstControlPoints[i] = new PointF(x, y);
                }
            }
            // A second control mirrors the next segment's first control through the shared data
            // point, as 2K(i+1) − P(i+1); the last segment instead uses the midpoint of its end
            // point and its first control. The example gives 0.667 and 1.667, so evenly spaced
            // collinear points yield controls at the thirds.
            for (int i = 0; i < segmentCount; i++) {
                if (i == last) {
                    PointF end = dataPoints.get(i + 1);
                    PointF control = this.firstControlPoints[i];
                    if (control != null) {
                        this.secondControlPoints.add(new PointF((end.x + control.x) / 2.0f, (end.y + control.y) / 2.0f));
                    }
                } else {
                    PointF end = dataPoints.get(i + 1);
                    PointF control = this.firstControlPoints[i + 1];
                    if (control != null) {
                        this.secondControlPoints.add(new PointF(end.x * 2.0f - control.x, 2.0f * end.y - control.y));
                    }
                }
            }
        }
        List<CubicCurveSegment> segments = new ArrayList<>();
        // Segments pair first and second controls by index; a null first control skips that
        // segment.
        for (int i = 0; i < segmentCount; i++) {
            PointF first = this.firstControlPoints[i];
            PointF second = this.secondControlPoints.get(i);
            if (first != null) {
                segments.add(new CubicCurveSegment(first, second));
            }
        }
        return segments;
    }
}
