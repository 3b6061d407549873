/*
 * Turns raw touches on one view into higher-level callbacks: the start, steps and end of a drag;
 * the begin, steps and end of a pinch scale; fling; long press; and two kinds of tap. The
 * constructor attaches a GestureTouchListener to the view, and that listener feeds a
 * GestureDetectorCompat and a ScaleGestureDetector whose callbacks come back here. Shared flags
 * link the two detectors: a pinch start closes any open drag, and scroll steps are ignored while
 * scaling. onSingleTapUp reports a tap at once through tap when it comes soon after, and near, the
 * previous tap. Any other tap is posted to a Handler and reported later through delayedTap, unless
 * a new press comes down first.
 */
package app.editor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.pellania.phototrimmer.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@SuppressLint({"ClickableViewAccessibility"})
public final class TouchGestureController implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    // Body of the delayed tap; each post wraps it in a new FunctionRunnable.
    public Function0<Unit> delayedAction;
    public Handler handler;
    // Span at the start of the pinch. Every scale factor is measured against it, not against the
    // previous step.
    public float lastSpan;
    // Last scroll position, kept so a drag can be closed at that point when a pinch starts.
    public float lastX;
    public float lastY;
    public long lastTapTime;
    public final GestureCallbacks listener;
    // True from beginDrag until endDrag; cleared by a single-pointer finger-up or by a pinch
    // start.
    public boolean pendingScroll;
    public float pendingX;
    public float pendingY;
    // Despite their names, tapDownX and tapDownY hold where the previous tap was released, which
    // is the reference for the "near" test.
    public float tapDownY;
    public float tapDownX;
    // False while a delayed tap is waiting. onDown sets it true, so a waiting tap then reports
    // nothing.
    public boolean singleTapPending;
    public int touchSlop;
    public final GestureDetectorCompat gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public boolean scrolling;
    // Set on each press so that the first onScroll of the gesture is swallowed.
    public boolean skipScroll;
    public long downTime;
    public boolean scaling;

    public interface GestureCallbacks {
        void beginDrag(float f, float f2);

        void beginScale(float f, float f2, float f3);

        void delayedTap(float f, float f2);

        void down(float f, float f2);

        void endDrag(float f, float f2);

        void endScale(float f, float f2, float f3);

        void fling(float f, float f2);

        void longPress(float f, float f2);

        void scale(float f, float f2, float f3);

        void scrollBy(float f, float f2);

        void tap(float f, float f2);

        void touchUp(float f, float f2);
    }

    final class DelayedTapAction extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            TouchGestureController touchGestureController = TouchGestureController.this;
            // Reports only when no new press has come down since the tap was posted.
            if (!touchGestureController.singleTapPending) {
                GestureCallbacks gestureCallbacks = touchGestureController.listener;
                float f = TouchGestureController.this.pendingX;
                TouchGestureController touchGestureController2 = TouchGestureController.this;
                gestureCallbacks.delayedTap(f, touchGestureController2.pendingY);
            }
            return Unit.INSTANCE;
        }

        DelayedTapAction() {
            super(0);
        }
    }

    public TouchGestureController(Context context, View view, GestureCallbacks gestureCallbacks) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "targetView");
        Intrinsics.checkNotNullParameter(gestureCallbacks, "listener");
        this.listener = gestureCallbacks;
        this.gestureDetector = new GestureDetectorCompat(context, this);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.handler = new Handler();
        this.delayedAction = new DelayedTapAction();
        // The slop is eight times the dp4 dimension; for example, if dp4 resolves to 8 px, a
        // second tap must land within 64 px on each axis.
        this.touchSlop = context.getResources().getDimensionPixelSize(R.dimen.dp4) * 8;
        // Attaching replaces any touch listener the view already had.
        view.setOnTouchListener(new GestureTouchListener(this));
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        // Each gesture starts not dragging, with its first scroll step skipped, and with downTime
        // marking the press for the delay calculation in onSingleTapUp.
        this.scrolling = false;
        this.skipScroll = true;
        this.downTime = System.currentTimeMillis();
        this.singleTapPending = true;
        // A tap posted before is dropped too, or a lone tap that ends before it runs would clear
        // the flag again and it would report that tap's place as well.
        this.handler.removeCallbacksAndMessages(null);
        this.listener.down(motionEvent.getX(), motionEvent.getY());
        // Returning true lets the touch listener claim ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        Intrinsics.checkNotNullParameter(motionEvent2, "motionEvent1");
        // Velocities are passed on unchanged, in pixels per second.
        this.listener.fling(f, f2);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        this.listener.longPress(motionEvent.getX(), motionEvent.getY());
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "scaleGestureDetector");
        // The factor is relative to the span when the pinch began. For example, a start span of
        // 200 and a current span of 300 give 1.5.
        float scale = scaleGestureDetector.getCurrentSpan() / this.lastSpan;
        this.listener.scale(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY(), scale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "scaleGestureDetector");
        // A drag that is still open is ended at the last scroll point before scaling takes over.
        if (this.pendingScroll) {
            this.pendingScroll = false;
            this.scrolling = false;
            this.listener.endDrag(this.lastX, this.lastY);
        }
        this.scaling = true;
        this.lastSpan = scaleGestureDetector.getCurrentSpan();
        this.listener.beginScale(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY(), 1.0f);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "scaleGestureDetector");
        this.scaling = false;
        // The final factor uses the same start span, so it is the total scale of the whole pinch.
        float scale = scaleGestureDetector.getCurrentSpan() / this.lastSpan;
        this.listener.endScale(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY(), scale);
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        Intrinsics.checkNotNullParameter(motionEvent2, "motionEvent1");
        // Drops the first scroll step after each press.
        if (this.skipScroll) {
            this.skipScroll = false;
            return true;
        } else if (this.scaling) {
            return false;
        } else {
            boolean singleTouch = motionEvent2.getPointerCount() == 1;
            this.lastX = motionEvent2.getX();
            float y = motionEvent2.getY();
            this.lastY = y;
            // With more than one pointer down, only lastX and lastY are updated and no drag step
            // is reported.
            if (singleTouch) {
                if (!this.scrolling) {
                    this.scrolling = true;
                    this.pendingScroll = true;
                    this.listener.beginDrag(this.lastX, this.lastY);
                }
                GestureCallbacks gestureCallbacks = this.listener;
                // GestureDetector gives the old position minus the new one, so negating gives the
                // finger's movement. For example, a move 10 px right arrives as -10 and is
                // reported as +10.
                gestureCallbacks.scrollBy(-f, -f2);
            }
            return true;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        // Seconds since the previous tap was released.
        float dt1 = ((float) (System.currentTimeMillis() - this.lastTapTime)) / 1000.0f;
        float dx = Math.abs(motionEvent.getX() - this.tapDownX);
        float dy = Math.abs(motionEvent.getY() - this.tapDownY);
        // A tap that is late (0.25 s or more) or far away (at least touchSlop on either axis) is
        // deferred; only a quick, near tap is reported straight away.
        if (dt1 >= 0.25f || dx >= ((float) this.touchSlop) || dy >= ((float) this.touchSlop)) {
            long eventTime = System.currentTimeMillis() - this.downTime;
            this.singleTapPending = false;
            this.pendingX = motionEvent.getX();
            this.pendingY = motionEvent.getY();
            // The delay counts from the press, so the report lands about 200 ms after the finger
            // went down. For example, a press held 80 ms is posted 120 ms ahead. A press held
            // longer than 200 ms gives a negative delay, so the tap runs as soon as the handler
            // reaches it.
            this.handler.postDelayed(new FunctionRunnable(this.delayedAction), 200 - eventTime);
        } else {
            this.listener.tap(motionEvent.getX(), motionEvent.getY());
        }
        // Kept for both branches, so the next tap is measured against this one.
        this.tapDownX = motionEvent.getX();
        this.tapDownY = motionEvent.getY();
        this.lastTapTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
    }
}
