/*
 * Changes the target path's strokeWidthRatio, and can undo the change: apply writes toValue and
 * revert writes fromValue. Both values are absolute rather than a delta. For example, with
 * fromValue 1.0 and toValue 1.5, the ratio is 1.5 after apply and 1.0 after revert, whatever it
 * held in between.
 */
package app.commands;

import app.shape.EditablePath;

import kotlin.jvm.internal.Intrinsics;

public final class SetScale extends PathAction {
    public final float fromValue;
    public final float toValue;

    public SetScale(EditablePath targetPath, float fromValue, float toValue) {
        super(null, targetPath);
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    @Override // app.commands.PathAction
    public void apply() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.strokeWidthRatio = this.toValue;
    }

    @Override // app.commands.PathAction
    public void revert() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.strokeWidthRatio = this.fromValue;
    }
}
