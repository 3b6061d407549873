package app.editor.ui;

import android.graphics.Path;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless, so the single INSTANCE can be shared by every caller.
 */
public final class PathFactory extends Lambda implements Function0 {
    public static final PathFactory INSTANCE = new PathFactory();

    public PathFactory() {
        super(0);
    }

    // Creates a new, empty path on each call.
    @Override
    public Object invoke() {
        return new Path();
    }
}
