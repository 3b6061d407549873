package app.ui.dialog;

/**
 * Runnable that calls dismiss() on owner, which must be non-null.
 */
public final class DismissRunnableY implements Runnable {
    public final ContentDialog owner;

    public DismissRunnableY(ContentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ContentDialog dialog = this.owner;
        int i = ContentDialog.DEFAULT_MODE;

        dialog.dismiss();
    }
}
