/*
 * Models a single cubic Bézier segment from four points: start, two control points and end.
 * setAnchors appends the four points, rebuilds the outline and then fills tightBox.
 * getTightBoxInto finds the exact bounds by solving for the parameters where the curve's x or y
 * derivative is zero, rather than taking the control-point hull. onPathChanged appends the curve
 * to a Path in either direction.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class CubicBezierPath extends EditablePath {
    public CubicBezierPath() {
        super(1);
    }

    @Override
    public EditablePath copy(boolean deep) {
        CubicBezierPath cubicBezierPath = new CubicBezierPath();
        copyPointsTo(cubicBezierPath, deep);
        copyStateTo(cubicBezierPath);
        EditablePath.onPathChanged$default(cubicBezierPath, null, false, false, 7, null);
        return cubicBezierPath;
    }

    @Override
    public void getTightBoxInto(RectF outRectF) {
        double x0 = this.points.get(0).x;
        double y0 = this.points.get(0).y;
        double x1 = this.points.get(1).x;
        double y1 = this.points.get(1).y;
        double x2 = this.points.get(2).x;
        double y2 = this.points.get(2).y;
        double x3 = this.points.get(3).x;
        double y3 = this.points.get(3).y;
        List<Double> extrema = new ArrayList<>();
        List<Double> xs = new ArrayList<>();
        List<Double> ys = new ArrayList<>();
        // Parameters in (0, 1) where the derivative vanishes, first along x, then along y
        for (int axis = 0; axis < 2; axis++) {
            double a;
            double b;
            double c;
            if (axis == 0) {
                // a, b and c are the coefficients of the derivative a·t² + b·t + c of the cubic
                // along this axis; e.g. x = 0, 3, 3, 0 gives a = 0, b = -18, c = 9.
                b = 6 * x2 + (6 * x0 - 12 * x1);
                a = 3 * x3 + (9 * x1 + -3 * x0 - 9 * x2);
                c = 3 * x1 - 3 * x0;
            } else {
                b = 6 * y2 + (6 * y0 - 12 * y1);
                a = 3 * y3 + (9 * y1 + -3 * y0 - 9 * y2);
                c = 3 * y1 - 3 * y0;
            }
            // A near-zero a makes the derivative linear, with root -c/b (0.5 in the example
            // above); if b is also near zero, this axis has no isolated extremum.
            if (Math.abs(a) < 1e-12) {
                if (!(Math.abs(b) < 1e-12)) {
                    double t = -c / b;
                    if (0.0 < t && t < 1.0) {
                        extrema.add(t);
                    }
                }
            } else {
                double discriminant = b * b - 4 * c * a;
                // A slightly negative discriminant caused by rounding is treated as a double root
                // at -b/(2a); a clearly negative one means no extremum.
                if (discriminant < 0.0) {
                    if (Math.abs(discriminant) < 1e-12) {
                        double t = -b / (2 * a);
                        if (0.0 < t && t < 1.0) {
                            extrema.add(t);
                        }
                    }
                } else {
                    double sqrt = Math.sqrt(discriminant);
                    double negativeB = -b;
                    double denominator = 2 * a;
                    double t1 = (negativeB + sqrt) / denominator;
                    // Only roots strictly inside (0, 1) count; the endpoints are added separately
                    // below.
                    if (0.0 < t1 && t1 < 1.0) {
                        extrema.add(t1);
                    }
                    double t2 = (negativeB - sqrt) / denominator;
                    if (0.0 < t2 && t2 < 1.0) {
                        extrema.add(t2);
                    }
                }
            }
        }
        // Each root is evaluated on both axes; a root found on the other axis only adds a point
        // lying on the curve, so it cannot widen the box. For x = 0, 3, 3, 0, the root 0.5 has
        // weights 0.125, 0.375, 0.375, 0.125, giving x = 2.25, so the right edge is 2.25, not the
        // control value 3.
        for (int i = extrema.size() - 1; i >= 0; i--) {
            double t = extrema.get(i);
            double mt = 1 - t;
            double weight0 = mt * mt * mt;
            double threeMt = 3 * mt;
            double weight1 = mt * threeMt * t;
            double weight2 = threeMt * t * t;
            double weight3 = t * t * t;
            xs.add(weight3 * x3 + (weight2 * x2 + (weight1 * x1 + weight0 * x0)));
            ys.add(weight3 * y3 + (weight2 * y2 + (weight1 * y1 + weight0 * y0)));
        }
        xs.add(x0);
        xs.add(x3);
        ys.add(y0);
        ys.add(y3);
        // Both lists always hold at least the two endpoints, so minOrNull and maxOrNull never
        // return null here.
        Double minX = ArraysKt.minOrNull(CollectionsKt.toDoubleArray(xs));
        float left = (float) minX.doubleValue();
        Double maxX = ArraysKt.maxOrNull(CollectionsKt.toDoubleArray(xs));
        float right = (float) maxX.doubleValue();
        Double minY = ArraysKt.minOrNull(CollectionsKt.toDoubleArray(ys));
        float top = (float) minY.doubleValue();
        Double maxY = ArraysKt.maxOrNull(CollectionsKt.toDoubleArray(ys));
        outRectF.set(left, top, right, (float) maxY.doubleValue());
    }

    @Override
    public void onPathChanged(Path bezierPath, boolean resetPath, boolean forward) {
        // With resetPath false, the curve continues from the path's current point.
        if (resetPath) {
            bezierPath.reset();
            if (forward) {
                bezierPath.moveTo(this.points.get(0).x, this.points.get(0).y);
            } else {
                bezierPath.moveTo(this.points.get(3).x, this.points.get(3).y);
            }
        }
        if (forward) {
            bezierPath.cubicTo(this.points.get(1).x, this.points.get(1).y, this.points.get(2).x, this.points.get(2).y, this.points.get(3).x, this.points.get(3).y);
        } else {
            // When reversed, the control points swap order too, so the same curve is traced from
            // point 3 back to point 0.
            bezierPath.cubicTo(this.points.get(2).x, this.points.get(2).y, this.points.get(1).x, this.points.get(1).y, this.points.get(0).x, this.points.get(0).y);
        }
        // Closing depends only on the hitDisabled flag, not on the direction.
        if (this.hitDisabled) {
            bezierPath.close();
        }
    }

    @Override
    public void setAnchors(PointF... points) {
        // Points are appended to the list, and the outline is rebuilt before tightBox is computed.
        this.points.add(points[0]);
        this.points.add(points[1]);
        this.points.add(points[2]);
        this.points.add(points[3]);
        EditablePath.onPathChanged$default(this, null, false, false, 7, null);
        getTightBoxInto(this.tightBox);
    }
}
