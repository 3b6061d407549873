/*
 * Undoable command that switches one color slot of a path between two AdvanceColor values: apply
 * writes newColor and revert writes oldColor, through the same slot switch.
 */
package app.commands;

import java.util.Objects;

import app.editor.ui.AdvanceColor;
import app.shape.EditablePath;

public final class ChangeColorAction extends PathAction {

    public final AdvanceColor newColor;
    public final AdvanceColor oldColor;

    /**
     * Slot 0 selects stroke and 1 selects fill, each taking both gradient and color. Any other
     * value sets only outlineColor and leaves the gradients untouched.
     */
    public final int slot;

    public ChangeColorAction(EditablePath targetPath, AdvanceColor newColor,
                             AdvanceColor oldColor, int slot) {
        super(null, targetPath);
        this.newColor = newColor;
        this.oldColor = oldColor;
        this.slot = slot;
    }

    @Override
    public void apply() {
        switch (slot) {
            case 0: {
                // A null targetPath throws NullPointerException here. Neither method invalidates
                // or rebuilds the path after changing colors.
                Objects.requireNonNull(targetPath).strokeGradient = newColor.gradient;
                Objects.requireNonNull(targetPath).strokeColor = newColor.color;
                break;
            }

            case 1: {
                Objects.requireNonNull(targetPath).fillGradient = newColor.gradient;
                Objects.requireNonNull(targetPath).fillColor = newColor.color;
                break;
            }

            default: {
                Objects.requireNonNull(targetPath).outlineColor = newColor.color;
                break;
            }
        }
    }

    @Override
    public void revert() {
        switch (slot) {
            case 0: {
                // Uses the same slot mapping as apply, writing oldColor's gradient and color back.
                Objects.requireNonNull(targetPath).strokeGradient = oldColor.gradient;
                Objects.requireNonNull(targetPath).strokeColor = oldColor.color;
                break;
            }

            case 1: {
                Objects.requireNonNull(targetPath).fillGradient = oldColor.gradient;
                Objects.requireNonNull(targetPath).fillColor = oldColor.color;
                break;
            }

            default: {
                Objects.requireNonNull(targetPath).outlineColor = oldColor.color;
                break;
            }
        }
    }
}
