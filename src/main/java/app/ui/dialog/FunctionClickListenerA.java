package app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes each clicked view on to handler.invoke and keeps no other state.
 */
public final class FunctionClickListenerA implements View.OnClickListener {

    public final Function1 handler;

    public FunctionClickListenerA(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Function1 handler = this.handler;
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(view);
    }
}
