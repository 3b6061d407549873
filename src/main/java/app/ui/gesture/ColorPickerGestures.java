/*
 * Turns touch gestures into thumb movement on a ColorPicker by writing the picker's public fields
 * directly. onDown hit-tests the slider rows and records the grabbed thumb in defaultColor (0 main
 * slider, 1 saturation, 2 alpha, -1 none), along with the sliding state. onScroll then moves that
 * thumb by the drag distance, and onSingleTapUp jumps a row's thumb to the tapped x. After a move,
 * positions are clamped to the track, the current colour is recomputed, the view is redrawn and
 * any onColorChanged listener gets the new colour. onScroll depends on onDown having run earlier
 * in the same gesture, because it reads both defaultColor and spareFlag.
 */
package app.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pellania.phototrimmer.views.ColorPicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

//Gestos para el selector de colores
public final class ColorPickerGestures extends GestureDetector.SimpleOnGestureListener {
    public final ColorPicker picker;

    public ColorPickerGestures(ColorPicker colorPicker) {
        picker = colorPicker;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // spareFlag tells onScroll to ignore the first scroll event of this gesture.
        picker.spareFlag = true;
        float x = e.getX();
        float y = e.getY();
        if (picker.grayMode) {
            // Thumb rows sit at multiples of height / thumbDivisor; gray mode has only two rows,
            // the main slider and alpha.
            float sliderLong = picker.getHeight() / picker.thumbDivisor;
            float margin = picker.touchMargin;
            float sliderShort = Math.min(sliderLong  / 2F, margin);
            float sliderDeltaX = Math.abs(x - (picker.horizontalMargin + picker.sliderX));
            float sliderDeltaY = Math.abs(y - sliderLong);
            float alphaDeltaX = Math.abs(x - (picker.horizontalMargin + picker.alphaX));
            float alphaDeltaY = Math.abs(y - 2 * sliderLong);

            if (sliderDeltaX < margin && sliderDeltaY < sliderShort) {
                picker.defaultColor = 0;
            } else if (alphaDeltaX < margin && alphaDeltaY < sliderShort) {
                picker.defaultColor = 2;
            } else {
                picker.defaultColor = -1;
            }
        } else {
            // The vertical hit band is half the row spacing, capped at touchMargin, so
            // neighbouring bands never overlap. Example: height 300, thumbDivisor 4 and
            // touchMargin 48 give rows at y 75, 150 and 225 and a band of min(37.5, 48) = 37.5.
            float sliderLong = picker.getHeight() / picker.thumbDivisor;
            float margin = picker.touchMargin;
            float sliderShort = Math.min(sliderLong  / 2F, margin);
            float sliderDeltaX = Math.abs(x - (picker.horizontalMargin + picker.sliderX));
            float sliderDeltaY = Math.abs(y - sliderLong);
            float satDeltaX = Math.abs(x - (picker.horizontalMargin + picker.saturationX));
            float satDeltaY = Math.abs(y - 2 * sliderLong);
            float alphaDeltaX = Math.abs(x - (picker.horizontalMargin + picker.alphaX));
            float alphaDeltaY = Math.abs(y - 3 * sliderLong);

            // Rows are tested top to bottom and the first hit wins. A touch at y 160 is 10 from
            // the 150 row, so it selects saturation if it is also within touchMargin of
            // saturationX horizontally.
            if (sliderDeltaX < margin && sliderDeltaY < sliderShort) {
                picker.defaultColor = 0;
            } else if (satDeltaX < margin && satDeltaY < sliderShort) {
                picker.defaultColor = 1;
            } else if (alphaDeltaX < margin && alphaDeltaY < sliderShort) {
                picker.defaultColor = 2;
            } else {
                picker.defaultColor = -1;
            }
        }
        //-1 indica que no se tocó ningún deslizador
        picker.setSliding(picker.defaultColor != -1);
        return picker.getSliding();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        // The first scroll after onDown only clears spareFlag and moves no thumb, because the
        // detector measures that first distance from the down point.
        if (picker.spareFlag) {
            picker.spareFlag = false;
        } else if (picker.getSliding()) {
            // distanceX is the previous x minus the new x, so it is negated to make a rightward
            // drag increase the position. The int cast below truncates: distanceX -3.8 adds 3.
            float distance = -distanceX;
            // This is the last valid position on the track; width 300 and margin 10 give 279.
            int maxPos = (int) (picker.getWidth() - 2 * picker.horizontalMargin) - 1;
            if (picker.grayMode) {
                switch (picker.defaultColor) {
                    case 0:
                        picker.sliderX += (int) distance;
                        if (picker.sliderX < 0) {
                            picker.sliderX = 0;
                        } else if (picker.sliderX > maxPos) {
                            picker.sliderX = maxPos;
                        }
                        break;
                    case 2:
                        picker.alphaX += (int) distance;
                        if (picker.alphaX < 0) {
                            picker.alphaX = 0;
                        } else if (picker.alphaX > maxPos) {
                            picker.alphaX = maxPos;
                        }
                        break;
                }
            } else {
                switch (picker.defaultColor) {
                    case 0:
                        picker.sliderX += (int) distance;
                        if (picker.sliderX < 0) {
                            picker.sliderX = 0;
                        } else if (picker.sliderX > maxPos) {
                            picker.sliderX = maxPos;
                        }
                        // Only the main slider in colour mode rebuilds the gradient before the
                        // colour is recomputed.
                        picker.updateGradient();
                        break;
                    case 1:
                        picker.saturationX += (int) distance;
                        if (picker.saturationX < 0) {
                            picker.saturationX = 0;
                        } else if (picker.saturationX > maxPos) {
                            picker.saturationX = maxPos;
                        }
                        break;
                    case 2:
                        picker.alphaX += (int) distance;
                        if (picker.alphaX < 0) {
                            picker.alphaX = 0;
                        } else if (picker.alphaX > maxPos) {
                            picker.alphaX = maxPos;
                        }
                        break;
                }
            }
            picker.updateCurrentColor();
            picker.invalidate();
            Function2<Integer, Boolean, Unit> onColorChangedListener = picker.getOnColorChanged();
            if (onColorChangedListener != null) {
                // The listener receives the new colour and true on each drag step that passes the
                // sliding check.
                onColorChangedListener.invoke(picker.getCurrentColor(), true);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        float x = e.getX();
        float y = e.getY();
        // A tap sets a thumb straight to the touched x. Here positions are clamped to 0..width -
        // 2*horizontalMargin - 1, as in onScroll, so width 500 and margin 20 give 0..459.
        int maxPos = (int) (picker.getWidth() - picker.horizontalMargin * 2F) - 1;
        if (picker.grayMode) {
            // Unlike onDown, a tap is matched by y alone, with rows at height / 3 in gray mode and
            // height / 4 otherwise, so a tap at any x on a row moves that row's thumb there.
            float sliderLong = picker.getHeight() / 3F;
            float margin = picker.touchMargin;
            float sliderShort = Math.min(sliderLong  / 2F, margin);
            float sliderDeltaY = Math.abs(y - sliderLong);
            float alphaDeltaY = Math.abs(y - 2F * sliderLong);
            int touchPos = (int) (x - picker.horizontalMargin);

            if (sliderDeltaY < sliderShort) {
                picker.sliderX = touchPos;
            } else if (alphaDeltaY < sliderShort) {
                picker.alphaX = touchPos;
            }
        } else {
            float sliderLong = picker.getHeight() / 4F;
            float margin = picker.touchMargin;
            float sliderShort = Math.min(sliderLong  / 2F, margin);
            float sliderDeltaY = Math.abs(y - sliderLong);
            float satDeltaY = Math.abs(y - 2F * sliderLong);
            float alphaDeltaY = Math.abs(y - 3 * sliderLong);
            // Example: x 120 with horizontalMargin 20 gives position 100. A tap at y 140 with
            // height 300 and touchMargin 48 is 10 from the 150 row, so saturationX becomes 100.
            int touchPos = (int) (x - picker.horizontalMargin);

            if (sliderDeltaY < sliderShort) {
                picker.sliderX = touchPos;
            } else if (satDeltaY < sliderShort) {
                picker.saturationX = touchPos;
            } else if (alphaDeltaY < sliderShort) {
                picker.alphaX = touchPos;
            }
        }

        // All three positions are clamped, not only the one just set, so a tap left of the track
        // (x below horizontalMargin) lands at 0.
        if (picker.sliderX < 0) {
            picker.sliderX = 0;
        } else if (picker.sliderX > maxPos) {
            picker.sliderX = maxPos;
        }
        if (picker.saturationX < 0) {
            picker.saturationX = 0;
        } else if (picker.saturationX > maxPos) {
            picker.saturationX = maxPos;
        }
        if (picker.alphaX < 0) {
            picker.alphaX = 0;
        } else if (picker.alphaX > maxPos) {
            picker.alphaX = maxPos;
        }

        // A tap that misses every row still recomputes the colour, redraws and notifies the
        // listener.
        picker.updateCurrentColor();
        picker.invalidate();
        Function2<Integer, Boolean, Unit> onColorChangedListener = picker.getOnColorChanged();
        if (onColorChangedListener != null) {
            onColorChangedListener.invoke(picker.getCurrentColor(), true);
        }
        return true;
    }
}
