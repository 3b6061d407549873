/*
 * Applies each new projects list to the adapter and to the empty-state message. An empty list
 * turns selection mode off. The list is then submitted to the adapter's differ, the wait indicator
 * is hidden and the menu is refreshed with 0. The empty message separates a search with no results
 * from having no projects at all.
 */
package app.ui.actions;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import app.images.list.MyProjectsAdapter;
import app.paths.bindings.ListPanelBinding;
import app.util.AppUtilsKt;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import java.util.List;

public final class MyProjectsListObserver implements Observer {
    @Override
    public void onChanged(Object value) {
        MyProjectsFragment owner = fragment;
        List items = (List)value;
        int NO_FLAGS = MyProjectsFragment.NO_FLAGS;
        // Selection mode is turned off only when it is on, so an empty list always leaves the
        // adapter out of selection mode.
        if (items.isEmpty() && owner.getAdapter().selectionMode) {
            owner.getAdapter().setSelectionMode(false);
        }

        MyProjectsAdapter adapter = owner.getAdapter();
        adapter.differ.submitList(items);
        owner.getMainActivity().hidePleaseWait();
        int messageRes;
        if (items.size() == 0) {
            ListPanelBinding binding = owner.getBinding();
            TextView message = binding.noItemsMessage;
            AppUtilsKt.showView(message);
            // While the search field is visible, an empty list means no matches and not an absence
            // of projects.
            if (owner.getMainActivity().isSearchVisible()) {
                messageRes = R.string.no_results_found;
            } else {
                messageRes = R.string.no_project_yet;
            }

            owner.getBinding().noItemsMessage.setText(messageRes);
        } else {
            ListPanelBinding binding = owner.getBinding();
            TextView message = binding.noItemsMessage;
            AppUtilsKt.hideView(message);
        }

        owner.updateMenu(0);
    }

    public MyProjectsListObserver(MyProjectsFragment fragment) {
        this.fragment = fragment;
    }

    public final MyProjectsFragment fragment;
}
