/*
 * Drives a RulerDecimal from touch gestures by writing its scroll and snap fields. onDown stops
 * any running fling and snap and sets changed, which onScroll uses to detect the first drag of a
 * gesture. onFling hands the release velocity to the OverScroller, and a tap sets up a snap to the
 * tapped tick. Every handler except onDown does nothing and returns false while the ruler is not
 * highlighted.
 */
package app.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.pellania.phototrimmer.views.RulerDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

//Gestos para el ruler
public final class RulerGestures extends GestureDetector.SimpleOnGestureListener {
    public final RulerDecimal ruler;

    public RulerGestures(RulerDecimal rulerDecimal) {
        ruler = rulerDecimal;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        OverScroller scroller = ruler.scroller;
        Intrinsics.checkNotNull(scroller);
        // A fling in progress is stopped so the finger takes over at the current offset.
        scroller.forceFinished(true);
        ruler.snapping = false;
        ruler.snapPending = false;
        ruler.changed = true;
        return ruler.highlighted;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        if (!ruler.highlighted) {
            return false;
        } else {
            int scrollStartX = ruler.scrollOffset;
            OverScroller scroller = ruler.scroller;
            Intrinsics.checkNotNull(scroller);
            scroller.forceFinished(true);
            Intrinsics.checkNotNull(scroller);
            // Horizontal velocity is negated because the content scrolls opposite to the finger; x
            // is bounded to minScroll..maxScroll and y is fixed at 0..0.
            scroller.fling(scrollStartX, 0, -(int) velocityX, (int) velocityY, ruler.minScroll, ruler.maxScroll, 0, 0);
            // snapPending stays set until the next onDown clears it.
            ruler.snapPending = true;
            ruler.postInvalidateOnAnimation();

            return true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        if (!ruler.highlighted) {
            return false;
        } else {
            // The first drag of a gesture fires onSlideStart and nudges by 0, so its distance,
            // which is measured from the down point, is dropped.
            if (ruler.changed) {
                ruler.changed = false;
                Function0<Unit> onSlideStart = ruler.getOnSlideStart();
                if (onSlideStart != null) {
                    onSlideStart.invoke();
                }
                RulerDecimal.nudgeScroll(ruler, 0F);
            } else {
                RulerDecimal.nudgeScroll(ruler, distanceX);
            }
            return true;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        if (!ruler.highlighted) {
            return false;
        } else {
            float rawX = e.getX();
            int centerX = ruler.getMeasuredWidth() / 2;
            // clickX is the tapped point in content coordinates, shifted by half the indicator
            // width, and clickPos is the tick index under it. Example: indicatorWidth 4, x 98,
            // scrollOffset 200 and tickSpacing 10 give clickX 300 and tick 30.
            float clickX = ruler.indicatorWidth / 2F + rawX + ruler.scrollOffset;
            int clickPos = (int) (clickX / ruler.tickSpacing);
            // maxVal is the last tick index: a range of 0..100 with step 5 gives 20.
            int maxVal = (ruler.maxValue - ruler.minValue)/ruler.valueStep;

            //Solo se responde a toques dentro del rango de la regla
            if (clickPos >= 0 && clickPos <= maxVal) {
                // The scroll that centres the tapped tick is converted to its value, and that
                // value is converted back to a target scroll below.
                int liveValue = ruler.valueAtScroll(clickPos * ruler.tickSpacing - centerX);
                Function0<Unit> onSlideStartListener = ruler.onSlideStart;
                if (onSlideStartListener != null) {
                    onSlideStartListener.invoke();
                }

                int snapStartTo = ruler.scrollForValue(liveValue);
                ruler.snapStart = ruler.scrollOffset;
                // The snap starts from the current offset, and snapDistance is start minus target,
                // e.g. 200 - 260 = -60.
                ruler.snapDistance = ruler.snapStart - snapStartTo;
                ruler.snapping = true;
                ruler.snapStartTime = System.currentTimeMillis();
                ruler.invalidate();
                ruler.updateValue(liveValue);
            }
            return true;
        }
    }
}
