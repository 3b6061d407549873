/*
 * Models a straight segment between two points that is appended to a Path in either direction;
 * with resetPath false it continues from the path's current point instead of starting a new
 * contour.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.PointF;

public final class LinePath extends EditablePath {
    public LinePath() {
        super(0);
    }

    @Override
    public EditablePath copy(boolean deep) {
        LinePath linePath = new LinePath();
        copyPointsTo(linePath, deep);
        copyStateTo(linePath);
        EditablePath.onPathChanged$default(linePath, null, false, false, 7, null);
        return linePath;
    }

    @Override
    public void onPathChanged(Path bezierPath, boolean resetPath, boolean forward) {
        if (resetPath) {
            bezierPath.reset();
            if (forward) {
                bezierPath.moveTo(this.points.get(0).x, this.points.get(0).y);
            } else {
                bezierPath.moveTo(this.points.get(1).x, this.points.get(1).y);
            }
        }
        if (forward) {
            bezierPath.lineTo(this.points.get(1).x, this.points.get(1).y);
        } else {
            bezierPath.lineTo(this.points.get(0).x, this.points.get(0).y);
        }
    }

    @Override
    public void setAnchors(PointF... points) {
        // Appends both end points, then rebuilds the outline and fills tightBox, in that order.
        this.points.add(points[0]);
        this.points.add(points[1]);
        EditablePath.onPathChanged$default(this, null, false, false, 7, null);
        getTightBoxInto(this.tightBox);
    }
}
