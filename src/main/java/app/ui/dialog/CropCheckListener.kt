package app.ui.dialog

import android.view.View
import android.widget.CheckBox

class CropCheckListener(private val fragment: CanvasSizeDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // The view must be a CheckBox, and the dialog's binding must still exist.
        if ((view as CheckBox).isChecked) {
            // A null override leaves the field empty.
            fragment.binding!!.width.setText(fragment.widthOverride?.toString())
            fragment.binding!!.height.setText(fragment.heightOverride?.toString())
            fragment.binding!!.width.alpha = 0.4f
            fragment.binding!!.width.isEnabled = true
            fragment.binding!!.height.alpha = 0.4f
            fragment.binding!!.height.isEnabled = true
        } else {
            fragment.binding!!.width.alpha = 1f
            fragment.binding!!.width.isEnabled = false
            fragment.binding!!.height.alpha = 1f
            fragment.binding!!.height.isEnabled = false
        }
    }
}
