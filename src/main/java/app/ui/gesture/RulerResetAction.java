/*
 * Wraps ruler.clampScroll as a no-argument Kotlin function so it can be passed where a Function0
 * callback is expected; invoking it returns Unit.
 */
package app.ui.gesture;

import com.pellania.phototrimmer.views.RulerDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RulerResetAction extends Lambda implements Function0 {
    public final RulerDecimal ruler;

    @Override
    public Object invoke() {
        ruler.clampScroll();
        return Unit.INSTANCE;
    }

    public RulerResetAction(RulerDecimal rulerDecimal) {
        super(0);
        ruler = rulerDecimal;
    }
}
