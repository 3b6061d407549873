/*
 * Applied to one EditablePath at a time. Only the path's rotationCopy is changed, after
 * prepareRotationCopy(false) has been called on the path. The rotation copy is mapped from
 * fromRect onto toRect, and the copy's strokeWidthRatio is set from the path's own ratio divided
 * by the average size change.
 */
package app.editor.ui;

import android.graphics.RectF;

import app.shape.EditablePath;
import app.util.AppUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Moves each path's rotation copy from fromRect into toRect. It first rotates by -rotation about
 * fromRect's center, then scales, then shifts.
 */
public final class ZoomPathFunction extends Lambda implements Function1 {
    public final float rotation;
    public final RectF fromRect;
    public final RectF toRect;

    public ZoomPathFunction(float f, RectF rectF, RectF rectF2) {
        super(1);
        this.rotation = f;
        this.fromRect = rectF;
        this.toRect = rectF2;
    }

    @Override
    public Object invoke(Object obj) {
        EditablePath it = (EditablePath) obj;
        Intrinsics.checkNotNullParameter(it, "path");
        it.prepareRotationCopy(false);
        EditablePath rotationCopy = it.rotationCopy;
        Intrinsics.checkNotNull(rotationCopy);
        EditablePath.rotate$default(rotationCopy, -this.rotation, AppUtilsKt.centerOf(this.fromRect), false, false, 8, null);
        float fromWidth = this.fromRect.width();
        float toWidth = this.toRect.width();
        // Each ratio is from-size over to-size, and the copy is scaled by its inverse. For
        // example, a fromRect 200 wide and a toRect 100 wide give a ratio of 2 and a horizontal
        // scale of 0.5.
        float widthRatio = fromWidth / toWidth;
        float heightRatio = this.fromRect.height() / this.toRect.height();
        EditablePath rotationCopy2 = it.rotationCopy;
        Intrinsics.checkNotNull(rotationCopy2);
        rotationCopy2.scale(1.0f / widthRatio, 1.0f / heightRatio, this.fromRect, false);
        // The copy moves by toRect's corner minus fromRect's corner; for example, lefts of 50 and
        // 20 shift it 30 px left.
        float xMoved = this.fromRect.left - this.toRect.left;
        float yMoved = this.fromRect.top - this.toRect.top;
        EditablePath rotationCopy3 = it.rotationCopy;
        Intrinsics.checkNotNull(rotationCopy3);
        EditablePath.translate$default(rotationCopy3, -xMoved, -yMoved, false, 4, (Object) null);
        EditablePath rotationCopy4 = it.rotationCopy;
        Intrinsics.checkNotNull(rotationCopy4);
        // The stroke ratio is divided by the mean of the two ratios. For example, ratios 2 and 1
        // give a mean of 1.5, so a ratio of 3 becomes 2.
        rotationCopy4.strokeWidthRatio = it.strokeWidthRatio / ((widthRatio + heightRatio) / 2.0f);
        return Unit.INSTANCE;
    }
}
