/*
 * Click handler for the two toggle buttons of the colour picker, chosen by the clicked view's id.
 * The gradient button switches EditState.gradientActive. Turning it off saves a copy of the
 * current gradient into selectedGradient, clears the gradient from the selection and falls back to
 * the picker's flat colour. Turning it on restores that saved gradient, or a new one, onto the
 * current path's stroke or fill, then sets up the stop adapter and panel. The swap button flips
 * the picker between gray and colour bars and resets its colour.
 */
package app.ui.actions;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.drawing.EditState;
import app.editor.ui.GradientSettings;
import app.editor.ui.PointAdapter;
import app.paths.bindings.MainScreenBinding;
import app.shape.EditablePath;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.views.ColorPicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ColorPickerClickHandler extends Lambda implements Function1 {
	public final MainFragment fragment;

	public ColorPickerClickHandler(MainFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public Object invoke(Object o) {
		View view = (View) o;
		Intrinsics.checkNotNullParameter(view, "it");
		switch (view.getId()) {
			case R.id.color_picker_gradient: {
				// The branch follows the flag as it was before the click, so the first branch
				// switches gradients off and the second switches them on.
				if (fragment.getViewModel3().gradientActive) {
					fragment.getViewModel3().gradientActive = false;
					final EditablePath path = fragment.getCurrentPath();
					final EditState state = fragment.getViewModel3();
					Integer mode = state.status.getValue();
					GradientSettings grad = null;
					// Status 6 takes the gradient from the background box instead of the current
					// path; otherwise stroke mode chooses between the path's stroke and fill
					// gradient.
					if (mode != null && mode == 6) {
						GradientSettings fillGradient = fragment.getMainActivity().getViewModel().getBackgroundBox().fillGradient;
						if (fillGradient != null) {
							grad = fillGradient.copy();
						}
					} else if (state.isStrokeMode()) {
						GradientSettings strokeGradient = path.strokeGradient;
						if (strokeGradient != null) {
							grad = strokeGradient.copy();
						}
					} else {
						GradientSettings fillGradient = path.fillGradient;
						if (fillGradient != null) {
							grad = fillGradient.copy();
						}
					}
					// A copy is kept so that turning the gradient on again restores the same
					// stops. It stays null when the source had no gradient.
					state.selectedGradient = grad;
					// Passing null removes the gradient from the selection. The solid picker
					// colour is then reapplied below so the selection is not left without paint.
					fragment.applyGradientToSelection(null, state.isStrokeMode());
					MainScreenBinding binding = fragment.binding;
					Intrinsics.checkNotNull(binding);
					ConstraintLayout layout = binding.gradientCont;
					Intrinsics.checkNotNullExpressionValue(layout, "binding.gradientCont");
					AppUtilsKt.animateCollapse(layout, null);
					MainScreenBinding currentBinding = fragment.binding;
					Intrinsics.checkNotNull(currentBinding);
					// Reapplies the colour the picker currently shows as the flat colour, after
					// the gradient has been cleared.
					fragment.applyPickedColor(currentBinding.colorPicker.getCurrentColor());
				} else {
					fragment.getViewModel3().gradientActive = true;
					final EditablePath path = fragment.getCurrentPath();
					final EditState state = fragment.getViewModel3();
					// Reuses the gradient saved at the last switch-off; if there is none, a new
					// GradientSettings(1) is used.
					final GradientSettings grad =
							(state.selectedGradient != null) ? state.selectedGradient : new GradientSettings(1);
					Intrinsics.checkNotNull(grad);
					if (state.isStrokeMode()) {
						path.strokeGradient = grad;
					} else {
						path.fillGradient = grad;
					}
					fragment.applyGradientToSelection(grad, state.isStrokeMode());
					PointAdapter adapter = fragment.getGradientAdapter();
					// The adapter shows one item per colour stop, and stop 0 is selected both in
					// the adapter and in EditState so they agree.
					adapter.count = grad.colors.length;
					adapter.setSelected(0);
					state.selectedStop = 0;
					fragment.checkGradientType(grad);
					state.gradientActive = true;
					final int height = fragment.getResources().getDimensionPixelSize(R.dimen.grad_stuff_h);
					MainScreenBinding binding = fragment.binding;
					Intrinsics.checkNotNull(binding);
					ConstraintLayout layout = binding.gradientCont;
					Intrinsics.checkNotNullExpressionValue(layout, "binding.gradientCont");
					AppUtilsKt.fadeInView(layout, height);
					MainScreenBinding currentBinding = fragment.binding;
					Intrinsics.checkNotNull(currentBinding);
					// The hex field and the applied colour both start from the first stop.
					currentBinding.htmlColor.setText(AppUtilsKt.toHexLabel(grad.colors[0]));
					fragment.applyPickedColor(grad.colors[0]);
				}
				fragment.updateGradientIcon();
				break;
			}
			case R.id.color_picker_swap_bars: {
				MainScreenBinding binding = fragment.binding;
				Intrinsics.checkNotNull(binding);
				// Each toggle sets a fixed start colour, recomputes the thumb positions, current
				// colour and thumb divisor, and redraws the picker. It then notifies
				// onColorChanged with TRUE, just as a user change would be reported.
				if (binding.colorPicker.getGrayMode()) {
					ColorPicker colorPicker = binding.colorPicker;
					colorPicker.grayMode = false;
					colorPicker.currentColor = -16711681;
					colorPicker.updatePositions();
					colorPicker.updateCurrentColor();
					colorPicker.updateThumbDivisor();
					colorPicker.invalidate();
					Function2 listener = colorPicker.onColorChanged;
					if (listener != null) {
						listener.invoke(colorPicker.currentColor, Boolean.TRUE);
					}
				} else {
					ColorPicker colorPicker = binding.colorPicker;
					colorPicker.grayMode = true;
					colorPicker.currentColor = -8355712;
					colorPicker.updatePositions();
					colorPicker.updateCurrentColor();
					colorPicker.updateThumbDivisor();
					colorPicker.invalidate();
					Function2 listener = colorPicker.onColorChanged;
					if (listener != null) {
						listener.invoke(colorPicker.currentColor, Boolean.TRUE);
					}
				}
				// Runs after either branch so the gray-palette icon matches the new grayMode.
				fragment.updateGrayPaletteIcon();
				break;
			}
		}
		return Unit.INSTANCE;
	}
}
