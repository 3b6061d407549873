/*
 * Moves one target path and its direct children by a fixed offset, and can undo the move. apply
 * translates the target and then each child by (offsetX, offsetY); revert translates them by the
 * negated offset. When the target is a ComposedPath, revert also refreshes the bounds and tight
 * boxes of its left and right operands between those two steps. Both methods need targetPath, so
 * calling either after clear() makes checkNotNull throw.
 */
package app.commands;

import app.shape.ComposedPath;
import app.shape.EditablePath;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class MovePath extends PathAction {
    public final float offsetX;
    public final float offsetY;

    /**
     * The offsets are stored as given. For example, (10, -5) is applied as (10, -5) and reverted
     * as (-10, 5).
     */
    public MovePath(EditablePath targetPath, float offsetX, float offsetY) {
        super(null, targetPath);
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // app.commands.PathAction
    public void apply() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        EditablePath.translate(editablePath, this.offsetX, this.offsetY, false, 4, null);
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        // Only direct children are shifted in this loop. Whether deeper descendants move as well
        // depends on translate.
        Iterator<EditablePath> it = editablePath2.children.iterator();
        while (it.hasNext()) {
            EditablePath.translate(it.next(), this.offsetX, this.offsetY, false, 4, null);
        }
    }

    @Override // app.commands.PathAction
    public void revert() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        EditablePath.translate(editablePath, -this.offsetX, -this.offsetY, false, 4, null);
        EditablePath editablePath2 = this.targetPath;
        // For a ComposedPath, both operands have to be non-null here, or checkNotNull throws
        // before the children are moved back.
        if (editablePath2 instanceof ComposedPath) {
            Intrinsics.checkNotNull(editablePath2);
            EditablePath editablePath3 = editablePath2.leftOperand;
            Intrinsics.checkNotNull(editablePath3);
            EditablePath.refreshBounds(editablePath3, null, false, false, 7, null);
            EditablePath editablePath4 = this.targetPath;
            Intrinsics.checkNotNull(editablePath4);
            EditablePath editablePath5 = editablePath4.rightOperand;
            Intrinsics.checkNotNull(editablePath5);
            EditablePath.refreshBounds(editablePath5, null, false, false, 7, null);
            EditablePath editablePath6 = this.targetPath;
            Intrinsics.checkNotNull(editablePath6);
            EditablePath editablePath7 = editablePath6.leftOperand;
            Intrinsics.checkNotNull(editablePath7);
            editablePath7.resetTightBox();
            EditablePath editablePath8 = this.targetPath;
            Intrinsics.checkNotNull(editablePath8);
            EditablePath editablePath9 = editablePath8.rightOperand;
            Intrinsics.checkNotNull(editablePath9);
            editablePath9.resetTightBox();
        }
        EditablePath editablePath10 = this.targetPath;
        Intrinsics.checkNotNull(editablePath10);
        // The children are shifted back after the target, in the same order apply uses.
        Iterator<EditablePath> it = editablePath10.children.iterator();
        while (it.hasNext()) {
            EditablePath.translate(it.next(), -this.offsetX, -this.offsetY, false, 4, null);
        }
    }
}
