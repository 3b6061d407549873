package app.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;
import java.util.Objects;

import static app.util.AppUtilsKt.angleToDegrees;
import static app.util.AppUtilsKt.rotatePoint;
import static app.util.AppUtilsKt.setRectAround;
import static java.lang.Math.min;

/**
 * Rounded rectangle. Points 0 and 2 are opposite box corners and point 1 is the corner handle.
 * cornerRatio runs from 0 (sharp corners) to 1 (radius of half the smaller side).
 */
public final class RoundRectPath extends EditablePath {
	public float cornerRatio;
	public float spareValue;
	public final PointF[] cornerCenters = new PointF[] {new PointF(), new PointF(), new PointF(), new PointF()};

	public RoundRectPath() {
		super(10);
		// Two tangent points per side, where the straight edge meets a corner arc.
		anchors = new PointF[8];
		for(int a = 0; a < anchors.length; a++)
			anchors[a] = new PointF();
	}

	// Index 1 is the corner control point; dragging it changes the corner ratio
	@Override
	public void setPoint(int idx, PointF to, boolean fixKnots) {
		// The handle itself is not moved here; only the ratio changes, and onPathChanged puts the
		// handle back on the right edge.
		if(idx == 1) {
			updateCornerFromPoint(to.x, to.y);
			if(fixKnots)
				rebuildPath();
			updateTightBox();
		} else {
			super.setPoint(idx, to, fixKnots);
		}
	}

	// Takes the two box corners and inserts the corner control point between them
	@Override
	public void setAnchors(PointF... points) {
		// The handle is inserted at index 1 so the box corners stay first and last.
		this.points.add(points[0]);
		PointF cornerControl = new PointF();
		computeTightBox(scratchBox);
		cornerControl.x = scratchBox.right;
		cornerControl.y = scratchBox.top + getCornerRadius();
		this.points.add(cornerControl);
		this.points.add(points[1]);
		updateTightBox();
		getTightBoxInto(tightBox);
	}

	@Override
	public void setPointAt(int idx, PointF pointF) {
		if(idx == 1)
			updateCornerFromPoint(pointF.x, pointF.y);
		else
			super.setPointAt(idx, pointF);
	}

	@Override
	public void deserialize(List<String> gpString) {
		super.deserialize(gpString);
		// The ratio is the last entry, as written by toString; it must parse as a float, or
		// NumberFormatException is thrown.
		cornerRatio = Float.parseFloat(gpString.get(gpString.size() - 1));
	}

