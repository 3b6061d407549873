/*
 * When run, asks the render view to recompute its grid size unless the activity's view model
 * reports rendering as paused. The runnable holds both references until it runs.
 */
package app.editor.ui;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.vac.RenderView;

import kotlin.jvm.internal.Intrinsics;

public final class RenderCheckRunnable implements Runnable {
    public final MainActivity activity;
    public final RenderView renderView;

    public RenderCheckRunnable(MainActivity mainActivity, RenderView renderView) {
        this.activity = mainActivity;
        this.renderView = renderView;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        RenderView renderView = this.renderView;
        Intrinsics.checkNotNullParameter(mainActivity, "$activity");
        Intrinsics.checkNotNullParameter(renderView, "this$0");
        // While rendering is paused, the run does nothing and is not posted again.
        if (!mainActivity.getViewModel().renderPaused) {
            renderView.updateGridSize();
        }
    }
}
