/*
 * Draws an open chain of straight segments through the stored points, either from the first point
 * forward or from the last point backward. setAnchors seeds three points and refreshes the tight
 * box, and copy clones points and state before rebuilding the clone's path.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.PointF;

public final class PolylinePath extends EditablePath {
	public PolylinePath() {
		super(7);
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

			if(forceForward)
				bezierPath.moveTo(points.get(0).x, points.get(0).y);
			else
				bezierPath.moveTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
		}

		if(forceForward) {
			for(int i = 1, iSz = points.size(); i < iSz; i++) {
				PointF p = points.get(i);
				bezierPath.lineTo(p.x, p.y);
			}
		} else {
			// Starts at size - 2 because the last point is the start of the reverse walk.
			for(int i = points.size() - 2; i >= 0; i--) {
				PointF p = points.get(i);
				bezierPath.lineTo(p.x, p.y);
			}
		}
		// Shapes with hitDisabled set get a closing segment back to the start.
		if(hitDisabled)
			bezierPath.close();
	}

	@Override
	public EditablePath copy(boolean needsValid) {
		PolylinePath clone = new PolylinePath();
		copyPointsTo(clone, needsValid);
		copyStateTo(clone);
		EditablePath.onPathChanged$default(clone, null, false, false, 7, null);
		return clone;
	}
}
