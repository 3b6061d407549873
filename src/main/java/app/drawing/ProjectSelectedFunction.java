package app.drawing;

import com.pellania.phototrimmer.MainActivity;

import app.ui.actions.BaseFragment;

public final class ProjectSelectedFunction extends r.n.b.g implements r.n.a.l {
    public final MainActivity activity;

    public ProjectSelectedFunction(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public Object f(Object obj) {
        int intValue = ((Number) obj).intValue();
        MainActivity mainActivity = this.activity;
        BaseFragment baseFragment = mainActivity.currentFragment;
        if (baseFragment != null) {
            // The argument is a position in the horizontal toolbar adapter; the fragment receives
            // that item's id, not the position.
            baseFragment.onRequestCodeHandled(((ToolbarItem) mainActivity.getToolbarHorAdapter().i().get(intValue)).id);
        }
        return r.i.a;
    }
}
