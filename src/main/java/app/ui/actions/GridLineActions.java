/*
 * Handles the add, remove and select events of the gradient stop list by rebuilding the current
 * gradient's parallel stops and colors arrays and keeping the adapter's count in step. Each add or
 * remove rebuilds the shader, tells the adapter which row was inserted or removed and invalidates
 * the render view. Work that must wait for the row animation is handed to the adapter as a
 * callback.
 */
package app.ui.actions;

import android.graphics.Color;

import app.editor.ui.GradientSettings;
import app.editor.ui.PointAdapter;

import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.ArrayList;
import java.util.Random;

public final class GridLineActions implements PointAdapter.PointAdapterCallbacks {
    public final MainFragment fragment;

    public GridLineActions(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onAdd() {
        PointAdapter adapter = this.fragment.getGradientAdapter();
        GradientSettings gradient = this.fragment.getCurrentGradient();
        // Adding always appends one stop and spreads every stop evenly, discarding earlier
        // positions; with 3 stops, count becomes 4 and the stops become 0, 1/3, 2/3 and 1.
        int count = gradient.stops.length + 1;
        // Spread the stops evenly over the gradient
        float[] stops = new float[count];
        for (int n = 0; n < count; n++) {
            stops[n] = (float) n / (count - 1);
        }
        // Keep existing colors, fill new slots with a random fully saturated hue
        int[] colors = new int[count];
        for (int n = 0; n < count; n++) {
            int[] oldColors = gradient.colors;
            colors[n] = n < oldColors.length
                    ? oldColors[n]
                    : Color.HSVToColor(new float[]{new Random().nextInt(360), 1.0F, 1.0F});
        }
        gradient.stops = stops;
        gradient.colors = colors;
        gradient.rebuildShader();
        // The adapter count is read back from the gradient after the arrays are replaced, so the
        // new row is at position length - 1.
        int length = this.fragment.getCurrentGradient().colors.length;
        adapter.count = length;
        // The add-animation callback is installed only when the gradient grows to exactly three
        // colors.
        if (length == 3) {
            adapter.addAnimationEnd = new ResetGridCallback(adapter);
        }
        int position = length - 1;
        adapter.notifyItemInserted(position);
        this.fragment.getRenderView().invalidate();
    }

    @Override
    public void onRemove() {
        PointAdapter adapter = this.fragment.getGradientAdapter();
        GradientSettings gradient = this.fragment.getCurrentGradient();
        int selectedIndex = this.fragment.getViewModel3().selectedStop;
        float[] oldStops = gradient.stops;
        ArrayList<Float> stopList = new ArrayList<>(oldStops.length);
        for (float stop : oldStops) {
            stopList.add(Float.valueOf(stop));
        }
        // The selected index from the view model is removed from both lists, so stops and colors
        // stay aligned.
        stopList.remove(selectedIndex);
        int stopCount = stopList.size();
        float[] stops = new float[stopCount];
        for (int n = 0; n < stopCount; n++) {
            stops[n] = stopList.get(n).floatValue();
        }
        gradient.stops = stops;
        // The ends are re-pinned after removal; removing index 0 from 0, 0.5, 1 leaves 0.5, 1,
        // which becomes 0, 1.
        stops[0] = 0.0F;
        stops[stopList.size() - 1] = 1.0F;
        int[] oldColors = gradient.colors;
        ArrayList<Integer> colorList = new ArrayList<>(oldColors.length);
        for (int color : oldColors) {
            colorList.add(Integer.valueOf(color));
        }
        colorList.remove(selectedIndex);
        int colorCount = colorList.size();
        int[] colors = new int[colorCount];
        for (int n = 0; n < colorCount; n++) {
            colors[n] = colorList.get(n).intValue();
        }
        gradient.colors = colors;
        gradient.rebuildShader();
        adapter.count = this.fragment.getCurrentGradient().colors.length;
        // After the remove animation this callback clamps the selection into the shorter list and
        // selects it again.
        adapter.removeAnimationEnd = new RemoveGridLineCallback(adapter, this.fragment);
        int removedPosition = this.fragment.getViewModel3().selectedStop;
        adapter.notifyItemRemoved(removedPosition);
        this.fragment.getRenderView().invalidate();
    }

    @Override
    public void onSelect(int index) {
        this.fragment.selectColorIndex(index, false);
    }
}
