package app.ui.actions;

import android.widget.TextView;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import app.images.list.MyProjectsAdapter;
import app.paths.bindings.ListPanelBinding;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import java.util.List;

/**
 * Applies each new project list to the adapter and to the empty-list message.
 */
public final class MyProjectsListObserver implements p.p.x {
    @Override
    public void a(Object value) {
        MyProjectsFragment owner = fragment;
        List items = (List)value;
        int NO_FLAGS = MyProjectsFragment.NO_FLAGS;
        // With no items left, selection mode is turned off.
        if (items.isEmpty() && owner.getAdapter().selectionMode) {
            owner.getAdapter().setSelectionMode(false);
        }

        MyProjectsAdapter adapter = owner.getAdapter();
        adapter.differ.b(items);
        MainActivity.hidePleaseWait$default(owner.getMainActivity(), false, 1);
        int messageRes;
        // For an empty list the message is shown, and its wording depends on whether search is
        // visible.
        if (items.size() == 0) {
            ListPanelBinding binding = owner.binding;
            TextView message = binding.noItemsMessage;
            q.c.b.b.a.X0(message);
            if (owner.getMainActivity().isSearchVisible()) {
                messageRes = R.string.no_results_found;
            } else {
                messageRes = R.string.no_project_yet;
            }

            owner.binding.noItemsMessage.setText(messageRes);
        } else {
            ListPanelBinding binding = owner.binding;
            TextView message = binding.noItemsMessage;
            q.c.b.b.a.b0(message);
        }

        owner.updateMenu(0);
    }

    public MyProjectsListObserver(MyProjectsFragment fragment) {
        this.fragment = fragment;
    }

    public final MyProjectsFragment fragment;
}
