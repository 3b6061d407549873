/*
 * Runnable that recomputes the picker's positions and then requests a redraw, so the next draw
 * uses the updated positions.
 */
package app.ui.gesture;

import com.pellania.phototrimmer.views.ColorPicker;

/*SECTION Clases anónimas*/
//Refresca el color picker
public final class ColorPickerRefresh implements Runnable {
    public final ColorPicker picker;

    public ColorPickerRefresh(ColorPicker colorPicker) {
        picker = colorPicker;
    }

    @Override
    public final void run() {
        picker.updatePositions();
        picker.invalidate();
    }
}
