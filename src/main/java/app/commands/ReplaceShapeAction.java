/*
 * Undoable command that opens newShape in the fragment on apply and oldShape on revert, each
 * through openPath with both flags false. When there is no fragment, neither method does anything.
 */
package app.commands;

import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

import app.shape.EditablePath;

public final class ReplaceShapeAction extends PathAction {
    public final EditablePath oldShape;
    public final EditablePath newShape;

    public ReplaceShapeAction(MyApp myApp, EditablePath oldShape,
                              EditablePath newShape) {
        super(myApp, null);
        this.oldShape = oldShape;
        this.newShape = newShape;
    }

    @Override
    public void apply() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            // Only the two shape references are stored, so all state change happens inside
            // openPath.
            fragment.openPath(newShape, false, false);
        }
    }

    @Override
    public void revert() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            fragment.openPath(oldShape, false, false);
        }
    }
}
