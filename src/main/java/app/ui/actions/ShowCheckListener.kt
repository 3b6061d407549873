/*
 * Handles a checkbox click by copying its checked state into the view model's snapToGrid flag and
 * saving that value under the show_sc preference.
 */
package app.ui.actions

import android.view.View
import android.widget.CheckBox
import app.util.putPrefBoolean
import com.pellania.phototrimmer.fragments.MainFragment

class ShowCheckListener(private val fragment: MainFragment) : View.OnClickListener {
  override fun onClick(view: View?) {
    fragment.mainActivity.viewModel.snapToGrid = (view as CheckBox).isChecked
    fragment.mainActivity.putPrefBoolean(
      "show_sc",
      fragment.mainActivity.viewModel.snapToGrid
    )
  }
}
