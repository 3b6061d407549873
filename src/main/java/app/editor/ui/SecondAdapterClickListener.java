/*
 * Turns a tap on an action-option row into a selection callback. onClick asks the
 * ActionOptionAdapter for the holder's current position and, when there is one, hands it as a
 * boxed Integer to the adapter's onItemSelected function.
 */
package app.editor.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(actionOptionAdapter, "this$0");
        Intrinsics.checkNotNullParameter(actionOptionViewHolder, "$holder");
        // Looking the position up at click time keeps it right after rows shift. A null position,
        // or a null onItemSelected, means nothing is called.
        Number position = actionOptionAdapter.getPositionOf(actionOptionViewHolder);
        if (!(position == null)) {
            int intValue = position.intValue();
            Function1 select = actionOptionAdapter.onItemSelected;
            if (select != null) {
                select.invoke(Integer.valueOf(intValue));
            }
        }
    }
}
