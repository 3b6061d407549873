package app.images.list;

import java.util.List;

/**
 * Registered with the differ by PathsAdapter's constructor.
 */
public final class DiffListener implements p.u.b.e.a {
    public final PathsAdapter adapter;

    @Override // p.u.b.e.a
    public final void a(List list, List list2) {
        PathsAdapter pathsAdapter = this.adapter;
        r.n.b.f.e(pathsAdapter, "this$0");
        r.n.b.f.e(list, "$noName_0");
        r.n.b.f.e(list2, "$noName_1");
        // Both lists are ignored, so onEmpty runs on every call whatever they hold. It is skipped
        // only when unset.
        r.n.a.a<r.i> onEmpty = pathsAdapter.onEmpty;
        if (onEmpty != null) {
            onEmpty.a();
        }
    }

    public DiffListener(PathsAdapter pathsAdapter) {
        this.adapter = pathsAdapter;
    }
}
