package app.ui.actions;

import android.widget.TextView;

import app.images.list.MyImagesAdapter;
import app.paths.bindings.PickerPanelBinding;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MyImagesFragment;

import java.util.ArrayList;

/**
 * Receives the current image list and updates the adapter, the empty-state message and the
 * selection UI.
 */
public final class MyImagesObserver implements p.p.x {
    public final MyImagesFragment fragment;

    public MyImagesObserver(MyImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object value) {
        MyImagesFragment owner = this.fragment;
        ArrayList list = (ArrayList) value;
        int initialPosition = MyImagesFragment.INITIAL_POSITION;
        r.n.b.f.e(owner, "this$0");
        r.n.b.f.e(list, "arrayList");
        // An empty list leaves nothing to select, so selection mode is turned off before the list
        // is submitted.
        if (list.isEmpty()) {
            MyImagesAdapter adapter = owner.mAdapter;
            if (adapter == null) {
                r.n.b.f.k("mAdapter");
                throw null;
            }

            if (adapter.selectionMode) {
                adapter.setSelectionMode(false);
            }
        }

        MyImagesAdapter adapter = owner.mAdapter;
        if (adapter == null) {
            r.n.b.f.k("mAdapter");
            throw null;
        }
        r.n.b.f.e(list, "items");
        adapter.differ.b(list);
        MainActivity.hidePleaseWait$default(owner.getMainActivity(), false, 1);
        if (list.size() == 0) {
            PickerPanelBinding binding = owner.binding;
            r.n.b.f.c(binding);
            TextView noItemsMessage = binding.noItemsMessage;
            r.n.b.f.d(noItemsMessage, "binding.noItemsMessage");
            q.c.b.b.a.X0(noItemsMessage);
            int messageRes;
            // The empty message depends on whether search is open: "no results" while searching,
            // "no images yet" otherwise.
            if (owner.getMainActivity().isSearchVisible()) {
                messageRes = R.string.no_results_found;
            } else {
                messageRes = R.string.no_images_yet;
            }

            PickerPanelBinding currentBinding = owner.binding;
            r.n.b.f.c(currentBinding);
            currentBinding.noItemsMessage.setText(messageRes);
        } else {
            PickerPanelBinding binding = owner.binding;
            r.n.b.f.c(binding);
            TextView noItemsMessage = binding.noItemsMessage;
            r.n.b.f.d(noItemsMessage, "binding.noItemsMessage");
            q.c.b.b.a.b0(noItemsMessage);
        }

        // The selection UI is refreshed with 0 after every update, whether or not the list is
        // empty.
        owner.updateSelectionUi(0);
    }
}
