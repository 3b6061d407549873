/*
 * Represents an image placed on the canvas as an editable shape. onPathChanged takes the midpoint
 * of the first two points as a center and the box from computeTightBox, then rotates the box's
 * corners into a closed four-corner outline. drawShape paints a bitmap into that same box. Bitmaps
 * are looked up lazily by resource id and cached in fields until clearBitmaps drops them. toString
 * writes seven style values as trailing lines, and deserialize reads them back from the end of the
 * token list, so both must keep the same order.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import app.drawing.EditorViewModel;
import app.util.AppUtilsKt;

public final class BitmapPath extends EditablePath {
    public Bitmap bitmap;
    public int bitmapResId = -1;
    /**
     * Overwritten on every drawShape call with the on-screen rectangle the bitmap is drawn into.
     */
    public final RectF destBounds = new RectF();
    public int hue;
    public boolean invert;
    public Bitmap maskBitmap;
    /**
     * A value other than -1 makes drawShape load and draw this mask bitmap instead of the main
     * bitmap.
     */
    public int maskResId = -1;
    /**
     * isDefaultStyle compares against the literal 40, so changing this initial value also needs
     * that check changed.
     */
    public int opacity2 = 40;
    public int savedHue;
    public boolean savedInvert;
    public int savedOpacity = 50;
    public float savedScale;
    public float scale;
    /**
     * -1 has all bits set, so the initial tint passes the white test in isDefaultStyle.
     */
    public int tintColor = -1;

    public BitmapPath() {
        super(11);
        // Four corner points are allocated once, and onPathChanged overwrites their coordinates in
        // place rather than creating new ones.
        PointF[] corners = new PointF[4];
        int length = corners.length;
        for (int i = 0; i < length; i++) {
            corners[i] = new PointF(0.0f, 0.0f);
        }
        this.anchors = corners;
    }

    @Override
    public EditablePath copy(boolean deep) {
        BitmapPath bitmapPath = new BitmapPath();
        copyPointsTo(bitmapPath, deep);
        copyStateTo(bitmapPath);
        // The copy's outline is rebuilt from the copied points before it is returned, so its
        // anchors and scratchBox are current.
        EditablePath.onPathChanged$default(bitmapPath, null, false, false, 7, null);
        return bitmapPath;
    }

    @Override
    public void deserialize(List<String> gpString) {
        super.deserialize(gpString);
        // Reads the last seven tokens, matching the seven values toString appends after the base
        // text; e.g. 20 tokens give start 13 and indices 13 to 19. Fewer than seven tokens make
        // the index negative and get throws; a non-numeric token throws NumberFormatException,
        // while parseBoolean yields false for anything but "true".
        int start = gpString.size() - 7;
        this.bitmapResId = Integer.parseInt(gpString.get(start));
        this.maskResId = Integer.parseInt(gpString.get(start + 1));
        this.tintColor = Integer.parseInt(gpString.get(start + 2));
        this.opacity2 = Integer.parseInt(gpString.get(start + 3));
        this.hue = Integer.parseInt(gpString.get(start + 4));
        this.invert = Boolean.parseBoolean(gpString.get(start + 5));
        this.scale = Float.parseFloat(gpString.get(start + 6));
    }

    @Override
    public void onPathChanged(Path bezierPath, boolean resetPath, boolean forward) {
        PointF[] corners = this.anchors;
        float firstX = this.points.get(1).x;
        float two = 2;
        // The rotation center is the midpoint of the first two points; e.g. (0,0) and (10,4) give
        // (5,2).
        float centerX = (firstX + this.points.get(0).x) / two;
        float centerY = (this.points.get(1).y + this.points.get(0).y) / two;
        // scratchBox receives the unrotated box, and drawShape later reads the same field, so it
        // is only current after this method has run.
        computeTightBox(this.scratchBox);
        corners[0].x = this.scratchBox.left;
        corners[0].y = this.scratchBox.top;
        AppUtilsKt.rotatePoint(corners[0], centerX, centerY, this.rotation);
        corners[1].x = this.scratchBox.right;
        corners[1].y = this.scratchBox.top;
        AppUtilsKt.rotatePoint(corners[1], centerX, centerY, this.rotation);
        corners[2].x = this.scratchBox.right;
        corners[2].y = this.scratchBox.bottom;
        AppUtilsKt.rotatePoint(corners[2], centerX, centerY, this.rotation);
        corners[3].x = this.scratchBox.left;
        corners[3].y = this.scratchBox.bottom;
        AppUtilsKt.rotatePoint(corners[3], centerX, centerY, this.rotation);
        PointF[] outline = this.anchors;
        // When resetPath is false, the outline is appended to whatever the path already holds,
        // continuing from its current point.
        if (resetPath) {
            bezierPath.reset();
            if (forward) {
                bezierPath.moveTo(outline[0].x, outline[0].y);
            } else {
                bezierPath.moveTo(outline[3].x, outline[3].y);
            }
        }
        if (forward) {
            bezierPath.lineTo(outline[1].x, outline[1].y);
            bezierPath.lineTo(outline[2].x, outline[2].y);
            bezierPath.lineTo(outline[3].x, outline[3].y);
        } else {
            bezierPath.lineTo(outline[2].x, outline[2].y);
            bezierPath.lineTo(outline[1].x, outline[1].y);
            bezierPath.lineTo(outline[0].x, outline[0].y);
        }
        bezierPath.close();
        this.hitDisabled = true;
    }

    @Override
    public void reset() {
        // Snapshots the live style into the saved fields; tintColor goes into the inherited
        // savedColor.
        this.savedColor = this.tintColor;
        this.savedOpacity = this.opacity2;
        this.savedHue = this.hue;
        this.savedInvert = this.invert;
        this.savedScale = this.scale;
    }

    @Override
    public void setAnchors(PointF... points) {
        // Points are appended rather than replaced, and onPathChanged only reads indices 0 and 1;
        // the outline is rebuilt before tightBox is filled.
        this.points.add(points[0]);
        this.points.add(points[1]);
        EditablePath.onPathChanged$default(this, null, false, false, 7, null);
        getTightBoxInto(this.tightBox);
    }

    public final boolean isDefaultStyle() {
        // Default means white RGB with any alpha (the mask keeps only the low 24 bits), opacity2
        // of 40, hue 0 and no inversion; e.g. the initial tint -1 and 0x00FFFFFF both pass, while
        // 0xFFFFFFFE does not.
        if ((this.tintColor & 16777215) != 16777215 || this.opacity2 != 40 || this.hue != 0 || this.invert) {
            return false;
        }
        return true;
    }

    public final void clearBitmaps() {
        // Dropping the cached bitmaps makes the next drawShape fetch them again by id.
        this.bitmap = null;
        this.maskBitmap = null;
    }

    public final boolean sameStyle(BitmapPath imagePath) {
        // maskResId and scale are not part of this comparison.
        return imagePath.bitmapResId == this.bitmapResId && imagePath.tintColor == this.tintColor && imagePath.opacity2 == this.opacity2 && imagePath.hue == this.hue && imagePath.invert == this.invert;
    }

    @Override
    public void drawShape(Canvas canvas, RectF dstRectF) {
        Bitmap source;
        // Only the bitmap that will be drawn is loaded: the mask when maskResId is set, otherwise
        // the main bitmap. If the lookup returns null, nothing is drawn and a later call tries
        // again.
        if (this.maskResId != -1) {
            if (this.maskBitmap == null) {
                this.maskBitmap = EditorViewModel.Companion.getBitmapById(this.maskResId);
                if (this.maskBitmap == null) {
                    return;
                }
            }
        } else if (this.bitmap == null) {
            this.bitmap = EditorViewModel.Companion.getBitmapById(this.bitmapResId);
            if (this.bitmap == null) {
                return;
            }
        }
        if (this.maskResId != -1) {
            source = this.maskBitmap;
        } else {
            source = this.bitmap;
        }
        // scratchBox is treated as coordinates relative to the shorter side of dstRectF; e.g.
        // dstRectF at (10,20) sized 200x100 and scratchBox (0.1,0.2,0.5,0.6) give min 100 and
        // destBounds (20,40,60,80).
        float min = Math.min(dstRectF.width(), dstRectF.height());
        this.destBounds.set(dstRectF.left + (this.scratchBox.left * min), dstRectF.top + (this.scratchBox.top * min), dstRectF.left + (this.scratchBox.right * min), dstRectF.top + (min * this.scratchBox.bottom));
        canvas.save();
        // The rotation is negated and applied about the image center; save and restore confine it,
        // and the flip below, to this draw.
        canvas.rotate(-AppUtilsKt.angleToDegrees(this.rotation), this.destBounds.centerX(), this.destBounds.centerY());
        // groupId selects a mirror about the center: 1 flips horizontally, 2 vertically, 3 both,
        // and any other value leaves the image unflipped.
        int flip = this.groupId;
        if (flip != 1) {
            if (flip != 2) {
                if (flip == 3) {
                    canvas.scale(-1.0f, -1.0f, this.destBounds.centerX(), this.destBounds.centerY());
                }
            } else {
                canvas.scale(1.0f, -1.0f, this.destBounds.centerX(), this.destBounds.centerY());
            }
        } else {
            canvas.scale(-1.0f, 1.0f, this.destBounds.centerX(), this.destBounds.centerY());
        }
        Paint paint = this.paint;
        // Alpha comes from the inherited opacity field, not from opacity2; a null source rectangle
        // draws the whole bitmap.
        paint.setAlpha(this.opacity);
        canvas.drawBitmap(source, (Rect) null, this.destBounds, paint);
        canvas.restore();
    }

    @Override
    public String toString() {
        // The order of these seven values must match the offsets read in deserialize.
        return super.toString() + '\n' + this.bitmapResId + '\n' + this.maskResId + '\n' + this.tintColor + '\n' + this.opacity2 + '\n' + this.hue + '\n' + this.invert + '\n' + this.scale;
    }
}
