/*
 * Deletes the point at pointIndex from the target path, and can undo the deletion. revert
 * reinserts removedPoint at the same index. After each change, the target's bounds are refreshed
 * and its tight box reset, and the same happens to neighborPath when one is given; neighborPath's
 * points are never changed here.
 */
package app.commands;

import android.graphics.PointF;

import app.shape.EditablePath;

import kotlin.jvm.internal.Intrinsics;

public final class RemovePoint extends PathAction {
    /**
     * May be null. It is only refreshed, never edited.
     */
    public final EditablePath neighborPath;
    public final PointF removedPoint;
    public final int pointIndex;

    public RemovePoint(EditablePath targetPath, EditablePath neighborPath, PointF removedPoint, int pointIndex) {
        super(null, targetPath);
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        Intrinsics.checkNotNullParameter(removedPoint, "removedPoint");
        this.neighborPath = neighborPath;
        this.removedPoint = removedPoint;
        this.pointIndex = pointIndex;
    }

    @Override // app.commands.PathAction
    public void apply() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        // The point is removed by position, so the target's points must still be in the order they
        // had when this command was built.
        editablePath.points.remove(this.pointIndex);
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        EditablePath.refreshBounds(editablePath2, null, false, false, 7, null);
        EditablePath editablePath3 = this.targetPath;
        Intrinsics.checkNotNull(editablePath3);
        editablePath3.resetTightBox();
        EditablePath editablePath4 = this.neighborPath;
        if (editablePath4 != null) {
            EditablePath.refreshBounds(editablePath4, null, false, false, 7, null);
        }
        EditablePath editablePath5 = this.neighborPath;
        if (editablePath5 != null) {
            editablePath5.resetTightBox();
        }
    }

    @Override // app.commands.PathAction
    public void revert() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        // Example: points [a, b, c] with pointIndex 1 become [a, c] after apply and [a, b, c]
        // after revert. The exact point comes back only if removedPoint is the point that was at
        // that index.
        editablePath.points.add(this.pointIndex, this.removedPoint);
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        EditablePath.refreshBounds(editablePath2, null, false, false, 7, null);
        EditablePath editablePath3 = this.targetPath;
        Intrinsics.checkNotNull(editablePath3);
        editablePath3.resetTightBox();
        EditablePath editablePath4 = this.neighborPath;
        if (editablePath4 != null) {
            EditablePath.refreshBounds(editablePath4, null, false, false, 7, null);
        }
        EditablePath editablePath5 = this.neighborPath;
        if (editablePath5 != null) {
            editablePath5.resetTightBox();
        }
    }
}
