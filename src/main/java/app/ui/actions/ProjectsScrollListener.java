package app.ui.actions;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

public final class ProjectsScrollListener extends RecyclerView.q_2 {
    public final MyProjectsFragment fragment;

    public ProjectsScrollListener(MyProjectsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        r.n.b.f.e(recyclerView, "recyclerView");
        // any state other than idle
        fragment.searchMode = newState != 0;
    }
}
