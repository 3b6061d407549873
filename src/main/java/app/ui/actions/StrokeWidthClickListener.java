/*
 * Click listener for the stroke-width panel. The cancel button restores the width and blur saved
 * on the fragment into MainActivity's shared values. Any other button stores the current values in
 * preferences. Either way the panel is then hidden.
 */
package app.ui.actions;

import android.view.View;

import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.internal.Intrinsics;

public final class StrokeWidthClickListener implements View.OnClickListener {
	public final MainFragment fragment;

	public StrokeWidthClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		final MainFragment fragment = this.fragment;
		int pageIndex = MainFragment.DEFAULT_PAGE_INDEX;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		MainActivity.Companion companion = MainActivity.Companion;
		// Only the view with this id is treated as cancel; every other view confirms.
		if (view.getId() == R.id.stroke_width_cancel) {
			MainActivity.strokeWidth = fragment.savedStrokeWidth;
			MainActivity.strokeBlur = fragment.savedStrokeBlur;
		} else {
			MainActivity mainActivity = fragment.getMainActivity();
			// The keys "stk_w" and "stk_blu" must match wherever these preferences are read back.
			AppUtilsKt.putPrefFloat(mainActivity, "stk_w", MainActivity.strokeWidth);
			AppUtilsKt.putPrefFloat(fragment.getMainActivity(), "stk_blu", MainActivity.strokeBlur);
		}
		fragment.setStrokeWidthVisible(false);
	}
}
