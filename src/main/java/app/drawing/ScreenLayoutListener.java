/*
 * Global-layout listener that keeps MainActivity.keyboardShown up to date. On each layout pass it
 * reads the root view's visible display frame into the activity's shared visibleFrame rect. It
 * then compares that frame's bottom edge with the screen height captured when the listener was
 * created.
 */
package app.drawing;

import android.graphics.Point;
import android.view.ViewTreeObserver;

import com.pellania.phototrimmer.MainActivity;

import app.paths.bindings.MainBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    /**
     * Captured once at construction and never re-read, so it holds the size given at that time.
     */
    public final Point screenSize;

    public ScreenLayoutListener(MainActivity mainActivity, Point point) {
        this.activity = mainActivity;
        this.screenSize = point;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        MainActivity mainActivity = this.activity;
        Point point = this.screenSize;
        MainActivity.Companion companion = MainActivity.Companion;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(point, "$screenSize");
        MainBinding mainBinding = mainActivity.binding;
        if (mainBinding != null) {
            // Fills the activity's existing Rect instead of allocating one per layout pass; for a
            // screen 2000 px tall, a frame bottom of 1200 gives a gap of 800, over 256, so
            // keyboardShown is true, while a bottom of 1950 gives 50 and false.
            mainBinding.rootView.getWindowVisibleDisplayFrame(mainActivity.visibleFrame);
            // A large gap between the screen and the visible frame bottom means something (e.g. the keyboard) covers it
            mainActivity.keyboardShown = Math.abs(point.y - mainActivity.visibleFrame.bottom) > 256;
            return;
        }
        // binding has not been set yet: this reports the uninitialized lateinit property and never
        // returns, so the throw null is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
