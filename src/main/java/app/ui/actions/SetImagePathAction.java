/*
 * Receives a new image name and stores it, together with the adapter item at selectedPosition, in
 * the fragment's pendingImageName and pendingImage fields. It then asks the fragment to rename
 * that item if permission allows.
 */
package app.ui.actions;

import app.drawing.PhotoItem;
import app.images.list.MyImagesAdapter;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SetImagePathAction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MyImagesFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Object obj) {
        String it = (String) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        MyImagesFragment mainFragment = fragment;
        // The name and the item are kept on the fragment rather than only passed along, so they
        // stay readable there after this call returns.
        mainFragment.pendingImageName = it;
        MyImagesAdapter myImagesAdapter = mainFragment.mAdapter;
        if (myImagesAdapter != null) {
            mainFragment.pendingImage = myImagesAdapter.getItem(mainFragment.selectedPosition);
            MyImagesFragment mainFragment2 = fragment;
            String str = mainFragment2.pendingImageName;
            // Both checks read back fields that were just assigned; the second one throws if
            // getItem returned null.
            Intrinsics.checkNotNull(str);
            PhotoItem photoItem = fragment.pendingImage;
            Intrinsics.checkNotNull(photoItem);
            mainFragment2.renameIfPermissionGranted(str, photoItem);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    public SetImagePathAction(MyImagesFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
