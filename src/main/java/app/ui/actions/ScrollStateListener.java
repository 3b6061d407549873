/*
 * Keeps MyImagesFragment.isRefreshPending in step with the list's scroll state, updating it on
 * every scroll state change.
 */
package app.ui.actions;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final MyImagesFragment fragment;

    // Flags the fragment whenever the list is not idle
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // State 0 is SCROLL_STATE_IDLE, so dragging or settling sets the flag and coming to rest
        // clears it.
        fragment.isRefreshPending = newState != 0;
    }

    public ScrollStateListener(MyImagesFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
