/*
 * Keeps a quadratic curve through three points and computes its exact bounding box. The first and
 * last points are the ends and the middle point is the control point. onPathChanged draws it in
 * either direction, and getTightBoxInto widens the box of the end points by the curve's extremum
 * when the control point lies outside that box.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import static app.util.AppUtilsKt.addPoints;
import static app.util.AppUtilsKt.maxPoint;
import static app.util.AppUtilsKt.minPoint;
import static app.util.AppUtilsKt.multiplyPoints;
import static app.util.AppUtilsKt.subtractPoints;

// A quadratic bezier; points[1] is the control point.
public final class QuadraticPath extends EditablePath {
	public QuadraticPath() {
		super(2);
	}

	@Override
	public void setAnchors(PointF... points) {
		this.points.add(points[0]);
		this.points.add(points[1]);
		this.points.add(points[2]);
		updateTightBox();
		getTightBoxInto(tightBox);
	}

	@Override
	public void onPathChanged(Path bezierPath, boolean forceResetPath, boolean forceForward) {
		if(forceResetPath) {
			bezierPath.reset();

			// In reverse, the curve starts at points[2] and ends at points[0], with the same
			// control point.
			if(forceForward)
				bezierPath.moveTo(points.get(0).x, points.get(0).y);
			else
				bezierPath.moveTo(points.get(2).x, points.get(2).y);
		}

		if(forceForward)
			bezierPath.quadTo(points.get(1).x, points.get(1).y, points.get(2).x, points.get(2).y);
		else
			bezierPath.quadTo(points.get(1).x, points.get(1).y, points.get(0).x, points.get(0).y);
		if(hitDisabled)
			bezierPath.close();
	}

	@Override
	public EditablePath copy(boolean needsValid) {
		QuadraticPath clone = new QuadraticPath();
		copyPointsTo(clone, needsValid);
		copyStateTo(clone);
		EditablePath.onPathChanged$default(clone, null, false, false, 7, null);
		return clone;
	}

	@Override
	public void getTightBoxInto(RectF outRectF) {
		PointF tight0 = points.get(0);
		PointF tight1 = points.get(1);
		PointF tight2 = points.get(2);
		PointF tmpP1;

		// The end points always lie on the curve, so their box is the starting bound.
		PointF minP = minPoint(tight0, tight2);
		PointF maxP = maxPoint(tight0, tight2);

		// If the control point lies within the box of the end points, so does the whole curve
		if(tight1.x < minP.x || tight1.x > maxP.x || tight1.y < minP.y || tight1.y > maxP.y) {
			/*
			Quadratic Bezier formula:
			P(t) = (1 - t)^2*P0 + 2(1 - t)tP1 + t^2*P2
			 */
			PointF tmpP2;

			// Parameter t of the extremum on each axis, clamped to [0, 1]
			{
				// Setting the derivative to zero gives t = (P0 - P1) / (P0 - 2P1 + P2) on each
				// axis. For example, with P0=(0,0), P1=(5,10) and P2=(10,0), t.y = -10 / -20 =
				// 0.5, while t.x = -5 / 0 is negative infinity.
				tmpP1 = subtractPoints(tight0, tight1);
				tmpP2 = addPoints(subtractPoints(tight0, new PointF(tight1.x * 2f, tight1.y * 2f)), tight2);
				PointF minimum = new PointF(tmpP1.x / tmpP2.x, tmpP1.y / tmpP2.y);
				// Clamping keeps t on the segment, so an extremum outside [0, 1] falls back to an
				// end point already inside the box.
				if(minimum.x < 0)
					minimum.x = 0;
				else if(minimum.x > 1)
					minimum.x = 1;
				if(minimum.y < 0)
					minimum.y = 0;
				else if(minimum.y > 1)
					minimum.y = 1;

				// Compute the location of the found extremum
				PointF oneMinusT = subtractPoints(new PointF(1, 1), minimum);
				// Evaluates P(t) per axis. In the example, y = 2 * 0.5 * 0.5 * 10 = 5, so the box
				// grows to a bottom of 5.
				PointF p0 = multiplyPoints(multiplyPoints(oneMinusT, oneMinusT), tight0);
				PointF p1Half = multiplyPoints(multiplyPoints(oneMinusT, minimum), tight1);
				PointF p1 = new PointF(p1Half.x * 2f, p1Half.y * 2f);
				PointF p2 = multiplyPoints(multiplyPoints(minimum, minimum), tight2);
				PointF extremum = addPoints(addPoints(p0, p1), p2);
				minP.set(minPoint(minP, extremum));
				maxP.set(maxPoint(maxP, extremum));
			}
		}
		outRectF.set(minP.x, minP.y, maxP.x, maxP.y);
	}
}
