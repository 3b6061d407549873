/*
 * Runs once the adapter's remove animation ends. It clamps the adapter's selected index into the
 * shortened list, refreshes the rows from that index on, selects that color in the fragment and
 * then removes itself from the adapter.
 */
package app.ui.actions;

import app.editor.ui.PointAdapter;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RemoveGridLineCallback extends Lambda implements Function0 {
    public final PointAdapter adapter;
    public final MainFragment fragment;

    public RemoveGridLineCallback(PointAdapter pointAdapter, MainFragment mainFragment) {
        super(0);
        this.adapter = pointAdapter;
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke() {
        PointAdapter pointAdapter = this.adapter;
        int selected = pointAdapter.selected;
        int count = pointAdapter.count;
        // With count 3 and selected 3, selected becomes 2 and the refresh covers count - selected
        // + 1 = 2 items starting at 2.
        if (selected >= count) {
            selected = count - 1;
        }
        pointAdapter.selected = selected;
        pointAdapter.notifyItemRangeChanged(selected, count - selected + 1);
        this.fragment.selectColorIndex(selected, false);
        this.adapter.removeAnimationEnd = null;
        return Unit.INSTANCE;
    }
}
