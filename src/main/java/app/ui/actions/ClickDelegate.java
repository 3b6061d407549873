package app.ui.actions;

import android.view.View;

import com.pellania.phototrimmer.fragments.MainFragment;

// Forwards clicks to a function taking the clicked view
public final class ClickDelegate implements View.OnClickListener {
    public final r.n.a.l function;

    public ClickDelegate(r.n.a.l lVar) {
        function = lVar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        r.n.a.l lVar = function;
        int defaultPageIndex = MainFragment.DEFAULT_PAGE_INDEX;
        r.n.b.f.e(lVar, "$tmp0");
        // The view is passed on unchanged, and the function's return value is discarded.
        lVar.f(view);
    }
}
