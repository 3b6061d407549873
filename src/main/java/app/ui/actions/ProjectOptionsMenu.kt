/*
 * Shows an options popup for one row of the projects list. It records the tapped position on the
 * projects view model, then inflates the options menu with the fragment as its click listener. The
 * new-project item is shown only for projects whose thumbName is null.
 */
package app.ui.actions

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import app.project.data.ProjectSummary
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MyProjectsFragment

class ProjectOptionsMenu(private val fragment: MyProjectsFragment) : Function2<View, Int, Unit> {
  override fun invoke(view: View, position: Int) {
    fragment.projectsViewModel.selectedPosition = position
    val project = fragment.adapter.items[position] as ProjectSummary
    val popup = PopupMenu(fragment.mainActivity, view)
    popup.menuInflater.inflate(R.menu.menu_project_options, popup.menu)
    popup.setOnMenuItemClickListener(fragment)
    val newProjectVisible = project.thumbName == null
    popup.menu.findItem(R.id.action_new_project)?.isVisible = newProjectVisible

    // Forces icons to show by reading the popup's private mPopup field through reflection; any
    // failure is only logged, and the popup still shows without icons.
    try {
      val popupField = popup.javaClass.getDeclaredField("mPopup")
      popupField.isAccessible = true
      val menuPopupHelper = popupField.get(popup)
      (menuPopupHelper as MenuPopupHelper).setForceShowIcon(true)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    popup.show()
  }
}
