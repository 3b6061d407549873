package app.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Objects;

import static app.util.AppUtilsKt.rotatePoint;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * Ellipse filling the box of its two stored points, turned by rotation about their midpoint and
 * drawn as four cubic segments.
 */
public final class EllipsePath extends EditablePath {
	// Bezier control points of a unit circle, relative to the box
	public final PointF[] unitPoints = new PointF[] {
			new PointF(0.5f, 0f),
			new PointF(0.77614236f, 0f),
			new PointF(1f, 0.22385761f),
			new PointF(1f, 0.5f),
			new PointF(1f, 0.77614236f),
			new PointF(0.77614236f, 1f),
			new PointF(0.5f, 1f),
			new PointF(0.22385761f, 1f),
			new PointF(0f, 0.77614236f),
			new PointF(0f, 0.5f),
			new PointF(0f, 0.22385761f),
			new PointF(0.22385761f, 0f),
			new PointF(0.5f, 0f)
	};

	public EllipsePath() {
		super(4);
		// Anchors map one to one onto unitPoints and are reused on every rebuild rather than
		// reallocated.
		anchors = new PointF[unitPoints.length];
		for(int a = 0; a < anchors.length; a++)
			anchors[a] = new PointF(0f, 0f);
	}

	@Override
	public void setAnchors(PointF... points) {
		// Needs at least two points; they are appended to any already stored, not swapped in.
		this.points.add(points[0]);
		this.points.add(points[1]);
		updateTightBox();
		getTightBoxInto(tightBox);
	}

	// Rebuilds the anchors from the box and draws the ellipse as four cubic segments
	@Override
	public void onPathChanged(Path bezierPath, boolean forceResetPath, boolean forceForward) {
		// Scale the unit control points to the box, then rotate them around the centre
		PointF[] pts = Objects.requireNonNull(anchors);
		float hCenterX = (points.get(1).x + points.get(0).x) / 2f;
		float hCenterY = (points.get(1).y + points.get(0).y) / 2f;
		computeTightBox(scratchBox);

		for(int a = 0; a < unitPoints.length; a++) {
			// With box left 10 and width 100, unit x 0.77614236 lands at 10 + 77.61 = 87.61.
			pts[a].x = scratchBox.left + unitPoints[a].x * scratchBox.width();
			pts[a].y = scratchBox.top + unitPoints[a].y * scratchBox.height();
			rotatePoint(pts[a], hCenterX, hCenterY, rotation);
		}

		pts = Objects.requireNonNull(anchors);
		if(forceResetPath) {
			bezierPath.reset();

			// The last unit point equals the first, so both starts are the same spot.
			if(forceForward)
				bezierPath.moveTo(pts[0].x, pts[0].y);
			else
				bezierPath.moveTo(pts[unitPoints.length - 1].x, pts[unitPoints.length - 1].y);
		}

		if(forceForward) {
			bezierPath.cubicTo(pts[1].x, pts[1].y, pts[2].x, pts[2].y, pts[3].x, pts[3].y);
			bezierPath.cubicTo(pts[4].x, pts[4].y, pts[5].x, pts[5].y, pts[6].x, pts[6].y);
			bezierPath.cubicTo(pts[7].x, pts[7].y, pts[8].x, pts[8].y, pts[9].x, pts[9].y);
			bezierPath.cubicTo(pts[10].x, pts[10].y, pts[11].x, pts[11].y, pts[12].x, pts[12].y);
		} else {
			// Walking backwards swaps each segment's two control points, so the curve keeps its
			// shape.
			bezierPath.cubicTo(pts[11].x, pts[11].y, pts[10].x, pts[10].y, pts[9].x, pts[9].y);
			bezierPath.cubicTo(pts[8].x, pts[8].y, pts[7].x, pts[7].y, pts[6].x, pts[6].y);
			bezierPath.cubicTo(pts[5].x, pts[5].y, pts[4].x, pts[4].y, pts[3].x, pts[3].y);
			bezierPath.cubicTo(pts[2].x, pts[2].y, pts[1].x, pts[1].y, pts[0].x, pts[0].y);
		}
		bezierPath.close();
		hitDisabled = true;
	}

	@Override
	public EditablePath copy(boolean needsValid) {
		EllipsePath clone = new EllipsePath();
		copyPointsTo(clone, needsValid);
		copyStateTo(clone);
		clone.updateTightBox();
		return clone;
	}

	/**
	 * Axis-aligned bounds of the rotated ellipse, built from the unrotated size in scratchBox,
	 * which must already be current.
	 */
	@Override
	public void getTightBoxInto(RectF outRectF) {
		// scratchBox is the unrotated box of the current points (onPathChanged may not have run yet).
		computeTightBox(scratchBox);
		float hCenterX = (points.get(1).x + points.get(0).x) / 2f;
		float hCenterY = (points.get(1).y + points.get(0).y) / 2f;

		float w2 = scratchBox.width() / 2f;
		float h2 = scratchBox.height() / 2f;

		double sinct = sin(rotation);
		double cost = cos(rotation);

		// Parameter angle of the first x extremum of the rotated ellipse, where its tangent is vertical
		double inf1Angle = atan(-h2 * sinct / (w2 * cost));
		double af1x = (w2 * cost) * cos(inf1Angle) - (h2 * sinct) * sin(inf1Angle);

		// The opposite x extremum lies half a turn further
		inf1Angle += (float) Math.PI;
		double af2x = (w2 * cost) * cos(inf1Angle) - (h2 * sinct) * sin(inf1Angle);

		// Parameter angle of the first y extremum, where the tangent is horizontal
		double inf2Angle = atan(h2 * cost / (w2 * sinct));
		double af3y = (w2 * sinct) * cos(inf2Angle) + (h2 * cost) * sin(inf2Angle);

		// The opposite y extremum lies half a turn further
		inf2Angle += (float) Math.PI;
		double af4y = (w2 * sinct) * cos(inf2Angle) + (h2 * cost) * sin(inf2Angle);

		// Which value of each pair is smaller depends on the rotation, hence min and max. At
		// rotation 0 a 100 by 50 box gives the centre plus or minus 50 and plus or minus 25.
		outRectF.set(
				(float) (hCenterX + Math.min(af1x, af2x)),
				(float) (hCenterY + Math.min(af3y, af4y)),
				(float) (hCenterX + Math.max(af1x, af2x)),
				(float) (hCenterY + Math.max(af3y, af4y))
		);
	}
}
