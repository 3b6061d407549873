/*
 * Does its work through the PathEditor reached from the fragment's RenderView, and does nothing
 * while there is no MainFragment. Each step calls resizePaths with the frame being left and
 * resizeSelection with the frame being entered. It then stores the editor's snapshot of the paths
 * as the view model's savedState and refreshes the action buttons. clear() empties the paths list
 * itself.
 */
package app.commands;

import android.graphics.RectF;

import app.shape.EditablePath;
import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;
import app.editor.ui.PathEditor;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Undoable move, resize or rotation of a group of paths: each step brings the paths back from one
 * frame to iniRect, then lays them into the other. deltaX is the frame's rotation before the change
 * and deltaY its rotation after it.
 */
public final class ResizePaths extends PathAction {
    public final float deltaX;
    public final float deltaY;
    public final RectF iniRect;
    public final List<EditablePath> paths;
    public final RectF prevRect;
    public final RectF currRect;

    public ResizePaths(MyApp myApp, List<EditablePath> paths, RectF iniResizeRectF, RectF prevResizeRectF, RectF currResizeRectF, float deltaX, float deltaY) {
        super(myApp, null);
        Intrinsics.checkNotNullParameter(myApp, "myApp");
        Intrinsics.checkNotNullParameter(paths, "paths");
        Intrinsics.checkNotNullParameter(iniResizeRectF, "iniResizeRectF");
        Intrinsics.checkNotNullParameter(prevResizeRectF, "prevResizeRectF");
        Intrinsics.checkNotNullParameter(currResizeRectF, "currResizeRectF");
        this.paths = paths;
        this.iniRect = iniResizeRectF;
        this.prevRect = prevResizeRectF;
        this.currRect = currResizeRectF;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    @Override // app.commands.PathAction
    public void apply() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            PathEditor pathEditor = fragment.getRenderView().getCa();
            // apply leaves prevRect using deltaX and enters currRect using deltaY. revert swaps
            // both the rectangles and the angles.
            pathEditor.resizePaths(this.paths, this.iniRect, this.prevRect, this.deltaX);
            pathEditor.resizeSelection(this.paths, this.iniRect, this.currRect, this.deltaY);
            // The snapshot is taken after both calls, so savedState matches where the paths now
            // are.
            fragment.getViewModel3().savedState = pathEditor.snapshot(this.paths);
            fragment.updateActionButtons();
        }
    }

    @Override // app.commands.PathAction
    public void clear() {
        this.targetPath = null;
        // This empties the same list object the constructor received, so any other holder of that
        // list also sees it empty.
        this.paths.clear();
    }

    @Override // app.commands.PathAction
    public void revert() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            PathEditor pathEditor = fragment.getRenderView().getCa();
            pathEditor.resizePaths(this.paths, this.iniRect, this.currRect, this.deltaY);
            pathEditor.resizeSelection(this.paths, this.iniRect, this.prevRect, this.deltaX);
            fragment.getViewModel3().savedState = pathEditor.snapshot(this.paths);
            fragment.updateActionButtons();
        }
    }
}
