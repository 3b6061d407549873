package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

public final class ResetFragmentAction extends r.n.b.g implements r.n.a.a {
    public final MainFragment fragment;

    @Override // r.n.a.a
    public Object a() {
        // Callback with no arguments that clears the fragment's non-fill paths and returns the
        // unit value.
        MainFragment mainFragment = this.fragment;
        int defaultPageIndex = MainFragment.DEFAULT_PAGE_INDEX;
        mainFragment.clearNonFillPaths();
        return r.i.a;
    }

    public ResetFragmentAction(MainFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
