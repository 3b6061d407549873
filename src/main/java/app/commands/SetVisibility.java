/*
 * Passes a boolean for the target path to the PathEditor's setLarMode. The editor is reached
 * through the fragment, its RenderView and getCa(), and each step does nothing if any link in that
 * chain is missing. apply passes visible and revert passes its negation, so the undo is exact only
 * if the state before apply was the opposite of visible.
 */
package app.commands;

import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.vac.RenderView;
import app.editor.ui.PathEditor;
import app.shape.EditablePath;

import kotlin.jvm.internal.Intrinsics;

public final class SetVisibility extends PathAction {
    public final boolean visible;

    /**
     * targetPath is not null-checked here and reaches setLarMode as given.
     */
    public SetVisibility(MyApp myApp, EditablePath targetPath, boolean visible) {
        super(myApp, targetPath);
        Intrinsics.checkNotNullParameter(myApp, "myApp");
        this.visible = visible;
    }

    @Override // app.commands.PathAction
    public void apply() {
        setVisible(this.visible);
    }

    @Override // app.commands.PathAction
    public void revert() {
        setVisible(!this.visible);
    }

    public final void setVisible(boolean visible) {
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
                // The third argument is false for both apply and revert.
                pathEditor.setLarMode(this.targetPath, visible, false);
            }
        }
    }
}
