/*
 * Editable rectangle defined by two points that keeps four rotated corner points in anchors. When
 * useTexture is set, it fills its bounds with a tiled overlay bitmap instead of the normal
 * drawing. onPathChanged rotates the tight box's corners about the two points' midpoint and traces
 * them as a closed quadrilateral. useTexture is carried through copy and round-trips through
 * toString and deserialize as the last line.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;
import java.util.Objects;

import app.drawing.EditorViewModel;
import app.util.AppUtilsKt;

public final class TexturedRectShape extends EditablePath {

    public boolean useTexture;

    public TexturedRectShape() {
        super(3);
        // The four corner objects are allocated once and overwritten in place on every path
        // change.
        PointF[] points = new PointF[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new PointF();
        }
        this.anchors = points;
    }

    @Override
    public void setAnchors(PointF... points) {
        // Reads exactly two points and appends them to any existing ones; the rotation center is
        // their midpoint.
        this.points.add(points[0]);
        this.points.add(points[1]);
        onPathChanged$default(this, null, false, false, 7, null);
        getTightBoxInto(tightBox);
    }

    @Override
    public void deserialize(List<String> gpString) {
        super.deserialize(gpString);
        // The flag comes from the last serialized line, which toString writes.
        // Boolean.parseBoolean yields false for anything other than "true", ignoring case.
        useTexture = Boolean.parseBoolean(gpString.get(gpString.size() - 1));
    }

    @Override
    public void onPathChanged(Path bezierPath, boolean reset, boolean forward) {
        PointF[] corners = Objects.requireNonNull(anchors);

        // For example, points (0,0) and (2,4) give the center (1,2).
        final float centerX = (points.get(0).x + points.get(1).x) / 2f;
        final float centerY = (points.get(0).y + points.get(1).y) / 2f;

        // rotate around center and update anchors
        computeTightBox(scratchBox);

        // corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
        corners[0].x = scratchBox.left;
        corners[0].y = scratchBox.top;
        AppUtilsKt.rotatePoint(corners[0], centerX, centerY, rotation);

        corners[1].x = scratchBox.right;
        corners[1].y = scratchBox.top;
        AppUtilsKt.rotatePoint(corners[1], centerX, centerY, rotation);

        corners[2].x = scratchBox.right;
        corners[2].y = scratchBox.bottom;
        AppUtilsKt.rotatePoint(corners[2], centerX, centerY, rotation);

        corners[3].x = scratchBox.left;
        corners[3].y = scratchBox.bottom;
        AppUtilsKt.rotatePoint(corners[3], centerX, centerY, rotation);

        PointF[] currentPoints = Objects.requireNonNull(anchors);

        // Forward traces corners 0, 1, 2, 3 and backward traces 3, 2, 1, 0, so the winding follows
        // the direction. When reset is false, the existing path continues.
        if (reset) {
            bezierPath.reset();
            if (forward) {
                bezierPath.moveTo(currentPoints[0].x, currentPoints[0].y);
            } else {
                bezierPath.moveTo(currentPoints[3].x, currentPoints[3].y);
            }
        }


        if (forward) {
            bezierPath.lineTo(currentPoints[1].x, currentPoints[1].y);
            bezierPath.lineTo(currentPoints[2].x, currentPoints[2].y);
            bezierPath.lineTo(currentPoints[3].x, currentPoints[3].y);
        } else {
            bezierPath.lineTo(currentPoints[2].x, currentPoints[2].y);
            bezierPath.lineTo(currentPoints[1].x, currentPoints[1].y);
            bezierPath.lineTo(currentPoints[0].x, currentPoints[0].y);
        }
        bezierPath.close();
        // This shape always closes its path and sets hitDisabled.
        hitDisabled = true;
    }

    @Override
    public EditablePath copy(boolean copyPoints) {
        TexturedRectShape copy = new TexturedRectShape();
        copyPointsTo(copy, copyPoints);
        copyStateTo(copy);
        // useTexture is set on the copy before its path is rebuilt.
        copy.useTexture = useTexture;
        onPathChanged$default(copy, null, false, false, 7, null);
        return copy;
    }

    @Override
    public void drawShape(Canvas canvas, RectF dstRectF) {
        if (useTexture) {
            Bitmap bitmap = EditorViewModel.overlayBmp;
            // Without an overlay bitmap, a textured shape draws nothing.
            if (bitmap != null) {
                final int texSize = 383;
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT);

                float min = Math.min(dstRectF.width(), dstRectF.height());
                tmpRect.set(dstRectF.left + min * tightBox.left,
                        dstRectF.top + min * tightBox.top,
                        dstRectF.left + min * tightBox.right,
                        dstRectF.top + min * tightBox.bottom);

                // scale maps the box width onto texSize. A 766 by 383 box gives scale 2, and
                // tmpRect becomes 383 by 191.5 at the origin. The canvas scale and the translate
                // by dx/scale, dy/scale then place it at (dx, dy) at full size, so the tiles grow
                // with the box.
                float scale = tmpRect.width() / texSize;

                tmpRect.right = tmpRect.left + (tmpRect.width() / scale);
                tmpRect.bottom = tmpRect.top + (tmpRect.height() / scale);
                float dx = tmpRect.left;
                float dy = tmpRect.top;
                tmpRect.offsetTo(0, 0);

                Paint paint = new Paint();
                paint.setShader(shader);

                // save and restore bracket the scale and translate, so later drawing on this
                // canvas is unaffected.
                canvas.save();

                canvas.scale(scale, scale, tmpRect.left, tmpRect.top);
                canvas.translate(dx / scale, dy / scale);
                canvas.drawRect(tmpRect, paint);

                canvas.restore();
                paint.setShader(null);
            }
        } else {
            super.drawShape(canvas, dstRectF);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\n" + useTexture;
    }
}
