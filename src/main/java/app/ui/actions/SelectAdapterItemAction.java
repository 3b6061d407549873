/*
 * Marks the adapter item at the fragment's selectedPosition as selected, then starts the
 * fragment's permission-then-delete flow.
 */
package app.ui.actions;

import app.images.list.MyImagesAdapter;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SelectAdapterItemAction extends Lambda<Unit> implements Function0<Unit> {
    public final MyImagesFragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        MyImagesFragment mainFragment = fragment;
        MyImagesAdapter myImagesAdapter = mainFragment.mAdapter;
        if (myImagesAdapter != null) {
            // The flag is set before requestPermissionThenDelete runs, so that call sees this item
            // already marked.
            myImagesAdapter.getItem(mainFragment.selectedPosition).selected = true;
            fragment.requestPermissionThenDelete();
            return Unit.INSTANCE;
        }
        // An unset adapter makes this call throw, so nothing is marked or deleted.
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    public SelectAdapterItemAction(MyImagesFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
