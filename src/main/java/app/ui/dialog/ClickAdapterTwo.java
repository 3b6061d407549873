/*
 * Bridges a one-argument Kotlin function to a view click listener by invoking it with the clicked
 * view and ignoring its result.
 */
package app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ClickAdapterTwo implements View.OnClickListener {
    public final Function1 handler;

    public ClickAdapterTwo(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Function1 handler = this.handler;
        handler.invoke(view);
    }
}
