/*
 * Builds and shows the options popup for an image item and stores its position in the fragment,
 * which also receives the menu clicks.
 */
package app.ui.actions

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MyImagesFragment

class ShowImageMenuAction(
    private val fragment: MyImagesFragment
) : (View, Int) -> Unit {

    override fun invoke(view: View, pos: Int) {

        fragment.selectedPosition = pos
        val popup = PopupMenu(fragment.mainActivity, view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_images_options, popup.menu)
        popup.setOnMenuItemClickListener(fragment)
        // Reach the private popup helper so the menu items show their icons
        try {
            // If the field mPopup is missing or has another type, the exception is printed and the
            // menu still shows, only without forced icons.
            val fields = popup.javaClass.getDeclaredField("mPopup")
            fields.isAccessible = true
            val popupHelper = fields.get(popup) as MenuPopupHelper
            popupHelper.setForceShowIcon(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popup.show()
    }
}
