/*
 * On each touch release over the attached view, asks the activity to update the toolbar with
 * false. Returning false leaves the event unconsumed, so the view's own handling still receives
 * it.
 */
package app.ui.actions;

import android.view.MotionEvent;
import android.view.View;

import com.pellania.phototrimmer.fragments.MyProjectsFragment;

public final class ProjectsTouchListener implements View.OnTouchListener {
	public final MyProjectsFragment fragment;
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		BaseFragment owner = fragment;
		final int NO_FLAGS = MyProjectsFragment.NO_FLAGS;
			if (event.getAction() == MotionEvent.ACTION_UP) {
					owner.getMainActivity().updateToolbarVerHeight(false);
			}

		return false;
	}
	
	public ProjectsTouchListener(MyProjectsFragment object) {
		fragment = object;
	}
}
