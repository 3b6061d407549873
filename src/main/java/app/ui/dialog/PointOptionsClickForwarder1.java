/*
 * PointOptionsDialog sets this as the click listener of binding.menuButton, so each click reaches
 * the dialog's shared handler, which dismisses and dispatches by view id.
 */
package app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class PointOptionsClickForwarder1 implements View.OnClickListener {
    public final Function1 listener;

    public PointOptionsClickForwarder1(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        Function1 listener = this.listener;
        int i = PointOptionsDialog.DEFAULT_MODE;

        listener.invoke(view);
    }
}
