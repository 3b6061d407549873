/*
 * Copies the editor's shared static scale into the preview ball each time this no-argument
 * function is invoked, so the preview follows the editor scale.
 */
package app.ui.actions;

import app.drawing.EditorViewModel;
import app.paths.bindings.MainScreenBinding;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.views.PreviewBall;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PreviewScaleFunction extends Lambda implements Function0 {
    public final MainFragment fragment;

    public PreviewScaleFunction(MainFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Throws NullPointerException if the fragment's binding is null at the time of the call.
        MainScreenBinding binding = fragment.binding;
        Intrinsics.checkNotNull(binding);
        PreviewBall previewBall = binding.previewBall;
        EditorViewModel.Companion companion = EditorViewModel.companion;
        previewBall.setScaleFactor(EditorViewModel.scale);
        return Unit.INSTANCE;
    }
}
