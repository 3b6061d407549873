/*
 * Reacts to each new list of saved images. It leaves selection mode when the list is empty, hands
 * the list to the adapter's differ, hides the please-wait indicator and shows or hides an
 * empty-state message. The message text depends on whether search is visible. The selection UI is
 * reset to zero items at the end of every update.
 */
package app.ui.actions;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.images.list.MyImagesAdapter;
import app.paths.bindings.PickerPanelBinding;
import app.util.AppUtilsKt;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MyImagesFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MyImagesObserver implements Observer {
    public final MyImagesFragment fragment;

    public MyImagesObserver(MyImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        MyImagesFragment owner = this.fragment;
        // The value is cast to ArrayList without a check, so another type throws
        // ClassCastException, and a null value fails the not-null check below.
        ArrayList list = (ArrayList) value;
        int initialPosition = MyImagesFragment.INITIAL_POSITION;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(list, "arrayList");
        // An empty list ends selection mode before the list is submitted, since no item can stay
        // selected.
        if (list.isEmpty()) {
            MyImagesAdapter adapter = owner.mAdapter;
            // Reading mAdapter before the fragment has set it throws
            // UninitializedPropertyAccessException.
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }

            if (adapter.selectionMode) {
                adapter.setSelectionMode(false);
            }
        }

        MyImagesAdapter adapter = owner.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        Intrinsics.checkNotNullParameter(list, "items");
        adapter.differ.submitList(list);
        owner.getMainActivity().hidePleaseWait();
        if (list.size() == 0) {
            PickerPanelBinding binding = owner.getBinding();
            Intrinsics.checkNotNull(binding);
            TextView noItemsMessage = binding.noItemsMessage;
            Intrinsics.checkNotNullExpressionValue(noItemsMessage, "binding.noItemsMessage");
            AppUtilsKt.showView(noItemsMessage);
            int messageRes;
            // An empty list while search is visible means the query matched nothing, so the
            // message reads no results rather than no images yet.
            if (owner.getMainActivity().isSearchVisible()) {
                messageRes = R.string.no_results_found;
            } else {
                messageRes = R.string.no_images_yet;
            }

            PickerPanelBinding currentBinding = owner.getBinding();
            Intrinsics.checkNotNull(currentBinding);
            currentBinding.noItemsMessage.setText(messageRes);
        } else {
            PickerPanelBinding binding = owner.getBinding();
            Intrinsics.checkNotNull(binding);
            TextView noItemsMessage = binding.noItemsMessage;
            Intrinsics.checkNotNullExpressionValue(noItemsMessage, "binding.noItemsMessage");
            AppUtilsKt.hideView(noItemsMessage);
        }

        // Runs on every update, so the selection count shown returns to 0 whenever the list
        // changes.
        owner.updateSelectionUi(0);
    }
}
