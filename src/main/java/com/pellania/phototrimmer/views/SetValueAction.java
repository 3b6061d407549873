/*
 * Queued action that jumps a RulerDecimal to a shown value once it is laid out. It stops any fling
 * or snap, centres the matching tick, reports the value and redraws.
 */
package com.pellania.phototrimmer.views;

import android.widget.OverScroller;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SetValueAction extends Lambda implements Function0 {
    public final float value;
    public final RulerDecimal ruler;

    @Override
    public Object invoke() {
        RulerDecimal rulerDecimal = this.ruler;
        // Converts to internal integer units by truncation, so 2.57 with valueScale 10 gives 25.
        int target = (int) (this.value * rulerDecimal.valueScale);
        OverScroller overScroller = rulerDecimal.scroller;
        overScroller.forceFinished(true);
        rulerDecimal.snapPending = false;
        rulerDecimal.snapping = false;
        rulerDecimal.scrollOffset = rulerDecimal.scrollForValue(target - rulerDecimal.minValue);
        Function2<RulerDecimal, Float, Unit> onVisibleValueChanged = this.ruler.getOnVisibleValueChanged();
        if (onVisibleValueChanged != null) {
            // Reports the requested float itself rather than the truncated target, bypassing
            // updateValue.
            onVisibleValueChanged.invoke(this.ruler, Float.valueOf(this.value));
        }
        this.ruler.invalidate();
        return Unit.INSTANCE;
    }

    public SetValueAction(float f, RulerDecimal rulerDecimal) {
        super(0);
        this.value = f;
        this.ruler = rulerDecimal;
    }
}
