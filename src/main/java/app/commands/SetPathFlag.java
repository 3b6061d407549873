/*
 * Sets both startCapped and hitDisabled on the target path, and can undo this. apply always sets
 * both to true, whatever enabled holds. revert sets startCapped to false and sets hitDisabled to
 * enabled, so enabled has to be the hitDisabled value from before apply for the undo to be exact.
 */
package app.commands;

import app.shape.EditablePath;

import kotlin.jvm.internal.Intrinsics;

public final class SetPathFlag extends PathAction {
    public final boolean enabled;

    public SetPathFlag(EditablePath targetPath, boolean enabled) {
        super(null, targetPath);
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        this.enabled = enabled;
    }

    @Override // app.commands.PathAction
    public void apply() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.startCapped = true;
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        editablePath2.hitDisabled = true;
    }

    @Override // app.commands.PathAction
    public void revert() {
        EditablePath editablePath = this.targetPath;
        Intrinsics.checkNotNull(editablePath);
        editablePath.startCapped = false;
        EditablePath editablePath2 = this.targetPath;
        Intrinsics.checkNotNull(editablePath2);
        editablePath2.hitDisabled = this.enabled;
    }
}
