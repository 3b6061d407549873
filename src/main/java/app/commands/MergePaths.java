/*
 * Replaces prevPath in the shared paths list with the two paths leftPath and rightPath, and can
 * put it back. apply removes prevPath, appends both new paths, points each one's children back at
 * it, clears their overlayPath links and recomputes their boxes. revert removes both paths,
 * reinserts prevPath at its saved index, and links prevPath's operands and children to it again.
 * Each step moves the fragment's selection only when something is already selected.
 */
package app.commands;

import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

import app.shape.EditablePath;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MergePaths extends PathAction {
    /**
     * Used only by revert, to reinsert prevPath where it was. apply appends leftPath and rightPath
     * at the end of the list.
     */
    public final int index;
    public final List<EditablePath> paths;
    public final EditablePath prevPath;
    public final EditablePath leftPath;
    public final EditablePath rightPath;

    public MergePaths(MyApp myApp, EditablePath leftPath, EditablePath rightPath, EditablePath prevPath, int index, List<EditablePath> paths) {
        super(myApp, null);
        Intrinsics.checkNotNullParameter(myApp, "myApp");
        Intrinsics.checkNotNullParameter(leftPath, "leftPath");
        Intrinsics.checkNotNullParameter(rightPath, "rightPath");
        Intrinsics.checkNotNullParameter(prevPath, "prevPath");
        Intrinsics.checkNotNullParameter(paths, "paths");
        this.leftPath = leftPath;
        this.rightPath = rightPath;
        this.prevPath = prevPath;
        this.index = index;
        this.paths = paths;
    }

    @Override // app.commands.PathAction
    public void apply() {
        // List.remove(Object) drops the first element equal to prevPath. If prevPath is absent,
        // nothing is removed and both new paths are still appended.
        this.paths.remove(this.prevPath);
        this.paths.add(this.leftPath);
        this.paths.add(this.rightPath);
        // After a revert, these children point at prevPath, so each one is pointed back at the
        // path that now holds it.
        Iterator<EditablePath> it = this.leftPath.children.iterator();
        while (it.hasNext()) {
            it.next().parent = this.leftPath;
        }
        Iterator<EditablePath> it2 = this.rightPath.children.iterator();
        while (it2.hasNext()) {
            it2.next().parent = this.rightPath;
        }
        // This undoes what revert sets: there, prevPath's operands get prevPath as their
        // overlayPath.
        this.rightPath.overlayPath = null;
        EditablePath editablePath = this.leftPath;
        editablePath.overlayPath = null;
        editablePath.resetTightBox();
        EditablePath.refreshBounds(this.leftPath, null, false, false, 7, null);
        this.rightPath.resetTightBox();
        EditablePath.refreshBounds(this.rightPath, null, false, false, 7, null);
        MainFragment fragment = getFragment();
        // The selection is moved to rightPath only when one exists, so an empty selection stays
        // empty.
        if (fragment != null && fragment.getViewModel3().selected != null) {
            fragment.getViewModel3().selected = this.rightPath;
        }
    }

    @Override // app.commands.PathAction
    public void revert() {
        this.paths.remove(this.rightPath);
        this.paths.remove(this.leftPath);
        // Example: paths [A, P, B] with index 1 become [A, B, L, R] after apply; revert removes L
        // and R, then add(1, P) gives [A, P, B] again.
        this.paths.add(this.index, this.prevPath);
        EditablePath editablePath = this.prevPath;
        // Either operand may be null, and a null one is skipped.
        EditablePath editablePath2 = editablePath.leftOperand;
        if (editablePath2 != null) {
            editablePath2.overlayPath = editablePath;
        }
        EditablePath editablePath3 = editablePath.rightOperand;
        if (editablePath3 != null) {
            editablePath3.overlayPath = editablePath;
        }
        Iterator<EditablePath> it = editablePath.children.iterator();
        while (it.hasNext()) {
            it.next().parent = this.prevPath;
        }
        MainFragment fragment = getFragment();
        if (fragment != null && fragment.getViewModel3().selected != null) {
            fragment.getViewModel3().selected = this.prevPath;
        }
    }
}
