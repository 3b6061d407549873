/*
 * Handles clicks on the crop CheckBox in CanvasSizeDialog. When checked, it fills the width and
 * height fields from the dialog's override values, then dims and disables both fields. When
 * unchecked, it re-enables them and leaves their text unchanged.
 */
package app.ui.dialog

import android.view.View
import android.widget.CheckBox

class CropCheckListener(private val fragment: CanvasSizeDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if ((view as CheckBox).isChecked) {
            // A null override sets the field to empty text.
            fragment.binding!!.widthEdit.setText(fragment.widthOverride?.toString())
            fragment.binding!!.heightEdit.setText(fragment.heightOverride?.toString())
            fragment.binding!!.widthEdit.alpha = 0.4f
            fragment.binding!!.widthEdit.isEnabled = false
            fragment.binding!!.heightEdit.alpha = 0.4f
            fragment.binding!!.heightEdit.isEnabled = false
        } else {
            fragment.binding!!.widthEdit.alpha = 1f
            fragment.binding!!.widthEdit.isEnabled = true
            fragment.binding!!.heightEdit.alpha = 1f
            fragment.binding!!.heightEdit.isEnabled = true
        }
    }
}
