/*
 * Two no-argument MainFragment actions behind one Function0, selected by caseIndex. Case 0 sets
 * the view model status to 106. Case 1 turns off saving, resets the activity's editor view model,
 * and then clears the session and exits.
 */
package unnamed;

import com.pellania.phototrimmer.fragments.MainFragment;

import app.drawing.EditorViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentStorageAction extends Lambda implements Function0 {
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                ((MainFragment) this.fragment).getMainViewModel().setStatus(106);
                return Unit.INSTANCE;
            case 1:
                // This is cleared before resetAsync and clearSessionAndExit, so both run with
                // saveChanges already false.
                EditorViewModel.saveChanges = false;
                // Mask 1: the boolean argument takes its default value
                EditorViewModel.companion.resetAsync(((MainFragment) this.fragment).getMainActivity().getViewModel(), false);
                ((MainFragment) this.fragment).clearSessionAndExit();
                return Unit.INSTANCE;
        }
        // Any other caseIndex throws NullPointerException.
        throw null;
    }

    public MainFragmentStorageAction(int i, Object obj) {
        super(0);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
