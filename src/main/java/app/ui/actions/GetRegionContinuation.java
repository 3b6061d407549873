package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

@r.k.j.a.e(
        c = "com.pellania.phototrimmer.fragments.MainFragment",
        f = "MainFragment.kt",
        l = 3532,
        m = "getRegionFromCurrentMainPhoto"
)
public final class GetRegionContinuation extends r.k.j.a.c {
    /**
     * These fields keep the argument and result across suspension of
     * getRegionFromCurrentMainPhoto.
     */
    public Object regionArg;
    public Object result;
    public int label;
    public final MainFragment fragment;

    public GetRegionContinuation(MainFragment fragment, r.k.d<? super GetRegionContinuation> continuation) {
        super((r.k.d) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object f(Object result) {
        this.result = result;
        // Setting the high bit of label marks this call as a resumption of the existing frame.
        this.label |= Integer.MIN_VALUE;
        return MainFragment.getRegionFromCurrentMainPhoto(this.fragment, null, null, this);
    }
}
