/*
 * Keeps searchMode on MyProjectsFragment in step with the project list's scroll state. It is true
 * while the list is moving and false once the list comes to rest.
 */
package app.ui.actions;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectsScrollListener extends RecyclerView.OnScrollListener {
    public final MyProjectsFragment fragment;

    public ProjectsScrollListener(MyProjectsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // any state other than idle
        fragment.searchMode = newState != 0;
    }
}
