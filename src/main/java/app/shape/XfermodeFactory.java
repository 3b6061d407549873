/*
 * Lazy initializer for EditablePath.xfermode: each invoke builds a PorterDuff CLEAR xfermode,
 * which erases destination pixels wherever a shape is drawn.
 */
package app.shape;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class XfermodeFactory extends Lambda<PorterDuffXfermode> implements Function0<PorterDuffXfermode> {
    public static final XfermodeFactory INSTANCE = new XfermodeFactory();

    @Override
    public PorterDuffXfermode invoke() {
        return new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    public XfermodeFactory() {
        super(0);
    }
}
