/*
 * Runs after the adapter's add animation: it refreshes the item at position count, one past the
 * last color index, then clears itself from the adapter so a later animation does not run it
 * again.
 */
package app.ui.actions;

import app.editor.ui.PointAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetGridCallback extends Lambda implements Function0 {
    public final PointAdapter adapter;

    public ResetGridCallback(PointAdapter pointAdapter) {
        super(0);
        this.adapter = pointAdapter;
    }

    @Override
    public final Object invoke() {
        PointAdapter pointAdapter = this.adapter;
        pointAdapter.notifyItemChanged(pointAdapter.count);
        this.adapter.addAnimationEnd = null;
        return Unit.INSTANCE;
    }
}
