/*
 * Observes an integer progress value and forwards it to the activity's progress circle, but only
 * while the photo load state equals Failed.instance.
 */
package app.ui.actions;

import androidx.lifecycle.Observer;

import app.drawing.PhotosViewModel;
import app.paths.bindings.MainBinding;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.LandingFragment;
import com.pellania.phototrimmer.views.ProgressCircle;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressObserver implements Observer {
    public final LandingFragment fragment;

    public ProgressObserver(LandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        LandingFragment fragment = this.fragment;
        Integer progress = (Integer) obj;
        // Only show progress while a load is running
        if (Intrinsics.areEqual(fragment.getViewModel2().photoState.getValue(), PhotosViewModel.LoadState.Failed.instance)) {
            MainActivity activity = fragment.getMainActivity();
            // A null value makes this check throw before unboxing.
            Intrinsics.checkNotNullExpressionValue(progress, "it");
            int progressValue = progress;
            // Zero and negative values leave the circle unchanged.
            if (progressValue > 0) {
                MainBinding binding = activity.binding;
                if (binding == null) {
                    // Reading binding before the activity has set it throws here, so nothing is
                    // drawn.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ProgressCircle progressCircle = binding.progressCircle;
                // Indeterminate mode is turned off only while it is on. With values 10 then 40,
                // the first call clears it, and both calls set the progress.
                if (progressCircle.indeterminate) {
                    progressCircle.setIndeterminate(false);
                }
                MainBinding currentBinding = activity.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                currentBinding.progressCircle.setProgress(progressValue);
            }
        }
    }
}
