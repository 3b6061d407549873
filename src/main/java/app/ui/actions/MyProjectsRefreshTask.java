/*
 * Runnable that re-runs the projects fragment's filter by calling applyFilter(false) whenever it
 * is run or posted.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MyProjectsRefreshTask implements Runnable {
    public final MyProjectsFragment fragment;

    public MyProjectsRefreshTask(MyProjectsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MyProjectsFragment owner = this.fragment;
        int noFlags = MyProjectsFragment.NO_FLAGS;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.applyFilter(false);
    }
}
