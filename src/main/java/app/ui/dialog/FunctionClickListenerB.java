package app.ui.dialog;

import android.view.View;

/**
 * Passes each clicked view on to handler.f and keeps no other state.
 */
public final class FunctionClickListenerB implements View.OnClickListener {
    public final r.n.a.l handler;

    public FunctionClickListenerB(r.n.a.l handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        r.n.a.l handler = this.handler;
        int zero = Defaults.COMPANION;
        r.n.b.f.e(handler, "$tmp0");
        handler.f(view);
    }
}
