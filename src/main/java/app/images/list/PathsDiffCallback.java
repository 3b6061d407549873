package app.images.list;

import p.u.b.n;

/**
 * Both checks return false for every pair of items, so no two items are ever reported as matching
 * by either check.
 */
public final class PathsDiffCallback extends n.d {
    @Override
    public boolean a(Object o, Object o1) {
        PathsAdapter.Item oldItem = (PathsAdapter.Item) o;
        PathsAdapter.Item newItem = (PathsAdapter.Item) o1;
        r.n.b.f.e(oldItem, "oldItem");
        r.n.b.f.e(newItem, "newItem");
        return false;
    }

    @Override
    public boolean b(Object o, Object o1) {
        PathsAdapter.Item oldItem = (PathsAdapter.Item) o;
        PathsAdapter.Item newItem = (PathsAdapter.Item) o1;
        r.n.b.f.e(oldItem, "oldItem");
        r.n.b.f.e(newItem, "newItem");
        return false;
    }
}
