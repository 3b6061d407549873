/*
 * Clears startCapped and hitDisabled on the target path, and can undo this. revert sets both back
 * to true instead of to their earlier values, so the undo is exact only if both were true before
 * apply. With startCapped cleared, MovePoint's adjustEndpoint no longer mirrors the path's first
 * and last points.
 */
package app.commands;

import app.shape.EditablePath;

import kotlin.jvm.internal.Intrinsics;

public final class TogglePathFlags extends PathAction {
    public TogglePathFlags(EditablePath targetPath) {
        super(null, targetPath);
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
    }

    @Override // app.commands.PathAction
    public void apply() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.startCapped = false;
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        editablePath2.hitDisabled = false;
    }

    @Override // app.commands.PathAction
    public void revert() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.startCapped = true;
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        editablePath2.hitDisabled = true;
    }
}
