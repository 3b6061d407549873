/*
 * Feeds each touch on the watched view to the controller's two detectors, then reports finger-up
 * and any open drag's end to the controller's callbacks.
 */
package app.editor.ui;

import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final TouchGestureController controller;

    public GestureTouchListener(TouchGestureController touchGestureController) {
        this.controller = touchGestureController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // The scale detector is fed only while two or more pointers are down; the && skips the
        // call otherwise.
        boolean scaleProcessed = motionEvent.getPointerCount() > 1 && this.controller.scaleDetector.onTouchEvent(motionEvent);
        TouchGestureController touchGestureController = this.controller;
        // The gesture detector is called before the OR, so it sees every event even when scaling
        // handled it.
        boolean result = touchGestureController.gestureDetector.onTouchEvent(motionEvent) || scaleProcessed;
        if (action == MotionEvent.ACTION_UP) {
            touchGestureController.listener.touchUp(motionEvent.getX(), motionEvent.getY());
            // GestureDetector has no end-of-scroll callback, so a drag still open when the single
            // pointer lifts is closed here.
            if (motionEvent.getPointerCount() == 1 && touchGestureController.pendingScroll) {
                touchGestureController.pendingScroll = false;
                touchGestureController.listener.endDrag(motionEvent.getX(), motionEvent.getY());
            }
        }
        return result;
    }
}
