/*
 * Lets the user pick a color with horizontal bars stacked vertically: hue, shade and alpha in
 * color mode, or lightness and alpha in gray mode, each with a round thumb. applyColor and
 * commitColor take a color, and updatePositions turns it into thumb offsets in pixels;
 * updateCurrentColor goes the other way, from thumb offsets back to an ARGB color. Offsets need a
 * nonzero width, so before layout updatePositions sets pendingLayout and onDraw repeats the work
 * later. onDraw creates the checkerboard and hue bitmaps on first use. Touches go to a
 * GestureDetector built with ColorPickerGestures, and ACTION_UP clears sliding when the detector
 * does not consume it.
 */
package com.pellania.phototrimmer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.phototrimmer.R;

import app.ui.gesture.ColorPickerGestures;
import app.ui.gesture.ColorPickerRefresh;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Custom view for selecting a color.
 * It contains stacked bars for hue, shade and alpha, or lightness and alpha in gray mode.
 */
public final class ColorPicker extends View {
    public static final int initialMode = 0;

    /**
     * In gray mode: x and y of the lightness thumb, then x and y of the alpha thumb
     */
    public final float[] grayPoints = new float[4];
    /**
     * In color mode: x and y of the hue, shade and alpha thumbs
     */
    public final float[] colorPoints = new float[6];
    /**
     * Buffer to be used when converting RGB colors to HSV ones
     */
    public final float[] hsvBuffer = new float[3];
    /**
     * Paint to be used for the whole control
     */
    public final Paint paint = new Paint();
    /**
     * Left and right padding of any drawing of the control
     */
    public float horizontalMargin = 20;
    /**
     * The constructor overwrites these defaults with sizes derived from dimension resources.
     */
    public float touchMargin = 12;
    /**
     * Height of each bar
     */
    public float barHeight = 16;
    /**
     * Thumbs are drawn as points about four times this width.
     */
    public float strokeWidth = 4;
    /**
     * Cleared on an ACTION_UP that the gesture detector does not consume, and otherwise changed
     * only through setSliding.
     */
    public boolean sliding;
    public int defaultColor = Color.WHITE;
    /**
     * Checkerboard background of the alpha bar, recycled whenever it is created again
     */
    public Bitmap patternBitmap;
    /**
     * One pixel high hue strip drawn into the hue bar
     */
    public Bitmap hueBitmap;
    /**
     * One rectangle is reused for every bar drawn in onDraw.
     */
    public final RectF barRect = new RectF();
    /**
     * Black, then the hue picked by sliderX, then white, spread evenly across the shade bar;
     * updateGradient rebuilds it.
     */
    public LinearGradient brightnessGradient;
    /**
     * The three thumb offsets are pixels from horizontalMargin. updatePositions clamps them to [0,
     * working width]. sliderX is the hue in color mode and the lightness in gray mode.
     */
    public int alphaX;
    public int sliderX;
    public int saturationX;
    public GestureDetector gestureDetector;
    public boolean spareFlag;
    /**
     * In gray mode the first bar picks the lightness and no shade bar is displayed
     */
    public boolean grayMode;
    /**
     * To prevent positioning points based on zero length
     */
    public boolean pendingLayout;
    /**
     * Divides the height into the rows where the bars are drawn
     */
    public float thumbDivisor = 4f;
    /**
     * Starts fully opaque; its alpha byte is 0xFF.
     */
    public int currentColor = 0xFFFF0099;
    /**
     * commitColor calls this with the committed color and false.
     */
    public Function2<? super Integer, ? super Boolean, Unit> onColorChanged;

