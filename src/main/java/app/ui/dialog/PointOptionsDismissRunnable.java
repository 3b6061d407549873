package app.ui.dialog;

/**
 * Posted by PointOptionsDialog.k0 on a recreated dialog; it calls G0(false, false) on owner.
 */
public final class PointOptionsDismissRunnable implements Runnable {
    public final PointOptionsDialog owner;

    public PointOptionsDismissRunnable(PointOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PointOptionsDialog dialog = this.owner;
        int i = PointOptionsDialog.DEFAULT_MODE;

        dialog.G0(false, false);
    }
}
