/*
 * Horizontal ruler that scrolls integer values under a fixed centre indicator. Position is
 * scrollOffset, a pixel offset into a track of tickSpacing pixels per valueStep. valueAtScroll and
 * scrollForValue convert between pixels and values relative to minValue, and updateValue reports
 * changes divided by valueScale. Drags arrive through nudgeScroll and flings through the
 * OverScroller polled in computeScroll, and a linear snap animated in onDraw aligns the result on
 * a tick. Work that needs the measured width waits in pendingActions until onLayout has clamped
 * the scroll range.
 */
package com.pellania.phototrimmer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.ui.gesture.RulerGestures;
import app.ui.gesture.RulerResetAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RulerDecimal extends View {
    public static final int ORIGIN;
    /**
     * When true, computeScroll starts a snap as soon as the scroller stops.
     */
    public boolean snapPending;
    public int snapDistance;
    public int snapStart;
    public boolean snapping;
    public long snapStartTime;
    public Function2<? super RulerDecimal, ? super Float, Unit> onVisibleValueChanged;
    public Function0<Unit> onSlideStart;
    public int minValue;
    public boolean changed;
    public int minScroll;
    public int maxScroll;
    public int scrollOffset;
    /**
     * Buffer for drawLines with four floats (x0, y0, x1, y1) per visible tick, reallocated in
     * onDraw whenever the tick count for the width changes.
     */
    public float[] tickLines;
    public final ArrayList<Function0<Unit>> pendingActions = new ArrayList<>();
    public int valueStep = 1;
    public int maxValue = 100;
    public int tickSpacing = 50;
    public int indicatorWidth = 50;
    public final boolean highlighted;
    public int reportedValue;
    public int textSize;
    /**
     * Divisor from internal integers to shown values: with 10, internal 25 shows as 2.5.
     */
    public float valueScale;
    public int decimals;
    public int tickColor;
    public int bgColor;
    public final float snapDuration;
    public Paint paint;
    public OverScroller scroller;
    public GestureDetector gestureDetector;

    static {
        ORIGIN = 0;
    }

    public RulerDecimal(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.highlighted = true;
        this.reportedValue = -1;
        this.textSize = 12;
        this.valueScale = 1.0f;
        this.decimals = 1;
        this.tickColor = -1;
        this.bgColor = -15132391;
        this.snapDuration = 0.25f;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.scroller = new OverScroller(context);
        this.tickSpacing = dpToPx(context, 32.0f);
        this.indicatorWidth = dpToPx(context, 32.0f);
        this.textSize = dpToPx(context, 12.0f);
        this.gestureDetector = new GestureDetector(context, new RulerGestures(this));
        this.pendingActions.add(new RulerResetAction(this));
    }

    /**
     * Applies a drag delta truncated toward zero, so a 0.9 px move is dropped. It then clamps to
     * the range set by clampScroll and reports the value under the indicator.
     */
    public static final void nudgeScroll(RulerDecimal rulerDecimal, float f) {
        rulerDecimal.scrollOffset = rulerDecimal.scrollOffset + (int) f;
        if (rulerDecimal.scrollOffset < rulerDecimal.minScroll) {
            rulerDecimal.scrollOffset = rulerDecimal.minScroll;
        } else if (rulerDecimal.scrollOffset > rulerDecimal.maxScroll) {
            rulerDecimal.scrollOffset = rulerDecimal.maxScroll;
        }
        rulerDecimal.updateValue(rulerDecimal.valueAtScroll(rulerDecimal.scrollOffset));
        rulerDecimal.invalidate();
    }

    private final int getTotalFrames() {
        // Track length in pixels, the number of steps times tickSpacing; min 0, max 100, step 1
        // and spacing 50 give 5000.
        return ((this.maxValue - this.minValue) / this.valueStep) * this.tickSpacing;
    }

    public final int valueAtScroll(int scroll) {
        // Maps the pixel under the view centre to a value relative to minValue, and adding half
        // the indicator width rounds to the nearest tick when it equals tickSpacing. With width
        // 400, indicator 50 and spacing 50, scroll -176 gives (200-176+25)/50 = 0 and scroll -175
        // gives 1.
        return (((getMeasuredWidth() / 2) + scroll + (this.indicatorWidth / 2)) / this.tickSpacing) * this.valueStep;
    }

    public final void updateValue(int value) {
        // The listener fires only on change; reportedValue starts at -1, so the first non-negative
        // value is always reported, as (minValue + value) / valueScale.
        if (value != this.reportedValue) {
            this.reportedValue = value;
            Function2<? super RulerDecimal, ? super Float, Unit> listener = this.onVisibleValueChanged;
            if (listener != null) {
                listener.invoke(this, Float.valueOf(((float) (this.minValue + value)) / this.valueScale));
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        OverScroller overScroller = this.scroller;
        // While a fling runs, the scroller's x becomes the offset and another animation frame is
        // requested.
        if (overScroller.computeScrollOffset()) {
            OverScroller overScroller2 = this.scroller;
            this.scrollOffset = overScroller2.getCurrX();
            updateValue(valueAtScroll(this.scrollOffset));
            postInvalidateOnAnimation();
            return;
        }
        // A pending snap starts only after the scroller stops, so a fling settles onto a tick.
        if (this.snapPending) {
            this.snapPending = false;
            startSnap();
        }
    }

    public final int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        return (int) (dp * resources.getDisplayMetrics().density);
    }

    public final void clampScroll() {
        int width = getMeasuredWidth();
        int totalFrames = getTotalFrames();
        // At minScroll the first value's tick sits at the centre, and at maxScroll the last one
        // does; width 400 with a 5000 px track gives -200 to 4800. It needs the measured width, so
        // onLayout calls it.
        this.minScroll = -width / 2;
        this.maxScroll = ((totalFrames - width) + (width / 2));
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        } else if (this.scrollOffset < this.minScroll) {
            this.scrollOffset = this.minScroll;
        }
        invalidate();
    }

    public final void startSnap() {
        this.snapStart = this.scrollOffset;
        // The target is the scroll that centres the tick of the value now under the indicator, and
        // snapDistance is how far past it the scroll sits. With width 400 and spacing 50, scroll
        // -180 maps to value 0, giving target -200 and distance 20.
        this.snapDistance = this.snapStart - scrollForValue(valueAtScroll(this.scrollOffset));
        this.snapping = true;
        this.snapStartTime = System.currentTimeMillis();
        invalidate();
    }

    public final int scrollForValue(int value) {
        // Inverse of valueAtScroll without the indicator rounding: value 3, step 1, spacing 50 and
        // width 400 give 150 - 200 = -50.
        return ((value / this.valueStep) * this.tickSpacing) - (getMeasuredWidth() / 2);
    }

    public final int getBgColor() {
        return this.bgColor;
    }

    public final Function0<Unit> getOnSlideStart() {
        return this.onSlideStart;
    }

    public final Function2<RulerDecimal, Float, Unit> getOnVisibleValueChanged() {
        return (Function2<RulerDecimal, Float, Unit>) this.onVisibleValueChanged;
    }

    public final int getVisibleValue() {
        // Returns the raw integer including minValue, not divided by valueScale as the listener's
        // value is.
        return this.minValue + valueAtScroll(this.scrollOffset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int tickIndex;
        super.onDraw(canvas);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int tickCount = (measuredWidth / this.tickSpacing) + 1;
        float[] lines = this.tickLines;
        if (lines != null) {
            if (lines.length != tickCount * 4) {
                this.tickLines = new float[tickCount * 4];
            }
        } else {
            this.tickLines = new float[tickCount * 4];
        }
        int totalFrames = getTotalFrames();
        canvas.drawColor(this.bgColor);
        this.paint.setColor(this.tickColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize((float) this.textSize);
        this.paint.setTextAlign(Paint.Align.CENTER);
        if (measuredWidth > 0) {
            int pixel = 0;
            tickIndex = 0;
            // Walks every pixel column, and a column gets a tick when its track position is inside
            // the track and a multiple of tickSpacing. Checking frame >= 0 first keeps out
            // negative frames, which Java's % would also map to 0.
            while (true) {
                int nextPixel = pixel + 1;
                int frame = pixel + this.scrollOffset;
                if (frame >= 0 && frame <= totalFrames && frame % this.tickSpacing == 0) {
                    int offset = tickIndex * 4;
                    this.tickLines[offset] = (float) pixel;
                    this.tickLines[offset + 1] = (float) 0;
                    this.tickLines[offset + 2] = (float) pixel;
                    this.tickLines[offset + 3] = ((float) measuredHeight) / 8.0f;
                    // With minValue 0, step 1, spacing 50 and frame 150, the label is 3.
                    String format = String.valueOf(this.minValue + (frame / this.tickSpacing * this.valueStep));
                    if (this.highlighted) {
                        this.paint.setColor(this.tickColor);
                    } else {
                        this.paint.setColor(-12303292);
                    }
                    String str = "";
                    // With decimals set, the integer is parsed back and divided by valueScale, so
                    // 3 with scale 10 and decimals 1 prints 0.3 in US format.
                    if (this.decimals == 0) {
                        str = format;
                    } else {
                        Locale locale = Locale.US;
                        StringBuilder builder = new StringBuilder("%.");
                        builder.append(this.decimals);
                        builder.append('f');
                        String pattern = builder.toString();
                        Object[] args = {Float.valueOf(((float) Integer.parseInt(format)) / this.valueScale)};
                        str = String.format(locale, pattern, Arrays.copyOf(args, args.length));
                    }
                    float centerY = ((float) measuredHeight) / 2.0f;
                    float textX = (float) pixel;
                    float textY = centerY + (((float) this.textSize) / 4.0f);
                    canvas.drawText(str, textX, textY, this.paint);
                    tickIndex++;
                }
                if (nextPixel >= measuredWidth) {
                    break;
                }
                pixel = nextPixel;
            }
        } else {
            tickIndex = 0;
        }
        // Clear the unused line slots so no stale ticks are drawn
        int length = this.tickLines.length / 4;
        if (tickIndex < length) {
            while (true) {
                int next = tickIndex + 1;
                int offset = tickIndex * 4;
                this.tickLines[offset] = (float) 0;
                this.tickLines[offset + 1] = (float) 0;
                this.tickLines[offset + 2] = (float) 0;
                this.tickLines[offset + 3] = (float) 0;
                if (next >= length) {
                    break;
                }
                tickIndex = next;
            }
        }
        // Dim both sides outside the center indicator
        this.paint.setColor((this.bgColor & 16777215) | -872415232);
        this.paint.setStyle(Paint.Style.FILL);
        float centerX = ((float) measuredWidth) / 2.0f;
        float leftEdge = centerX - (((float) this.indicatorWidth) / 2.0f);
        float height = (float) measuredHeight;
        // These rectangles come after the labels and before the tick lines, so labels beside the
        // indicator are covered while tick lines stay on top.
        canvas.drawRect(0.0f, 0.0f, leftEdge, height, this.paint);
        float rightEdge = centerX + (((float) this.indicatorWidth) / 2.0f);
        canvas.drawRect(rightEdge, 0.0f, (float) measuredWidth, height, this.paint);
        this.paint.setColor((this.tickColor & 16777215) | 1140850688);
        canvas.drawLines(this.tickLines, this.paint);
        if (this.snapping) {
            // Animate the scroll offset toward the nearest tick
            float elapsed = ((float) (System.currentTimeMillis() - this.snapStartTime)) / 1000.0f;
            float duration = this.snapDuration;
            float fraction = elapsed / duration;
            if (elapsed >= duration) {
                this.snapping = false;
                fraction = 1.0f;
            }
            // The snap is linear in time over snapDuration seconds, and fraction is pinned to 1 at
            // the end so the offset lands on the target. With snapStart -180 and distance 20,
            // 0.125 s gives -190.
            this.scrollOffset = (int) (((float) this.snapStart) - (((float) this.snapDistance) * fraction));
            invalidate();
        }
    }

    @Override
    public void onLayout(boolean layoutChanged, int left, int top, int right, int bottom) {
        super.onLayout(layoutChanged, left, top, right, bottom);
        // Clamping first gives queued actions a range for the current width. Each action is
        // removed before it runs, and actions added while the queue drains also run, in insertion
        // order.
        clampScroll();
        while (!this.pendingActions.isEmpty()) {
            this.pendingActions.remove(0).invoke();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        GestureDetector detector = this.gestureDetector;
        // The detector gets each event first, and only an unconsumed ACTION_UP (1) starts a snap.
        // Returning true either way keeps the gesture stream coming to this view.
        if (detector.onTouchEvent(motionEvent)) {
            return true;
        }
        if (motionEvent.getAction() == 1) {
            startSnap();
        }
        return true;
    }

    public final void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public final void setCurrentValue(float f) {
        // The value is applied later in onLayout, because scrollForValue needs the measured width.
        this.pendingActions.add(new SetValueAction(f, this));
        // Asks for that pass, which a ruler already laid out would not get otherwise.
        requestLayout();
    }

    public final void setOnSlideStart(Function0<Unit> action) {
        this.onSlideStart = action;
    }

    public final void setOnVisibleValueChanged(Function2<? super RulerDecimal, ? super Float, Unit> listener) {
        this.onVisibleValueChanged = listener;
    }
}