    public ColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With filtering and antialiasing off, the scaled checkerboard keeps hard pixel edges, and
        // bars are filled without smoothed borders.
        paint.setFilterBitmap(false);
        paint.setAntiAlias(false);
        touchMargin = getResources().getDimensionPixelSize(R.dimen.touch_margin);
        // The margin is 6 × dp4 and the bar height 2 × dp4 in pixels, replacing the field
        // defaults.
        horizontalMargin = 6 * getResources().getDimensionPixelSize(R.dimen.dp4);
        barHeight = 2 * getResources().getDimensionPixelSize(R.dimen.dp4);
        strokeWidth = (getResources().getDimensionPixelSize(R.dimen.dp4));
        gestureDetector = new GestureDetector(context,
                new ColorPickerGestures(this));
        // The refresh task is posted to the view's message queue, so it runs later on the UI
        // thread rather than inside the constructor.
        post(new ColorPickerRefresh(this));
    }

    /**
     * Maps x in [0, width − 1] linearly to a hue in [0, 360] at full saturation and value. For
     * example, width 101 and x 50 give hue 180, which is 0xFF00FFFF. It writes into the shared
     * hsvBuffer.
     */
    public final int hueAt(int x, int width) {
        hsvBuffer[0] = (x / (float) (width - 1)) * 360;
        hsvBuffer[1] = 1;
        hsvBuffer[2] = 1;
        return Color.HSVToColor(hsvBuffer);
    }

    /**
     * The bitmaps used as background for bars are drawn; the pattern bitmap is recycled each time it is created again
     */
    public final void createBitmaps() {
        // The pattern bitmap is a quarter of the bar's size. A 400 × 16 bar gives 100 × 4, filled
        // from a repeating 2 × 2 gray and white tile. Drawn back at bar size without filtering,
        // each check becomes about 4 px. A working width or bar height under 4 px would make a
        // zero dimension, which Bitmap.createBitmap rejects.
        float workingWidth = getWidth() - 2 * horizontalMargin;
        float workingHeight = barHeight;
        if (patternBitmap != null) patternBitmap.recycle();
        patternBitmap = Bitmap.createBitmap((int) (workingWidth / 4), (int) (workingHeight / 4), Bitmap.Config.ARGB_8888);
        Canvas workingCanvas = new Canvas(patternBitmap);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Canvas square = new Canvas(bitmap);
        paint.setColor(0xFF909090);
        square.drawPoint(0, 0, paint);
        square.drawPoint(1, 1, paint);
        paint.setColor(0xFFFFFFFF);
        square.drawPoint(1, 0, paint);
        square.drawPoint(0, 1, paint);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        workingCanvas.drawRect(0, 0, workingWidth, workingHeight, paint);
        // The shader is cleared so later draws through the shared paint use plain colors again.
        paint.setShader(null);

        // The hue strip is one pixel high and gets stretched vertically onto the bar. Both bitmaps
        // take the width at call time, and onDraw calls this only while patternBitmap is null.
        int hueWidth = (int) (getWidth() - 2 * horizontalMargin);
        hueBitmap = Bitmap.createBitmap(hueWidth, 1, Bitmap.Config.ARGB_8888);
        Canvas hueCanvas = new Canvas(hueBitmap);
        for (int i = 0; i < hueWidth; i++) {
            paint.setColor(hueAt(i, hueWidth));
            hueCanvas.drawPoint(i, 0, paint);
        }
    }

    public final void updateGradient() {
        // Passing null positions to LinearGradient spaces the colors evenly. Pure hue lands in the
        // middle of the shade bar, matching the 0.5 split in updateCurrentColor and
        // updatePositions.
        int working = (int) (getWidth() - 2 * horizontalMargin);
        int pick = hueAt(sliderX, working);

        int[] colors = new int[3];
        colors[0] = Color.BLACK;
        colors[1] = pick;
        colors[2] = Color.WHITE;

        brightnessGradient = new LinearGradient(horizontalMargin, 0, horizontalMargin + working, 0, colors, null, Shader.TileMode.CLAMP);
    }

    public final void updateCurrentColor() {
        // The divisor is the working width minus 1. In gray mode, sliderX / w sets one byte copied
        // into red, green and blue; for example w = 200 and sliderX = 100 give 127, or 0x7F7F7F
        // plus alpha.
        float w = getWidth() - 2 * horizontalMargin - 1;
        if (grayMode) {
            float km = sliderX / w;
            int d = (int) (255 * km);
            int a = (int) (alphaX / w * 255);
            currentColor = a << 24 & 0xFF000000 | d << 16 & 0x00FF0000 |
                    d << 8 & 0x0000FF00 | d & 0x000000FF;
        } else {
            // In color mode, the left half of the shade bar ramps value from 0 to 1 at full
            // saturation, and the right half ramps saturation from 1 to 0 at full value. For
            // example, saturationX / w = 0.75 gives v = 1 and s = 0.5.
            float h = 360 * (sliderX / w);
            float s = saturationX / w;
            int a = (int) (alphaX / w * 255);
            float v;
            if (s > 0.5f) {
                v = 1;
                s = (1 - s) / 0.5f;
            } else {
                v = s / 0.5f;
                s = 1;
            }
            hsvBuffer[0] = h;
            hsvBuffer[1] = s;
            hsvBuffer[2] = v;
            currentColor = Color.HSVToColor(a, hsvBuffer);
        }
    }

    /**
     * Sets the color and notifies onColorChanged
     */
    public final void commitColor(int color) {
        // checkGray is false, so the current mode is kept even when the color is a gray. The
        // listener gets the given color rather than a recomputed one.
        applyColor(color, false);
        updateGradient();
        if (onColorChanged != null) onColorChanged.invoke(color, false);
    }

    /**
     * Sets the current color and updates the thumbs.
     *
     * @param checkGray true to recalculate {@link #grayMode} from the color,
     *                  or false if the current grayMode should be kept
     */
    public final void applyColor(int color, boolean checkGray) {
        currentColor = color;
        if (checkGray) {
            // Alpha plays no part in the gray test: 0x80404040 is gray, while 0xFF404041 is not.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            this.grayMode = (r == g) && (g == b);
        }
        // Two bars in gray mode use divisor 3 and three bars in color mode use 4, so the rows sit
        // at height/3 and 2·height/3, or at quarters of the height.
        updateThumbDivisor();
        updatePositions();
        invalidate();
    }

    public final void updateThumbDivisor() {
        thumbDivisor = grayMode ? 3 : 4;
    }

    public final LinearGradient getBrightnessGradient() {
        return brightnessGradient;
    }

    public final int getCurrentColor() {
        return currentColor;
    }

    public final boolean getGrayMode() {
        return grayMode;
    }

    @SuppressWarnings("unchecked")
    public final Function2<Integer, Boolean, Unit> getOnColorChanged() {
        return (Function2<Integer, Boolean, Unit>) onColorChanged;
    }

    public final boolean getSliding() {
        return sliding;
    }

    public final void updatePositions() {
        // Width is 0 before layout. The flag makes onDraw run this again once a size exists.
        if (getWidth() == 0) {
            pendingLayout = true;
            return;
        }
        float workingWidth = getWidth() - 2 * horizontalMargin;
        if (grayMode) {
            // Gray colors have equal channels, so the blue byte stands for lightness. For example,
            // 0xFF808080 with a working width of 300 gives sliderX = 128 / 255 × 300 = 150.
            int d = currentColor & 0x000000FF;
            this.sliderX = (int) (d / 255f * workingWidth);
            int a = (currentColor >> 24) & 0x000000FF;
            this.alphaX = (int) (a / 255f * workingWidth);
        } else {
            Color.colorToHSV(currentColor, hsvBuffer);
            int a = (currentColor >> 24) & 0x000000FF;
            float s = hsvBuffer[1];
            float b = hsvBuffer[2];
            // This is the inverse of updateCurrentColor. Unsaturated colors at full value map to
            // the right half (1 − s/2), and everything else maps to the left half by value (v/2).
            // Pure red gives 0.5, the middle; 0xFFFF8080 has s ≈ 0.498 and so maps to about 0.75.
            if (s < 1 && b >= 1) {
                s = 1 - s * 0.5f;
            } else {
                s = b * 0.5f;
            }
            this.sliderX = (int) (hsvBuffer[0] / 360f * workingWidth);
            this.saturationX = (int) (s * workingWidth);
            this.alphaX = (int) (a / 255f * workingWidth);
        }
        // Each offset is kept inside the bar. In gray mode saturationX is left as it was and only
        // clamped.
        if (sliderX < 0) {
            sliderX = 0;
        } else if (sliderX > workingWidth) {
            sliderX = (int) workingWidth;
        }
        if (saturationX < 0) {
            saturationX = 0;
        } else if (saturationX > workingWidth) {
            saturationX = (int) workingWidth;
        }
        if (alphaX < 0) {
            alphaX = 0;
        } else if (alphaX > workingWidth) {
            alphaX = (int) workingWidth;
        }
        updateGradient();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This completes the positioning that updatePositions postponed while the width was 0.
        if (pendingLayout) {
            pendingLayout = false;
            updatePositions();
        }
        if (grayMode) {
            if (null == patternBitmap) {
                createBitmaps();
            }
            // Each bar is centered on a row at a multiple of height / thumbDivisor. For example, a
            // height of 300 in gray mode puts the rows at 100 and 200.
            float startHeight = (getHeight() / thumbDivisor) - barHeight / 2;
            float endHeight = (getHeight() / thumbDivisor) + barHeight / 2;
            float startWidth = horizontalMargin;
            // The bar's right edge uses the working width truncated to whole pixels, as the
            // bitmaps do.
            float endWidth = horizontalMargin + (int) (getWidth() - 2 * horizontalMargin);
            barRect.set(
                    startWidth,
                    startHeight,
                    endWidth,
                    endHeight);
            int[] colors = new int[2];
            colors[0] = Color.BLACK;
            colors[1] = Color.WHITE;
            LinearGradient fillGrayGradient = new LinearGradient(startWidth, 0, endWidth, 0, colors, null, Shader.TileMode.CLAMP);
            paint.setShader(fillGrayGradient);
            canvas.drawRect(barRect, paint);
            paint.setShader(null);
            barRect.set(
                    startWidth,
                    startHeight + (getHeight() / thumbDivisor),
                    endWidth,
                    endHeight + (getHeight() / thumbDivisor));
            // The checkerboard goes under the alpha gradient, which runs from transparent to the
            // opaque color, so the checks show through at the low-alpha end.
            canvas.drawBitmap(patternBitmap, null, barRect, paint);
            int[] colorsA = new int[2];
            colorsA[0] = 0x00000000; //ALPHA origColor.
            // ORing with 0xFF000000 forces the right end of the alpha bar fully opaque, whatever
            // the current alpha is.
            colorsA[1] = 0xFF000000 | currentColor;
            LinearGradient fillAlphaGradient = new LinearGradient(startWidth, 0, endWidth, 0, colorsA, null, Shader.TileMode.CLAMP);
            paint.setShader(fillAlphaGradient);
            canvas.drawRect(barRect, paint);
            paint.setShader(null);
        } else {
            if (null == patternBitmap) {
                createBitmaps();
            }
            float startHeight = (getHeight() / thumbDivisor) - barHeight / 2;
            float endHeight = (getHeight() / thumbDivisor) + barHeight / 2;
            float startWidth = horizontalMargin;
            float endWidth = horizontalMargin + (int) (getWidth() - 2 * horizontalMargin);
            barRect.set(
                    startWidth,
                    startHeight,
                    endWidth,
                    endHeight);
            // The one-pixel hue strip is stretched over the whole first bar.
            canvas.drawBitmap(hueBitmap, null, barRect, paint);
            int a = 0xFF;
            int origColor = a << 24 & 0xFF000000 | currentColor;
            barRect.set(
                    startWidth,
                    startHeight + (getHeight() / thumbDivisor),
                    endWidth,
                    endHeight + (getHeight() / thumbDivisor));
            // The gradient may not exist yet if no color has been applied with a nonzero width.
            if (null == brightnessGradient) {
                updateGradient();
            }
            paint.setShader(brightnessGradient);
            canvas.drawRect(barRect, paint);
            paint.setShader(null);
            barRect.set(
                    startWidth,
                    startHeight + 2 * (getHeight() / thumbDivisor),
                    endWidth,
                    endHeight + 2 * (getHeight() / thumbDivisor));
            canvas.drawBitmap(patternBitmap, null, barRect, paint);
            int[] colorsA = new int[2];
            colorsA[0] = 0x00000000; //ALPHA origColor.
            colorsA[1] = origColor;
            LinearGradient linearGradient = new LinearGradient(startWidth, 0, endWidth, 0, colorsA, null, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            canvas.drawRect(barRect, paint);
            paint.setShader(null);
        }
        // Points with round caps draw as circles. Antialiasing is switched on only for the thumbs
        // and switched off again at the end.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        if (grayMode) {
            float startHeight = (getHeight() / thumbDivisor);
            grayPoints[0] = (horizontalMargin + sliderX);
            grayPoints[1] = startHeight;
            grayPoints[2] = (horizontalMargin + alphaX);
            grayPoints[3] = 2 * startHeight;
            paint.setColor(Color.BLACK); // outter boundary plus
            paint.setStyle(Paint.Style.STROKE);
            // The black ring is drawn slightly wider (4.1 vs 4 × strokeWidth) than the white fill,
            // so a thin dark outline stays visible around each thumb.
            paint.setStrokeWidth(strokeWidth * 4.1f);
            canvas.drawPoints(grayPoints, paint);
            paint.setColor(0xFFFFFFFF); // inner circle;
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strokeWidth * 4);
            canvas.drawPoints(grayPoints, paint);
        } else {
            float startHeight = (getHeight() / thumbDivisor);
            // Thumb y positions are the same row centers used for the bars: 1, 2 and 3 × height /
            // thumbDivisor.
            colorPoints[0] = (horizontalMargin + sliderX);
            colorPoints[1] = startHeight;
            colorPoints[2] = (horizontalMargin + saturationX);
            colorPoints[3] = 2 * startHeight;
            colorPoints[4] = (horizontalMargin + alphaX);
            colorPoints[5] = 3 * startHeight;
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * 4.2f);
            canvas.drawPoints(colorPoints, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strokeWidth * 4);
            canvas.drawPoints(colorPoints, paint);
        }
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true keeps this view receiving the rest of the gesture. sliding is
        // cleared only when the detector does not consume the ACTION_UP.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            sliding = false;
        }
        return true;
    }

    public final void setBrightnessGradient(LinearGradient brightnessGradient) {
        this.brightnessGradient = brightnessGradient;
    }

    /**
     * Unlike applyColor, this setter neither moves the thumbs nor invalidates the view.
     */
    public final void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    /**
     * This setter does not update thumbDivisor; applyColor does.
     */
    public final void setGrayMode(boolean grayMode) {
        this.grayMode = grayMode;
    }

    public final void setOnColorChanged(Function2<? super Integer, ? super Boolean, Unit> onColorChanged) {
        this.onColorChanged = onColorChanged;
    }

    public final void setSliding(boolean sliding) {
        this.sliding = sliding;
    }
}
