package app.ui.actions;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Defers applyFilter until the queue it is posted to runs it. The fragment stays referenced
 * until then.
 */
public final class ImagesRefreshRunnable implements Runnable {
    public final MyImagesFragment fragment;

    public ImagesRefreshRunnable(MyImagesFragment myImagesFragment) {
        this.fragment = myImagesFragment;
    }

    @Override
    public final void run() {
        MyImagesFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.applyFilter();
    }
}
