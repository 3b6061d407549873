/*
 * Click handler for the path-type buttons: each known button adds a path of its type code to the
 * render view's path holder, then puts the view into editing with the point index reset and
 * refreshes the fragment's action buttons.
 */
package app.ui.actions;

import android.view.View;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.vac.RenderView;

public final class PathTypeClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public PathTypeClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        MainFragment mainFragment = this.fragment;
        // Adjust mode is cleared only when the view model is not already editing.
        if (!mainFragment.getViewModel3().editing) {
            mainFragment.getRenderView().clearAdjustMode();
        }
        RenderView renderView = mainFragment.getRenderView();
        int id = view.getId();
        switch (id) {
            case R.id.path_arc:
                renderView.getCa().addPath(5, true);
                break;
            case R.id.path_cubic:
                renderView.getCa().addPath(1, true);
                break;
            case R.id.path_line:
                renderView.getCa().addPath(0, true);
                break;
            case R.id.path_quadratic:
                renderView.getCa().addPath(2, true);
                break;
            // An unrecognised id adds no path but still runs the reset, editing and button-update
            // steps below.
            default:
                break;
        }
        // This reset happens after every click, whether or not a path was added.
        renderView.getCa().pointIndex = -1;
        renderView.setEditingEnabled(true);
        mainFragment.updateActionButtons();
    }
}
