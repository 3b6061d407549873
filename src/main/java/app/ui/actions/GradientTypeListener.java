/*
 * Turns a check in the gradient-type radio group into a mode on the fragment's current gradient,
 * then redraws the render view. Checks are ignored while the color picker container is not
 * visible. Because of that, a radio button checked in code while the picker is hidden leaves the
 * gradient unchanged.
 */
package app.ui.actions;

import android.view.View;
import android.widget.RadioGroup;

import app.paths.bindings.MainScreenBinding;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener for gradient type radio buttons.
 */
public final class GradientTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final MainFragment fragment;

    public GradientTypeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        MainFragment fragment = this.fragment;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MainScreenBinding binding = fragment.binding;

        // Throws if the fragment has no view binding, so this listener must only fire while the
        // fragment's view exists.
        Intrinsics.checkNotNull(binding);
        if (binding.colorPickerContainer.getVisibility() == View.VISIBLE) {
            // 1 = linear, 2 = radial, 3 = sweep
            if (checkedId == R.id.radio_linear) {
                fragment.getCurrentGradient().setMode(1);
            } else if (checkedId == R.id.radio_radial) {
                fragment.getCurrentGradient().setMode(2);
            } else if (checkedId == R.id.radio_sweep) {
                fragment.getCurrentGradient().setMode(3);
            }
            // Runs even when checkedId matches none of the three buttons, so the view is redrawn
            // with the old mode.
            fragment.getRenderView().invalidate();
        }
    }
}
