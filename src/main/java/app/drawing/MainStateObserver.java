/*
 * LiveData observer on the main activity's progress value that drives the wait dialog and session
 * restore. Value 2 restores a session only when the current fragment is a MainFragment, by
 * launching SessionRestoreCoroutine in that fragment's lifecycle scope. Value 3 instead clears the
 * pending project and the ars preference. Both 2 and 3 end by resetting the progress value to 0,
 * which this observer ignores, so each such state is acted on once.
 */
package app.drawing;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.MainFragment;

import app.ui.actions.BaseFragment;
import app.ui.actions.SessionRestoreCoroutine;
import app.util.AppUtilsKt;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class MainStateObserver implements Observer {

    public final MainActivity activity;

    public MainStateObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** Reacts to progress states: 1 shows the wait dialog, 2 and 3 hide it and finish the pending work. */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MainActivity mainActivity = this.activity;
        // A null or unlisted value, including the reset value 0, matches no branch and does
        // nothing.
        Integer state = (Integer) obj;
        MainActivity.Companion companion = MainActivity.Companion;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        if (state != null && state.intValue() == 1) {
            mainActivity.showPleaseWait();
        } else if (state != null && state.intValue() == 2) {
            mainActivity.hidePleaseWait();
            BaseFragment baseFragment = mainActivity.currentFragment;
            MainFragment mainFragment = baseFragment instanceof MainFragment ? (MainFragment) baseFragment : null;
            if (mainFragment != null) {
                // launchWhenCreated holds the restore back until the fragment is at least CREATED.
                LifecycleOwnerKt.getLifecycleScope(mainFragment).launchWhenCreated(new SessionRestoreCoroutine(mainFragment, null));
            }
            // Resetting to 0 makes the next 1, 2 or 3 act afresh; 0 itself triggers nothing.
            mainActivity.getViewModel().getProgressLive().setValue(0);
        } else if (state != null && state.intValue() == 3) {
            // State 3 (no session to restore) drops the pending project before hiding the dialog.
            mainActivity.getViewModel().setPendingProject(null);
            // Clears the ars preference flag together with the pending project.
            AppUtilsKt.putPrefBoolean(mainActivity, "ars", false);
            mainActivity.hidePleaseWait();
            mainActivity.getViewModel().getProgressLive().setValue(0);
        }
    }
}
