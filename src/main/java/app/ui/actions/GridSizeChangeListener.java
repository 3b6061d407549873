/*
 * Two-argument callback that takes an int color and a boolean. Only when the boolean is true does
 * it show the color as a hex label in the fragment's text field and apply it through the fragment;
 * a false flag changes nothing.
 */
package app.ui.actions;

import app.paths.bindings.MainScreenBinding;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class GridSizeChangeListener extends Lambda implements Function2 {
    public final MainFragment fragment;

    public GridSizeChangeListener(MainFragment mainFragment) {
        super(2);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int value = ((Number) object).intValue();
        if ((Boolean) object2) {
            MainScreenBinding mainScreenBinding = this.fragment.binding;
            mainScreenBinding.htmlColor.setText(AppUtilsKt.toHexLabel(value));
            this.fragment.applyPickedColor(value);
        }
        return Unit.INSTANCE;
    }
}
