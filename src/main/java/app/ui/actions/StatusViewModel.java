package app.ui.actions;

import android.app.Application;

/**
 * Both -1 and -100 are the starting values, and resetStatus and resetMaxProgress restore them.
 */
public abstract class StatusViewModel extends p.p.a {
    public final p.p.w<Integer> status = new p.p.w<>(Integer.valueOf(-1));
    public final p.p.w<Integer> progress = new p.p.w<>(Integer.valueOf(-100));

    public StatusViewModel(Application application) {
        super(application);
    }

    public final void setStatus(int progress) {
        this.progress.i(progress);
    }

    public final void resetStatus() {
        this.status.i(-1);
    }

    public final void resetMaxProgress() {
        this.progress.i(-100);
    }
}
