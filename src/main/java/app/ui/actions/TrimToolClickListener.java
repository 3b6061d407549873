/*
 * Click handler for the trim tool buttons. If a trim can be finished, it is confirmed and the
 * selection is reset; then the clicked button's id selects a status code that is written to the
 * view model.
 */
package app.ui.actions;

import android.view.View;

import app.editor.ui.PathEditor;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

public final class TrimToolClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public TrimToolClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        MainFragment mainFragment = this.fragment;
        int id = view.getId();
        // Finishing comes before the status change, so any pending trim is confirmed before the
        // status is replaced.
        if (mainFragment.canFinishTrimming(true)) {
            mainFragment.onOkAction();
            // Mask 6 leaves the second and third arguments at their defaults
            PathEditor.applySelectionDefaults$default(mainFragment.getCanvasTransform(), false, 0.0F, false, 6);
        }
        switch (id) {
            case R.id.but_trim_circle:
                mainFragment.getViewModel3().status.setValue(50);
                break;
            case R.id.but_trim_path:
                mainFragment.getViewModel3().status.setValue(53);
                break;
            case R.id.but_trim_select:
                mainFragment.getViewModel3().status.setValue(52);
                break;
            case R.id.but_trim_square:
                mainFragment.getViewModel3().status.setValue(51);
                break;
            default:
                // An unknown id sets 102 through setStatus instead of writing the status value
                // directly.
                mainFragment.getViewModel3().setStatus(102);
                break;
        }
    }
}
