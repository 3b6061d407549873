/*
 * Wraps a Kotlin one-argument function as an Android click listener, handing each clicked view to
 * it; a null function fails on click.
 */
package app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ClickForwarderA3 implements View.OnClickListener {
    public final Function1 listener;

    public ClickForwarderA3(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        Function1 listener = this.listener;
        listener.invoke(view);
    }
}
