/*
 * Wraps a Kotlin no-argument function as a Runnable so it can be posted to a Handler.
 */
package app.editor.ui;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0 action;

    public FunctionRunnable(Function0 aVar) {
        this.action = aVar;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
