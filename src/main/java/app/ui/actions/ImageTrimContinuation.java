package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

@r.k.j.a.e(c = "com.pellania.phototrimmer.fragments.MainFragment", f = "MainFragment.kt", l = {3647}, m = "getImageByTrimmingWithPaths")
public final class ImageTrimContinuation extends r.k.j.a.c {
    public Object argument;
    public final MainFragment fragment;
    public int label;
    // Holds the value the suspended call resumed with; f stores it before re-entering.
    public Object result;

    public ImageTrimContinuation(MainFragment fragment, r.k.d<? super ImageTrimContinuation> completion) {
        super((r.k.d) completion);
        this.fragment = fragment;
    }

    @Override
    public final Object f(Object obj) {
        this.result = obj;
        // The sign bit of label is set on every resume, on top of whatever label already holds.
        this.label |= Integer.MIN_VALUE;
        return MainFragment.cropSelectionAsync(this.fragment, null, null, this);
    }
}
