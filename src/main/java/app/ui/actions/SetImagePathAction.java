package app.ui.actions;

import app.drawing.PhotoItem;
import app.images.list.MyImagesAdapter;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

public final class SetImagePathAction extends r.n.b.g implements r.n.a.l {
    public final MyImagesFragment fragment;

    @Override // r.n.a.l
    public Object f(Object obj) {
        String it = (String) obj;
        r.n.b.f.e(it, "it");
        MyImagesFragment mainFragment = fragment;
        // The name and the item are kept in pendingImageName and pendingImage, so they remain
        // available after this call returns.
        mainFragment.pendingImageName = it;
        MyImagesAdapter myImagesAdapter = mainFragment.mAdapter;
        if (myImagesAdapter != null) {
            mainFragment.pendingImage = myImagesAdapter.getItem(mainFragment.selectedPosition);
            MyImagesFragment mainFragment2 = fragment;
            String str = mainFragment2.pendingImageName;
            r.n.b.f.c(str);
            PhotoItem photoItem = fragment.pendingImage;
            r.n.b.f.c(photoItem);
            // Both stored values must be non-null here. They are set just above from the argument
            // and the adapter.
            mainFragment2.renameIfPermissionGranted(str, photoItem);
            return r.i.a;
        }
        // Without an adapter nothing is stored beyond the name, and the call fails.
        r.n.b.f.k("mAdapter");
        throw null;
    }

    public SetImagePathAction(MyImagesFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
