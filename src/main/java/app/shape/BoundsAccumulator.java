/*
 * Grows a shared bounds rectangle to cover one path per call. Each call measures the path's tight
 * box into scratch and then widens bounds edge by edge, so bounds never shrinks.
 * Companion.boundsOf creates one with fresh rectangles and invokes it on each root path and on
 * each of its children.
 */
package app.shape;

import android.graphics.RectF;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BoundsAccumulator extends Lambda<Unit> implements Function1<EditablePath, Unit> {
    public final boolean useRotationCopy;
    public final RectF scratch;
    public final RectF bounds;

    @Override
    public Unit invoke(EditablePath path) {
        // When set, rotationCopy must already exist, because its box is measured instead of the
        // path's own.
        if (useRotationCopy) {
            path = path.rotationCopy;
        }
        path.getTightBoxInto(this.scratch);
        RectF r0 = this.scratch;
        float f = r0.left;
        RectF rectF = this.bounds;
        if (f < rectF.left) rectF.left = f;
        f = r0.top;
        if (f < rectF.top) rectF.top = f;
        f = r0.right;
        if (f > rectF.right) rectF.right = f;
        f = r0.bottom;
        if (f > rectF.bottom) rectF.bottom = f;
        return Unit.INSTANCE;
    }

    public BoundsAccumulator(boolean useRotationCopy, RectF scratch, RectF bounds) {
        super(1);
        this.useRotationCopy = useRotationCopy;
        this.scratch = scratch;
        this.bounds = bounds;
    }
}
