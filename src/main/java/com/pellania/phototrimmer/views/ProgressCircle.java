/*
 * Draws a ring made of a full track oval and a coloured arc. The arc is either sized by a
 * percentage, with the number printed inside, or, while indeterminate is true, animated on a 1500
 * ms clock. onLayout fills the shared bounds and text size from the view width. onDraw reuses one
 * Paint for every shape, so it resets style and colour before each draw. setProgress and
 * setIndeterminate only store state and invalidate.
 */
package com.pellania.phototrimmer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import app.drawing.AttrIds;

public final class ProgressCircle extends View {
    public boolean wrapped;
    public boolean expanding;
    public int progress;
    public float strokeWidth = 16f;
    public int trackColor;
    public int progressColor;
    public int textColor;
    public float textSize = 12f;
    public final RectF bounds = new RectF();
    public final Paint paint = new Paint();
    public boolean indeterminate = true;

    public ProgressCircle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.progressColor = -16724737;
        this.trackColor = -12303292;
        this.textColor = -16724737;
        TypedArray styles = context.getTheme().obtainStyledAttributes(attributeSet, AttrIds.ProgressCircleAttrs, 0, 0);
        try {
            this.progressColor = styles.getInteger(2, -16724737);
            this.trackColor = styles.getInteger(0, -12303292);
            this.textColor = styles.getInteger(3, -16724737);
            // A missing stroke attribute gives 12 px, replacing the field's initial 16.
            this.strokeWidth = styles.getDimensionPixelSize(1, 12);
        } finally {
            styles.recycle();
        }
        Paint paint = this.paint;
        // This is only a starting value, since onLayout replaces the text size with half of the
        // view's half-width.
        paint.setTextSize(this.textSize);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final int getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.indeterminate) {
            // Indeterminate mode: an animated arc, redrawn on every frame
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setColor(this.trackColor);
            canvas.drawOval(this.bounds, this.paint);
            // expanding flips once per 1500 ms cycle: the first frame with the clock under 750
            // sets wrapped and toggles it, and wrapped clears once the clock passes 750.
            int cycleTime = (int) (System.currentTimeMillis() % 1500);
            if (!this.wrapped && cycleTime < 750) {
                this.wrapped = true;
                this.expanding = !this.expanding;
            }
            if (this.wrapped && cycleTime > 750) {
                this.wrapped = false;
            }
            // Eases across the cycle by taking the sine of clock/1500 times pi/2, so angle runs
            // from 0 toward 360 degrees, fast at first; at 750 ms angle is about 254.6.
            float sin = (float) Math.sin(((double) (((float) cycleTime) / ((float) 1500))) * 3.141592653589793d / 2.0d);
            float full = (float) 360;
            float angle = sin * full;
            float doubled = 2 * angle;
            // Expanding, the arc starts at angle and sweeps angle (254.6 from 254.6 at 750 ms);
            // otherwise it starts at twice angle and sweeps 360 minus angle (105.4 from 509.1).
            float sweep = this.expanding ? doubled - angle : full - (doubled - angle);
            this.paint.setColor(this.progressColor);
            float start = this.expanding ? angle : doubled;
            canvas.drawArc(this.bounds, start, sweep, false, this.paint);
            invalidate();
            return;
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.trackColor);
        canvas.drawOval(this.bounds, this.paint);
        // Android measures arcs clockwise from 3 o'clock, so progress 25 sweeps 90 degrees
        // starting from the right side.
        float sweep = (this.progress / 100.0f) * 360;
        this.paint.setColor(this.progressColor);
        canvas.drawArc(this.bounds, 0.0f, sweep, false, this.paint);
        this.paint.setColor(this.textColor);
        this.paint.setStyle(Paint.Style.FILL);
        String format = String.format(Locale.US, "%d%%", Arrays.copyOf(new Object[]{Integer.valueOf(this.progress)}, 1));
        // CENTER alignment centres the text horizontally, and shifting the baseline down by 0.4 of
        // the text size sets the digits near the vertical middle.
        canvas.drawText(format, this.bounds.centerX(), this.bounds.centerY() + (this.paint.getTextSize() * 0.4f), this.paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        float centerX = (float) width;
        // Radius and horizontal centre both come from the width alone, inset by the stroke width;
        // width 200 with stroke 16 gives radius 84, bounds x from 16 to 184, and text size 50.
        float radius = centerX - this.strokeWidth;
        this.paint.setTextSize(centerX * 0.5f);
        this.bounds.set(((float) width) - radius, ((float) height) - radius, centerX + radius, ((float) height) + radius);
    }

    public final void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
