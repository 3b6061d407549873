/*
 * Turns a tap on a toolbar row into a selection callback. onClick asks the adapter for the
 * holder's current position and, when there is one, passes it as a boxed Integer to the adapter's
 * onItemSelected function.
 */
package app.editor.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdapterClickListener implements View.OnClickListener {
    public final ToolbarAdapter adapter;
    public final ToolbarAdapter.ToolbarViewHolder holder;

    public AdapterClickListener(ToolbarAdapter toolbarAdapter, ToolbarAdapter.ToolbarViewHolder toolbarViewHolder) {
        this.adapter = toolbarAdapter;
        this.holder = toolbarViewHolder;
    }

    @Override
    public final void onClick(View view) {
        ToolbarAdapter toolbarAdapter = this.adapter;
        ToolbarAdapter.ToolbarViewHolder toolbarViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(toolbarAdapter, "this$0");
        Intrinsics.checkNotNullParameter(toolbarViewHolder, "$holder");
        // The position is looked up at click time rather than stored at bind time, so a row that
        // has moved reports where it now sits; a null position skips the callback.
        Number position = toolbarAdapter.getPositionOf(toolbarViewHolder);
        if (!(position == null)) {
            int intValue = position.intValue();
            Function1 select = toolbarAdapter.onItemSelected;
            if (select != null) {
                select.invoke(Integer.valueOf(intValue));
            }
        }
    }
}
