package app.ui.dialog

import android.view.View
import android.widget.CheckBox

class CropCheckListener(private val fragment: CanvasSizeDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // The view must be a CheckBox, and the dialog's binding must still exist.
        if ((view as CheckBox).isChecked) {
            // A null override leaves the field empty.
            fragment.binding!!.nameEdit.setText(fragment.widthOverride?.toString())
            fragment.binding!!.titleEdit.setText(fragment.heightOverride?.toString())
            fragment.binding!!.nameEdit.alpha = 0.4f
            fragment.binding!!.nameEdit.isEnabled = false
            fragment.binding!!.titleEdit.alpha = 0.4f
            fragment.binding!!.titleEdit.isEnabled = false
        } else {
            fragment.binding!!.nameEdit.alpha = 1f
            fragment.binding!!.nameEdit.isEnabled = true
            fragment.binding!!.titleEdit.alpha = 1f
            fragment.binding!!.titleEdit.isEnabled = true
        }
    }
}
