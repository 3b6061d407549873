/*
 * Rotates a target path and its direct children by angle about pivot, and can undo the rotation.
 * revert rotates by -angle about the same pivot; for example, +30 on apply and -30 on revert bring
 * the points back, up to float rounding. Each child's tight box is reset after it rotates, but the
 * target's box is not reset here.
 */
package app.commands;

import android.graphics.PointF;

import app.shape.EditablePath;

import kotlin.jvm.internal.Intrinsics;

public final class RotatePaths extends PathAction {
    public final float angle;
    /**
     * The pivot is kept as the same object the caller passed in. If the caller changes it later,
     * revert rotates around the changed point and does not restore the original positions.
     */
    public final PointF pivot;

    public RotatePaths(EditablePath targetPath, float angle, PointF pivot) {
        super(null, targetPath);
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        Intrinsics.checkNotNullParameter(pivot, "pivot");
        this.angle = angle;
        this.pivot = pivot;
    }

    @Override // app.commands.PathAction
    public void apply() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        EditablePath.rotate(editablePath, this.angle, this.pivot, false, false, 12, null);
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        for (EditablePath editablePath3 : editablePath2.children) {
            EditablePath.rotate(editablePath3, this.angle, this.pivot, false, false, 12, null);
            editablePath3.resetTightBox();
        }
    }

    @Override // app.commands.PathAction
    public void revert() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        EditablePath.rotate(editablePath, -this.angle, this.pivot, false, false, 12, null);
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        for (EditablePath editablePath3 : editablePath2.children) {
            EditablePath.rotate(editablePath3, -this.angle, this.pivot, false, false, 12, null);
            editablePath3.resetTightBox();
        }
    }
}
