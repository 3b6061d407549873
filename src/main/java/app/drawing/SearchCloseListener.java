/*
 * Search view close handler that hides the activity's search through toggleSearch(false, true). It
 * returns true, which tells SearchView the close was handled, so its own clearing and collapsing
 * is skipped.
 */
package app.drawing;

import android.widget.SearchView;

import com.pellania.phototrimmer.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchCloseListener implements SearchView.OnCloseListener {

    public final MainActivity activity;

    public SearchCloseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.widget.SearchView.OnCloseListener
    public final boolean onClose() {
        MainActivity mainActivity = this.activity;
        MainActivity.Companion companion = MainActivity.Companion;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.toggleSearch(false, true);
        return true;
    }
}
