/*
 * Toggles the checked state of a tapped picker image, reading the holder from the parent view's
 * tag and the position from the check view's tag. The check mark's visibility and the adapter's
 * selectedIndex follow the new state, then the fragment handles the image's content URI.
 */
package app.ui.actions

import android.view.View
import android.view.ViewGroup
import app.util.hideView
import app.util.showView
import com.pellania.phototrimmer.fragments.ImagePickerFragment

class GridImageClickListener(
    private val adapter: ImagePickerFragment.ImageAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        val parent = view.parent as ViewGroup
        val holder = parent.tag
        holder as ImagePickerFragment.ViewHolder
        val check = holder.check!!
        val pos = check.tag as Int
        val img = adapter.fragment.images[pos]
        img.isChecked = !img.isChecked
        if (img.isChecked) {
            check.showView()
            adapter.selectedIndex++
        } else {
            check.hideView()
            adapter.selectedIndex--
        }
        adapter.fragment.handleImageUri(adapter.fragment.images[pos].contentUri)
    }
}
