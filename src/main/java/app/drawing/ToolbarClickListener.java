/*
 * Click handler for the activity's toolbar navigation button that chooses an action from the
 * view's tag. A tag equal to the localized back string means back: a visible vertical toolbar is
 * collapsed first, otherwise the current fragment's onBackPressed runs. Any other tag, including
 * null, goes to the fragment's onNavigationClick.
 */
package app.drawing;

import android.view.View;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;

import app.ui.actions.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ToolbarClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        MainActivity.Companion companion = MainActivity.Companion;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // The tag is compared with getString(R.string.back), so it must be set from the same
        // string resource for the back branch to match in every locale.
        if (Intrinsics.areEqual(view.getTag(), mainActivity.getString(R.string.back))) {
            // A visible vertical toolbar is collapsed first; otherwise the fragment handles the back action
            boolean verToolbarVisible = mainActivity.getRvToolbarVer().getVisibility() == 0;
            if (verToolbarVisible) {
                // Returns after collapsing, so one press never both collapses the toolbar and
                // navigates back.
                mainActivity.updateToolbarVerHeight(false);
                return;
            }
            BaseFragment baseFragment = mainActivity.currentFragment;
            if (baseFragment != null) {
                baseFragment.onBackPressed();
                return;
            }
            return;
        }
        BaseFragment baseFragment2 = mainActivity.currentFragment;
        if (baseFragment2 != null) {
            baseFragment2.onNavigationClick();
        }
    }
}
