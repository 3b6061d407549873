/*
 * Item-click callback for the horizontal toolbar list. Given an item position, it looks that item
 * up in the activity's horizontal adapter and passes its id to the current fragment's
 * onActionItemClick, returning Unit.
 */
package app.drawing;

import com.pellania.phototrimmer.MainActivity;

import app.ui.actions.BaseFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ToolbarHorItemSelected extends Lambda implements Function1 {
    public final MainActivity activity;

    public ToolbarHorItemSelected(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        MainActivity mainActivity = this.activity;
        BaseFragment baseFragment = mainActivity.currentFragment;
        if (baseFragment != null) {
            // The position must be a valid index into the adapter's current items; with no current
            // fragment the click is dropped.
            baseFragment.onActionItemClick(mainActivity.getToolbarHorAdapter().getItems().get(intValue).id);
        }
        return Unit.INSTANCE;
    }
}
