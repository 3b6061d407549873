package app.ui.dialog;

/**
 * Posted by PointOptionsDialog.onViewCreated on a recreated dialog; it calls dismiss() on owner.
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

        dialog.dismiss();
    }
}
