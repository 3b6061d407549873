package app.ui.actions;

import android.view.View;

import com.pellania.phototrimmer.fragments.MainFragment;

/**
 * Click listener that forwards the clicked view to a function.
 */
public final class FunctionClickListener implements View.OnClickListener {
    public final r.n.a.l callback;

    public FunctionClickListener(r.n.a.l callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        r.n.a.l function = this.callback;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        r.n.b.f.e(function, "$tmp0");
        // The clicked view is the callback's only argument; the callback's return value is
        // dropped.
        function.f(view);
    }
}
