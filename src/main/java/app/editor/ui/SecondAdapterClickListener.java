package app.editor.ui;

import android.view.View;

public final class SecondAdapterClickListener implements View.OnClickListener {
    public final ActionOptionAdapter adapter;
    public final ActionOptionAdapter.ActionOptionViewHolder holder;

    public SecondAdapterClickListener(ActionOptionAdapter actionOptionAdapter, ActionOptionAdapter.ActionOptionViewHolder actionOptionViewHolder) {
        this.adapter = actionOptionAdapter;
        this.holder = actionOptionViewHolder;
    }

    @Override
    public final void onClick(View view) {
        ActionOptionAdapter actionOptionAdapter = this.adapter;
        ActionOptionAdapter.ActionOptionViewHolder actionOptionViewHolder = this.holder;
        r.n.b.f.e(actionOptionAdapter, "this$0");
        r.n.b.f.e(actionOptionViewHolder, "$holder");
        // The position is resolved at click time, not when the holder was bound. Null drops the
        // click.
        Number position = actionOptionAdapter.getPositionOf(actionOptionViewHolder);
        if (!(position == null)) {
            int intValue = position.intValue();
            r.n.a.l select = actionOptionAdapter.onItemSelected;
            // Leaving onItemSelected unset turns item clicks into no-ops.
            if (select != null) {
                select.f(Integer.valueOf(intValue));
            }
        }
    }
}
