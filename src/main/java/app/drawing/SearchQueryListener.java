/*
 * Forwards search text from the activity's SearchView to the current fragment. Both typing and
 * submitting end in the fragment's onQueryTextChange with null turned into an empty string. Both
 * return true so SearchView takes no default action, and with no current fragment the text is
 * dropped.
 */
package app.drawing;

import android.widget.SearchView;

import com.pellania.phototrimmer.MainActivity;

import app.ui.actions.BaseFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;

    public SearchQueryListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        BaseFragment baseFragment = this.activity.currentFragment;
        if (baseFragment != null) {
            if (str == null) {
                str = "";
            }
            baseFragment.onQueryTextChange(str);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        BaseFragment baseFragment = this.activity.currentFragment;
        if (baseFragment != null) {
            if (str == null) {
                str = "";
            }
            // Submit goes to onQueryTextChange too, so a fragment sees a submitted query the same
            // way as typed text.
            baseFragment.onQueryTextChange(str);
        }
        return true;
    }
}
