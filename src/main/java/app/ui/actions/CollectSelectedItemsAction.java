/*
 * Gathers the paths to trim and starts the trim with them. In state 53 it filters the activity
 * view model's paths. Otherwise it uses only the path selected in the fragment's view model. It
 * shows the wait indicator before handing the list to launchTrimWithPaths.
 */
package app.ui.actions;

import app.shape.BitmapPath;
import app.shape.EditablePath;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.ArrayList;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CollectSelectedItemsAction extends Lambda implements Function0 {
    public final MainFragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        ArrayList<EditablePath> arrayList;
        MainFragment mainFragment2 = this.fragment;
        if (mainFragment2.getViewModel3().isState(53)) {
            // Collect every non-bitmap path that has an anchor set
            BaseFragment baseFragment = mainFragment2;
            arrayList = new ArrayList<>();
            for (EditablePath editablePath : baseFragment.getMainActivity().getViewModel().paths) {
                // Paths with anchorIndex 0 are skipped. If no path qualifies, the list stays empty
                // and is still passed on.
                if (!(editablePath instanceof BitmapPath) && editablePath.anchorIndex != 0) {
                    arrayList.add(editablePath);
                }
            }
        } else {
            arrayList = new ArrayList<>();
            EditablePath editablePath2 = this.fragment.getViewModel3().selected;
            // Throws when nothing is selected, so this branch requires a selection to exist.
            Intrinsics.checkNotNull(editablePath2);
            arrayList.add(editablePath2);
        }
        MainFragment mainFragment3 = this.fragment;
        // The wait indicator is shown before the trim is launched, not after it.
        mainFragment3.getMainActivity().showPleaseWait();
        TrimPathsContinuationKt.launchTrimWithPaths(mainFragment3, arrayList);
        return Unit.INSTANCE;
    }

    public CollectSelectedItemsAction(MainFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
