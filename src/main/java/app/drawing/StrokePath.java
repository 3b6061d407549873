/*
 * Holds one stroke's width, scale, eraser flag, points and bounding box for PathDrawJob to draw.
 */
package app.drawing;

import android.graphics.RectF;

import java.util.ArrayList;

public final class StrokePath {
    public final float width;
    public final float scale;
    public final boolean eraser;
    public ArrayList<Float> pointList;
    public float[] points;
    public RectF bounds;

    public StrokePath(float width, float scale, boolean eraser) {
        this.width = width;
        this.scale = scale;
        this.eraser = eraser;
        this.pointList = new ArrayList<>();
        RectF bounds = new RectF();
        // left and top start at Float.MAX_VALUE while right and bottom start at Float.MIN_VALUE,
        // so left exceeds right until something updates them.
        bounds.left = Float.MAX_VALUE;
        bounds.top = Float.MAX_VALUE;
        bounds.right = Float.MIN_VALUE;
        bounds.bottom = Float.MIN_VALUE;
        this.bounds = bounds;
    }
}
