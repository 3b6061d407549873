/*
 * Undoable command that sets a rounded-rectangle path's cornerRatio to newValue on apply and back
 * to oldValue on revert, then rebuilds its path.
 */
package app.commands;

import app.shape.EditablePath;
import app.shape.RoundRectPath;

public final class ChangeValueAction extends PathAction {
    public final float oldValue;
    public final float newValue;

    public ChangeValueAction(EditablePath targetPath, float oldValue, float newValue) {
        super(null, targetPath);

        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void apply() {
        EditablePath path = targetPath;
        // Any target that is not a RoundRectPath, including null, makes apply and revert do
        // nothing.
        RoundRectPath roundRectPath = path instanceof RoundRectPath ? (RoundRectPath) path : null;
        if (roundRectPath != null) {
            roundRectPath.cornerRatio = newValue;
            // Mask 7 gives all three flags their declared defaults, so the null and false
            // arguments are ignored.
            EditablePath.onPathChanged$default(roundRectPath, null, false, false, 7, null);
        }
    }

    @Override
    public void revert() {
        EditablePath path = targetPath;
        RoundRectPath roundRectPath = path instanceof RoundRectPath ? (RoundRectPath) path : null;
        if (roundRectPath != null) {
            roundRectPath.cornerRatio = oldValue;
            EditablePath.onPathChanged$default(roundRectPath, null, false, false, 7, null);
        }
    }
}
