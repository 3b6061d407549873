package app.drawing;

import android.graphics.Point;
import android.view.ViewTreeObserver;

import com.pellania.phototrimmer.MainActivity;

import app.paths.bindings.MainBinding;

public final class ScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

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
        r.n.b.f.e(mainActivity, "this$0");
        r.n.b.f.e(point, "$screenSize");
        MainBinding mainBinding = mainActivity.binding;
        if (mainBinding != null) {
            // Refills the shared visibleFrame on each layout pass instead of allocating a new one.
            mainBinding.rootView.getWindowVisibleDisplayFrame(mainActivity.visibleFrame);
            // A large gap between the screen and the visible frame bottom means something (e.g. the keyboard) covers it
            mainActivity.pendingSave = Math.abs(point.y - mainActivity.visibleFrame.bottom) > 256;
            return;
        }
        r.n.b.f.k("binding");
        throw null;
    }
}
