package app.editor.ui;

/**
 * Wraps a no-argument function so it can be posted to a Handler.
 */
public final class FunctionRunnable implements Runnable {
    public final r.n.a.a action;

    public FunctionRunnable(r.n.a.a aVar) {
        this.action = aVar;
    }

    @Override
    public final void run() {
        this.action.a();
    }
}
