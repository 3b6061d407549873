package app.ui.actions;

import com.pellania.phototrimmer.fragments.LandingFragment;

public final class FinishActivityAction extends r.n.b.g implements r.n.a.a {
    public final LandingFragment fragment;

    @Override // r.n.a.a
    public Object a() {
        // Callback that finishes the host MainActivity when invoked.
        fragment.getMainActivity().finish();
        return r.i.a;
    }

    public FinishActivityAction(LandingFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
