/*
 * Undoable command that merges two operand paths into a combined shape within a shared path list
 * and splits them apart again. apply takes both operands out of the list, sets their overlayPath
 * and the shape's children's parent to the shape, and appends it. revert removes the shape, clears
 * those links, rebuilds both operands and reinserts them at the recorded indices. Either way, an
 * existing selection moves to the result, and refreshSelection resets the editor's point index.
 */
package app.commands;

import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

import app.editor.ui.PathEditor;
import app.shape.EditablePath;

import java.util.List;
import java.util.Objects;

public final class AddRemoveShapeAction extends PathAction {
    public final EditablePath shape;
    public final int fromIndex;
    public final int toIndex;
    public final boolean refreshFirst;
    public final boolean refreshSecond;
    public final List<EditablePath> paths;
    public final boolean useSecond;

    public AddRemoveShapeAction(MyApp myApp, EditablePath createdPath,
                                int fromIndex, int toIndex, boolean refreshFirst,
                                boolean refreshSecond, List<EditablePath> paths,
                                boolean useSecond) {
        super(myApp, null);

        this.shape = createdPath;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.refreshFirst = refreshFirst;
        this.refreshSecond = refreshSecond;
        this.paths = paths;
        this.useSecond = useSecond;
    }

    @Override
    public void apply() {
        // If the left operand is null, requireNonNull throws before the list is touched.
        paths.remove(Objects.requireNonNull(shape.leftOperand));
        paths.remove(Objects.requireNonNull(shape.rightOperand));

        if (refreshFirst) {
            // In the Kotlin default-argument bridge, mask 1 makes the first flag take its declared
            // default, so the false passed here is ignored.
            EditablePath.invalidatePath$default(Objects.requireNonNull(shape.leftOperand), false, 1, null);
        }
        if (refreshSecond) {
            EditablePath.invalidatePath$default(Objects.requireNonNull(shape.rightOperand), false, 1, null);
        }

        Objects.requireNonNull(shape.leftOperand).overlayPath = shape;
        Objects.requireNonNull(shape.rightOperand).overlayPath = shape;
        for (EditablePath it : shape.children) {
            it.parent = shape;
        }
        paths.add(shape);
        MainFragment fragment = getFragment();
        // The selection moves to the combined shape only when something was already selected. With
        // no selection or no fragment, the selection is left as it was.
        if (fragment != null && fragment.getViewModel3().selected != null) {
            fragment.getViewModel3().selected = shape;
            refreshSelection();
        }
    }

    @Override
    public void revert() {
        paths.remove(shape);

        if (refreshFirst) {
            EditablePath.invalidatePath$default(Objects.requireNonNull(shape.leftOperand), false, 1, null);
        }
        if (refreshSecond) {
            EditablePath.invalidatePath$default(Objects.requireNonNull(shape.rightOperand), false, 1, null);
        }

        Objects.requireNonNull(shape.leftOperand).overlayPath = null;
        Objects.requireNonNull(shape.rightOperand).overlayPath = null;
        EditablePath.onPathChanged$default(Objects.requireNonNull(shape.leftOperand), null, false, false, 7, null);
        EditablePath.onPathChanged$default(Objects.requireNonNull(shape.rightOperand), null, false, false, 7, null);
        Objects.requireNonNull(shape.leftOperand).resetTightBox();
        Objects.requireNonNull(shape.rightOperand).resetTightBox();
        for (EditablePath it : Objects.requireNonNull(shape.leftOperand).children) {
            it.parent = Objects.requireNonNull(shape.leftOperand);
        }
        for (EditablePath it : Objects.requireNonNull(shape.rightOperand).children) {
            it.parent = Objects.requireNonNull(shape.rightOperand);
        }

        // put the operands back at their original positions
        if (fromIndex < toIndex) {
            paths.add(fromIndex, Objects.requireNonNull(shape.leftOperand));
            paths.add(toIndex, Objects.requireNonNull(shape.rightOperand));
        } else {
            // Here toIndex is the lower index, so the right operand goes in first. Each add is
            // checked against size() because List.add throws IndexOutOfBoundsException for an
            // index above the size.
            if (toIndex <= paths.size()) paths.add(toIndex, Objects.requireNonNull(shape.rightOperand));
            if (fromIndex <= paths.size())
                paths.add(fromIndex, Objects.requireNonNull(shape.leftOperand));
        }

        MainFragment fragment = getFragment();
        if (fragment != null && fragment.getViewModel3().selected != null) {
            fragment.getViewModel3().selected = useSecond ? shape.rightOperand :
                    shape.leftOperand;
            refreshSelection();
        }
    }

    /**
     * Setting pointIndex to -1 leaves no point marked in the PathEditor. The method does nothing
     * when the fragment or its canvas transform is null.
     */
    public final void refreshSelection() {
        MainFragment fragment = getFragment();
        PathEditor canvasTransform = fragment == null ? null : fragment.getCanvasTransform();
        if (canvasTransform != null) {
            canvasTransform.pointIndex = -1;
        }
    }
}
