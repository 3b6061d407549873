package app.ui.actions;

import app.drawing.EditorViewModel;
import app.paths.bindings.MainScreenBinding;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.views.PreviewBall;

/**
 * Copies the shared editor scale onto the preview ball. Reads fragment.binding, so it runs only
 * while the fragment's view is bound.
 */
public final class PreviewScaleFunction extends r.n.b.g implements r.n.a.a {
    public final MainFragment fragment;

    public PreviewScaleFunction(MainFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object a() {
        MainScreenBinding binding = fragment.binding;
        r.n.b.f.c(binding);
        PreviewBall previewBall = binding.previewBall;
        EditorViewModel.Companion companion = EditorViewModel.companion;
        previewBall.setScaleFactor(EditorViewModel.scale);
        return r.i.a;
    }
}
