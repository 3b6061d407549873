/*
 * Applies a ruler value as the corner ratio of a rounded-rect path, dividing by 100 so 25 becomes
 * 0.25. The path is re-notified and its tight box recomputed. The same ratio is then copied to its
 * rotation copy when that copy is a RoundRectPath, after which the edit is marked and the render
 * view redrawn.
 */
package app.ui.actions;

import com.pellania.phototrimmer.MainActivity;
import app.shape.EditablePath;
import app.shape.RoundRectPath;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class RulerChangeCallback extends Lambda implements Function2 {
    @Override
    public Object invoke(Object ruler, Object newValue) {
        float value = ((Number)newValue).floatValue();
        float ratio = value / 100.0F;
        RoundRectPath target = rulerTarget;
        target.cornerRatio = ratio;
        // By Kotlin's default-argument convention, mask 7 (binary 111) means the defaults replace
        // the first three arguments, so the null, false and false passed here are ignored.
        EditablePath.onPathChanged$default(target, null, false, false, 7, null);
        target.updateTightBox();
        EditablePath copy = rulerTarget.rotationCopy;
        RoundRectPath roundCopy;
        if (copy instanceof RoundRectPath) {
            roundCopy = (RoundRectPath) copy;
        } else {
            roundCopy = null;
        }
        if (roundCopy != null) {
            roundCopy.cornerRatio = ratio;
        }
        fragment.getMainActivity().onModified();
        fragment.getRenderView().invalidate();
        return Unit.INSTANCE;
    }

    public RulerChangeCallback(RoundRectPath rulerTarget, MainFragment fragment) {
        super(2);
        this.rulerTarget = rulerTarget;
        this.fragment = fragment;
    }

    public final RoundRectPath rulerTarget;
    public final MainFragment fragment;
}
