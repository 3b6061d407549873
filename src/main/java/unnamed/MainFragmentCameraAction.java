/*
 * Packs three no-argument actions on a MainFragment into one Function0, and caseIndex, fixed at
 * construction, picks which one invoke runs; each path returns Unit.INSTANCE.
 */
package unnamed;

import com.pellania.phototrimmer.fragments.MainFragment;

import app.drawing.EditorViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentCameraAction extends Lambda implements Function0 {
    /**
     * 0 sets the view model status to 105, 1 turns off saving and resets the canvas, and 2 resets
     * max progress.
     */
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                ((MainFragment) this.fragment).getMainViewModel().setStatus(105);
                return Unit.INSTANCE;
            case 1:
                // This is set before resetCanvas runs, so that call already sees saveChanges as
                // false.
                EditorViewModel.saveChanges = false;
                ((MainFragment) this.fragment).resetCanvas();
                return Unit.INSTANCE;
            case 2:
                // Does nothing while the fragment is not added.
                if (((MainFragment) this.fragment).isAdded()) {
                    ((MainFragment) this.fragment).getMainViewModel().resetMaxProgress();
                }
                return Unit.INSTANCE;
        }
        // Any other caseIndex ends here and throws NullPointerException.
        throw null;
    }

    public MainFragmentCameraAction(int i, Object obj) {
        super(0);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