	@Override
	public void onPathChanged(Path bezierPath, boolean forceResetPath, boolean forceForward) {
		// Remap points to anchors, corner centres and the corner control point
		// 0...1: top, 2...3: right, 4...5: bottom, 6...7: left
		PointF[] pts = Objects.requireNonNull(anchors);
		PointF[] centers = cornerCenters;

		// The centre comes from the two box corners; the handle at index 1 is ignored.
		float hCenterX = (points.get(points.size() - 1).x + points.get(0).x) / 2f;
		float hCenterY = (points.get(points.size() - 1).y + points.get(0).y) / 2f;
		computeTightBox(scratchBox);

		// A 200 by 100 box with ratio 0.5 gives 100 / 2 * 0.5 = 25.
		float hR = getCornerRadius();
		pts[0].x = scratchBox.left + hR;
		pts[0].y = scratchBox.top;
		rotatePoint(pts[0], hCenterX, hCenterY, rotation);
		pts[1].x = scratchBox.right - hR;
		pts[1].y = scratchBox.top;
		rotatePoint(pts[1], hCenterX, hCenterY, rotation);
		pts[2].x = scratchBox.right;
		pts[2].y = scratchBox.top + hR;
		rotatePoint(pts[2], hCenterX, hCenterY, rotation);
		pts[3].x = scratchBox.right;
		pts[3].y = scratchBox.bottom - hR;
		rotatePoint(pts[3], hCenterX, hCenterY, rotation);
		pts[4].x = scratchBox.right - hR;
		pts[4].y = scratchBox.bottom;
		rotatePoint(pts[4], hCenterX, hCenterY, rotation);
		pts[5].x = scratchBox.left + hR;
		pts[5].y = scratchBox.bottom;
		rotatePoint(pts[5], hCenterX, hCenterY, rotation);
		pts[6].x = scratchBox.left;
		pts[6].y = scratchBox.bottom - hR;
		rotatePoint(pts[6], hCenterX, hCenterY, rotation);
		pts[7].x = scratchBox.left;
		pts[7].y = scratchBox.top + hR;
		rotatePoint(pts[7], hCenterX, hCenterY, rotation);

		centers[0].x = scratchBox.left + hR;
		centers[0].y = scratchBox.top + hR;
		rotatePoint(centers[0], hCenterX, hCenterY, rotation);
		centers[1].x = scratchBox.right - hR;
		centers[1].y = scratchBox.top + hR;
		rotatePoint(centers[1], hCenterX, hCenterY, rotation);
		centers[2].x = scratchBox.right - hR;
		centers[2].y = scratchBox.bottom - hR;
		rotatePoint(centers[2], hCenterX, hCenterY, rotation);
		centers[3].x = scratchBox.left + hR;
		centers[3].y = scratchBox.bottom - hR;
		rotatePoint(centers[3], hCenterX, hCenterY, rotation);

		// The handle is overwritten on every rebuild, so it always sits hR below the top of the
		// right edge.
		PointF cornerControl = points.get(1);
		cornerControl.x = scratchBox.right;
		cornerControl.y = scratchBox.top + hR;
		rotatePoint(cornerControl, hCenterX, hCenterY, rotation);

		pts = Objects.requireNonNull(anchors);
		centers = cornerCenters;
		hR = getCornerRadius();
		float rAngle = angleToDegrees(rotation);
		float sw = 90f;
		RectF arcRect = tmpRect;

		if(forceResetPath) {
			bezierPath.reset();

			if(forceForward)
				bezierPath.moveTo(pts[0].x, pts[0].y);
			else
				bezierPath.moveTo(pts[7].x, pts[7].y);
		}

		if(forceForward) {
			// 1 - Line to top-right bend
			bezierPath.lineTo(pts[1].x, pts[1].y);

			// 2 - Big turn from top to right
			setRectAround(arcRect, centers[1], hR);
			// arcTo angles are in degrees, clockwise from the positive x axis because y grows
			// downwards. Unrotated, this arc starts at -90 (pts[1]) and sweeps to 0 (pts[2]). Each
			// arc starts where the preceding lineTo ended, so no extra joining line appears.
			bezierPath.arcTo(arcRect, -(0f + rAngle + 90f), sw);

			// 3 - Line to bottom-right bend
			bezierPath.lineTo(pts[3].x, pts[3].y);

			// 4 - Big turn from right to bottom
			setRectAround(arcRect, centers[2], hR);
			bezierPath.arcTo(arcRect, -(0f + rAngle + 0f), sw);

			// 5 - Line to bottom-left bend
			bezierPath.lineTo(pts[5].x, pts[5].y);

			// 6 - Big turn from bottom to left
			setRectAround(arcRect, centers[3], hR);
			bezierPath.arcTo(arcRect, -(0f + rAngle + -90f), sw);

			// 7 - Line to top-left bend
			bezierPath.lineTo(pts[7].x, pts[7].y);

			// 8 - Big turn from left to top
			setRectAround(arcRect, centers[0], hR);
			bezierPath.arcTo(arcRect, -(0f + rAngle + -180f), sw);
		} else {
			// 1 - Line to bottom-left bend
			bezierPath.lineTo(pts[6].x, pts[6].y);

			// 2 - Big turn from left to bottom
			setRectAround(arcRect, centers[3], hR);
			// The reverse walk uses negative sweeps. Unrotated, this one goes from 180 (pts[6]) to
			// 90 (pts[5]).
			bezierPath.arcTo(arcRect, -(0f + rAngle + -180f), -sw);

			// 3 - Line to bottom-right bend
			bezierPath.lineTo(pts[4].x, pts[4].y);

			// 4 - Big turn from bottom to right
			setRectAround(arcRect, centers[2], hR);
			bezierPath.arcTo(arcRect, -(0f + rAngle + -90f), -sw);

			// 5 - Line to top-right bend
			bezierPath.lineTo(pts[2].x, pts[2].y);

			// 6 - Big turn from right to top
			setRectAround(arcRect, centers[1], hR);
			bezierPath.arcTo(arcRect, -(0f + rAngle + -0f), -sw);

			// 7 - Line to top-left bend
			bezierPath.lineTo(pts[0].x, pts[0].y);

			// 8 - Big turn from top to left
			setRectAround(arcRect, centers[0], hR);
			bezierPath.arcTo(arcRect, -(0f + rAngle + 90f), -sw);
		}
		bezierPath.close();
		hitDisabled = true;
	}

	@Override
	public EditablePath copy(boolean needsValid) {
		RoundRectPath clone = new RoundRectPath();
		copyPointsTo(clone, needsValid);
		copyStateTo(clone);
		// cornerRatio belongs to this class only, so it is set here after the shared copies.
		clone.cornerRatio = cornerRatio;
		clone.updateTightBox();
		return clone;
	}

	@Override
	public void copyPointsFrom(EditablePath path) {
		super.copyPointsFrom(path);
		// Throws ClassCastException unless path is a RoundRectPath.
		this.cornerRatio = ((RoundRectPath)path).cornerRatio;
	}

	// Returns the corner radius in pixels
	public final float getCornerRadius() {
		// Reads scratchBox, so the result is only as current as the last box computation.
		return min(scratchBox.width(), scratchBox.height()) / 2 * cornerRatio;
	}

	// Sets the corner ratio from a dragged point, compensating for rotation
	public final void updateCornerFromPoint(float relX, float relY) {
		// Step1: compensate for rotation
		tmpPoint.set(relX, relY);
		// Undoing the rotation around the box centre lets the offset be measured along the
		// unrotated top edge.
		rotatePoint(tmpPoint, scratchBox.centerX(), scratchBox.centerY(), -rotation);

		// Step2: only the offset below the top edge counts, up to half the smaller side
		float hR = min(scratchBox.width(), scratchBox.height()) / 2;

		float dragY = tmpPoint.y - scratchBox.top;
		if(dragY < 0)
			dragY = 0;
		else if(dragY > hR)
			dragY = hR;
		// With a 200 by 100 box, a drag 30 below the top gives 30 / 50 = 0.6, and anything past 50
		// gives 1.
		cornerRatio = dragY / hR;
	}

	@Override
	public String toString() {
		// Only need a single line for the ratio
		return super.toString() + "\n" + cornerRatio;
	}
}
