/*
 * Draws a round preview of a brush: a black disc sized by half the path thickness plus the blur
 * radius, with a disc in color drawn over it through a blur mask filter. Setting the thickness or
 * the scale recomputes the blur with updateBlur and redraws; setting the color only redraws. Both
 * radii shrink by a 2 dp shadowOffset.
 */
package com.pellania.phototrimmer.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pellania.phototrimmer.MainActivity;

import app.util.AppUtilsKt;

public final class PreviewBall extends View {

    public final RectF bounds = new RectF();
    public final Paint paint = new Paint();
    public float pathThickness = 1f;
    public float scaleFactor = 1f;
    public int color = 0xFFFFFFFF;
    public float blurRadius = 1f;
    public int shadowOffset;
    public BlurMaskFilter blurFilter;

    public PreviewBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two dp, converted to pixels, is subtracted from both disc radii in onDraw.
        shadowOffset = AppUtilsKt.dpToPx(2, getContext());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // bounds is a square built from half the width, inset by pathThickness. For example, width
        // 100 and thickness 1 give a side of 2 × 49 = 98.
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;
        float textSize = halfWidth * 0.5f;
        float centerX = halfWidth;
        float centerY = halfHeight;
        float size = centerX - pathThickness;
        paint.setTextSize(textSize);
        bounds.set(
                centerX - size,
                centerY - size,
                centerX + size,
                centerY + size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For example, thickness 40, blurRadius 10, scale 1 and shadowOffset 4 give a black disc
        // of radius 26 and a colored disc of radius 16.
        float radius = (pathThickness / 2 + blurRadius) * scaleFactor - shadowOffset;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF000000);
        canvas.drawCircle(centerX, centerY, radius, paint);
        radius = (pathThickness / 2) * scaleFactor - shadowOffset;
        // Until updateBlur has built a filter, blurFilter is null and the colored disc is drawn
        // without blur.
        paint.setMaskFilter(blurFilter);
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setMaskFilter(null);
    }

    public final void updateBlur() {
        // Half the thickness is clamped to [1, 64] and then multiplied by MainActivity.strokeBlur.
        // For example, thickness 200 gives 64, and a factor of 0.25 gives a blurRadius of 16.
        // blurRadius is stored unscaled, while the filter uses the scaled radius.
        float strokeBlur = pathThickness / 2;
        float strokeRation = MainActivity.strokeBlur;
        strokeBlur = strokeBlur > 64 ? 64 : strokeBlur;
        strokeBlur = strokeBlur < 1 ? 1 : strokeBlur;
        float radius = blurRadius = strokeBlur * strokeRation;
        radius *= scaleFactor;
        // BlurMaskFilter needs a positive radius. A zero or negative radius keeps the previous
        // filter.
        if (radius > 0) {
            blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        }
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public final float getPathThickness() {
        return pathThickness;
    }

    public final void setPathThickness(float pathThickness) {
        this.pathThickness = pathThickness;
        updateBlur();
        invalidate();
    }

    public final float getScaleFactor() {
        return scaleFactor;
    }

    public final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        updateBlur();
        invalidate();
    }
}
