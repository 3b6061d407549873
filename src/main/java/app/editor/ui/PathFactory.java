package app.editor.ui;

import android.graphics.Path;

/**
 * Stateless, so the single INSTANCE can be shared by every caller.
 */
public final class PathFactory extends r.n.b.g implements r.n.a.a {
    public static final PathFactory INSTANCE = new PathFactory();

    public PathFactory() {
        super(0);
    }

    // Creates a new, empty path on each call.
    @Override
    public Object a() {
        return new Path();
    }
}
