/*
 * Applies six values from a settings callback to the activity's view model, redraws the render
 * view and stores the changeBgColor preference. The first integer is written to both tileCols and
 * cellWidth, the second to both tileRows and cellHeight, and the third to shadowColor.
 */
package app.ui.actions;

import app.util.AppUtilsKt;

import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.vac.RenderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Lambda;

public final class RenderSettingsCallback extends Lambda<Unit> implements Function6<Boolean, Boolean, Boolean, Integer, Integer, Integer, Unit> {
    public final MainFragment mainFragment;
    /**
     * Fixed at construction and stored under the gridChangeBgColor preference on every invoke, and
     * no invoke argument changes it.
     */
    public final boolean changeBgColor;

    public RenderSettingsCallback(MainFragment mainFragment, boolean z) {
        super(6);
        this.mainFragment = mainFragment;
        this.changeBgColor = z;
    }

    @Override
    public Unit invoke(Boolean b, Boolean b2, Boolean b3, Integer num, Integer num2, Integer num3) {
        boolean booleanValue = b.booleanValue();
        boolean booleanValue2 = b2.booleanValue();
        boolean booleanValue3 = b3.booleanValue();
        int intValue = num.intValue();
        int intValue2 = num2.intValue();
        int intValue3 = num3.intValue();
        // The view model is updated before the render view is touched, because the branch below
        // reads isReady and autoFit back from it.
        this.mainFragment.getMainActivity().getViewModel().isReady = booleanValue;
        this.mainFragment.getMainActivity().getViewModel().autoFit = booleanValue2;
        this.mainFragment.getMainActivity().getViewModel().enableBlur = booleanValue3;
        this.mainFragment.getMainActivity().getViewModel().tileCols = intValue;
        this.mainFragment.getMainActivity().getViewModel().tileRows = intValue2;
        this.mainFragment.getMainActivity().getViewModel().cellWidth = intValue;
        this.mainFragment.getMainActivity().getViewModel().cellHeight = intValue2;
        this.mainFragment.getMainActivity().getViewModel().shadowColor = intValue3;
        RenderView renderView = this.mainFragment.getRenderView();
        // Every path redraws. Only when isReady is true and autoFit is false is updateGridSize
        // called first, reading the values just written.
        if (renderView.getMainActivity().getViewModel().isReady) {
            if (!renderView.getMainActivity().getViewModel().autoFit) {
                renderView.updateGridSize();
            }
            renderView.invalidate();
        } else {
            renderView.invalidate();
        }
        AppUtilsKt.putPrefBoolean(this.mainFragment.getMainActivity(), "gridChangeBgColor", this.changeBgColor);
        return Unit.INSTANCE;
    }
}
