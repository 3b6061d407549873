/*
 * Maps seek bar progress to the shared stroke settings on MainActivity, then refreshes the
 * fragment's preview ball.
 */
package app.ui.actions;

import android.widget.SeekBar;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.internal.Intrinsics;

public final class StrokeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment fragment;

    public StrokeSeekBarListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "p0");
        // Only the stroke width slider is matched by id. Any other seek bar using this listener
        // sets the blur.
        if (seekBar.getId() == R.id.stroke_width_slider) {
            MainActivity.Companion companion = MainActivity.Companion;
            // Width grows with the square of progress/100: 50 gives 0.25 and 100 gives 1.0, which
            // leaves finer steps at small widths.
            MainActivity.strokeWidth = (float) Math.pow(progress / 100.0f, 2.0);
        } else {
            // Blur is linear: progress 30 gives 0.3.
            MainActivity.strokeBlur = ((float) progress) / 100.0f;
        }
        MainFragment fragment = this.fragment;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        fragment.updatePreviewBall();
    }

    /**
     * Touch start and stop need no handling, because every progress change already updates the
     * values.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
