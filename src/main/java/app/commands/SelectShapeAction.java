/*
 * Undoable selection change in which apply and revert make the identical togglePathFlag call on
 * the target path. Undo therefore depends on a second call reversing the first, and nothing
 * happens without a fragment.
 */
package app.commands;

import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

import app.shape.EditablePath;

public final class SelectShapeAction extends PathAction {

    public SelectShapeAction(MyApp myApp, EditablePath targetPath) {
        super(myApp, targetPath);
    }

    @Override
    public void apply() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            fragment.getRenderView().togglePathFlag(targetPath, false);
        }
    }

    @Override
    public void revert() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            fragment.getRenderView().togglePathFlag(targetPath, false);
        }
    }
}
