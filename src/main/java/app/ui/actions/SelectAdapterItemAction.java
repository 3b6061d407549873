package app.ui.actions;

import app.images.list.MyImagesAdapter;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

public final class SelectAdapterItemAction extends r.n.b.g implements r.n.a.a {
    public final MyImagesFragment fragment;

    @Override // r.n.a.a
    public Object a() {
        MyImagesFragment mainFragment = fragment;
        MyImagesAdapter myImagesAdapter = mainFragment.mAdapter;
        // The item is marked before the permission request, so the delete that follows sees it as
        // selected. A missing adapter fails instead.
        if (myImagesAdapter != null) {
            myImagesAdapter.getItem(mainFragment.selectedPosition).selected = true;
            fragment.requestPermissionThenDelete();
            return r.i.a;
        }
        r.n.b.f.k("mAdapter");
        throw null;
    }

    public SelectAdapterItemAction(MyImagesFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
