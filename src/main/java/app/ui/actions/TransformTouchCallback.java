/*
 * Converts a point given in scaled unit coordinates into a pixel offset from the pivot. Lengths
 * are measured against the shorter side of the background rect. The offset is applied as a one-off
 * drag on the render view. The canvas transform's drag mode is swapped in only for that drag and
 * restored before the final refresh.
 */
package app.ui.actions;

import android.graphics.PointF;

import app.drawing.EditorViewModel;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class TransformTouchCallback extends Lambda implements Function2 {

    // Replays a drag from the down point by the given offset, using the given transform mode.
    @Override
    public Object invoke(Object xValue, Object yValue) {
        float x = ((Number)xValue).floatValue();
        float y = ((Number)yValue).floatValue();
        float ratio = scale;
        EditorViewModel.Companion companion = EditorViewModel.companion;
        float maxSize = Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
        // Example: with scale 2, x 1.0, pivot.x 0.25 and an 800×600 background rect, maxSize is
        // 600 and distX is (0.5 − 0.25) × 600 = 150.
        float distX = (x / ratio - pivot.x) * maxSize;
        float distY = (y / ratio - pivot.y) * maxSize;
        // The current drag mode is saved so it can be restored after the drag. Without that, later
        // user drags would keep the replayed mode.
        int preCounter = fragment.getCanvasTransform().dragMode;
        // Setting both the start and the last touch to the down point makes dragBy measure the
        // offset from that point.
        fragment.getRenderView().setTouchStart(downX, downY);
        fragment.getRenderView().setLastTouch(downX, downY);
        fragment.getCanvasTransform().dragMode = mode;
        fragment.getRenderView().dragBy(distX, distY);
        // The drag is released while the temporary mode is still active, so the release is handled
        // in that mode.
        fragment.getRenderView().releaseTouch(0.0F, 0.0F);
        fragment.getCanvasTransform().dragMode = preCounter;
        fragment.getRenderView().refresh(true);
        return Unit.INSTANCE;
    }

    public TransformTouchCallback(float scale, PointF pivot, MainFragment fragment, float downX, float downY, int mode) {
        super(2);
        this.scale = scale;
        this.pivot = pivot;
        this.fragment = fragment;
        this.downX = downX;
        this.downY = downY;
        this.mode = mode;
    }

    public final int mode;
    public final float downY;
    public final float downX;
    public final MainFragment fragment;
    public final PointF pivot;
    public final float scale;
}
