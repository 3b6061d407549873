package app.ui.actions;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

public final class ScrollStateListener extends RecyclerView.q_2 {
    public final MyImagesFragment fragment;

    // Flags the fragment whenever the list is not idle
    @Override
    public void a(RecyclerView recyclerView, int newState) {
        r.n.b.f.e(recyclerView, "recyclerView");
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so dragging and settling both set the flag.
        fragment.isRefreshPending = newState != 0;
    }

    public ScrollStateListener(MyImagesFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
