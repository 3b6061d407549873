/*
 * Removes several paths as one undoable command, doing the work through an array of
 * RemovePathAction tasks. Both apply and revert reach the PathEditor through the fragment's
 * RenderView and do nothing if any link in that chain is missing. apply passes removedPaths and
 * each task's target to removeChildren, then applies the task. revert reverts the tasks in the
 * same array order, takes each target's children out of the view model's paths list, and sets
 * their parent back to that target.
 */
package app.commands;

import app.shape.EditablePath;
import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.vac.RenderView;
import app.editor.ui.PathEditor;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RemovePaths extends PathAction {
    /**
     * This list is handed to removeChildren together with each task's target.
     */
    public final List<EditablePath> removedPaths;
    public final RemovePathAction[] removeTasks;

    public RemovePaths(MyApp myApp, List<EditablePath> removedPaths, RemovePathAction[] removePathTasks) {
        super(myApp, null);
        Intrinsics.checkNotNullParameter(myApp, "myApp");
        Intrinsics.checkNotNullParameter(removedPaths, "removedPaths");
        Intrinsics.checkNotNullParameter(removePathTasks, "removePathTasks");
        this.removedPaths = removedPaths;
        this.removeTasks = removePathTasks;
    }

    @Override // app.commands.PathAction
    public void apply() {
        RenderView renderView;
        MainFragment fragment = getFragment();
        if (fragment == null) {
            renderView = null;
        } else {
            renderView = fragment.getRenderView();
        }
        if (renderView != null) {
            PathEditor pathEditor = renderView.getCa();
            if (pathEditor != null) {
                // Each task's targetPath has to be non-null. Otherwise checkNotNull throws partway
                // through, and the earlier tasks stay applied.
                for (RemovePathAction removePathAction : this.removeTasks) {
                    List<EditablePath> list = this.removedPaths;
                    EditablePath editablePath = removePathAction.targetPath;
                    Intrinsics.checkNotNull(editablePath);
                    pathEditor.removeChildren(list, editablePath);
                    removePathAction.apply();
                }
            }
        }
    }

    @Override // app.commands.PathAction
    public void revert() {
        RenderView renderView;
        MainFragment fragment = getFragment();
        if (fragment == null) {
            renderView = null;
        } else {
            renderView = fragment.getRenderView();
        }
        if (renderView != null) {
            PathEditor pathEditor = renderView.getCa();
            if (pathEditor != null) {
                // The tasks are reverted in array order, not in reverse.
                for (RemovePathAction removePathAction : this.removeTasks) {
                    removePathAction.revert();
                    EditablePath editablePath = removePathAction.targetPath;
                    Intrinsics.checkNotNull(editablePath);
                    // This parameter check can't fail here, because checkNotNull on the previous
                    // line has already ruled out null.
                    Intrinsics.checkNotNullParameter(editablePath, "parent");
                    Iterator<EditablePath> it = editablePath.children.iterator();
                    while (it.hasNext()) {
                        EditablePath next = it.next();
                        // remove(Object) drops only the first equal entry and leaves the list
                        // unchanged for a child that isn't in it. The child's parent is set back
                        // to the task's target either way.
                        pathEditor.activity.getViewModel().paths.remove(next);
                        next.parent = editablePath;
                    }
                }
            }
        }
    }
}
