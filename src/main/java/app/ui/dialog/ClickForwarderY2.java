/*
 * Wraps a Kotlin one-argument function as an Android click listener; onClick passes the clicked
 * view to it and drops whatever it returns.
 */
package app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ClickForwarderY2 implements View.OnClickListener {
    public final Function1 listener;

    public ClickForwarderY2(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        Function1 listener = this.listener;
        int i = ContentDialog.DEFAULT_MODE;

        listener.invoke(view);
    }
}
