/*
 * Trims the image to the selected paths: cropSelectionAsync cuts a pixmap along the crop path, and
 * that pixmap is decoded into the new image. The path list is rebuilt to hold the fill path, if
 * any, followed by the crop path, before the image is replaced and the canvas is refit.
 * launchTrimWithPaths starts this in the fragment's lifecycle scope.
 */
package app.ui.actions

import androidx.lifecycle.lifecycleScope
import app.shape.EditablePath
import com.pellania.phototrimmer.fragments.MainFragment
import kotlinx.coroutines.launch

suspend fun MainFragment.trimWithPathsAndGetNewImage(items: List<EditablePath>) {
    val origin = findCropPath()!!
    val pixmap =
            cropSelectionAsync(origin, items) ?: run {
                mainActivity.hidePleaseWait()
                if (viewModel3.isState(53)) {
                    finishPendingSelection()
                } else {
                    cancelAndReset()
                }
                return
            }
    val photo = decodeBitmapAsync(pixmap)
    var fillPath = findFillPath()
    mainActivity.viewModel.paths.clear()
    mainActivity.viewModel.clearTasks()
    fillPath?.let { mainActivity.viewModel.paths.add(it) }
    mainActivity.viewModel.paths.add(origin)
    // resetSelection: the trim frame's selection goes with the trim.
    disableRuler(true)
    setToolbarVisible(false)
    replaceImage(photo, items)
    mainActivity.viewModel.fitCanvas()
    setPathsVisible(false)
    setBottomButtonsVisible(true)
    mainActivity.viewModel.saveCurrentSessionSuspender()
    mainActivity.hidePleaseWait()
    renderView.invalidate()
    viewModel3.resetStatus()
}

/** Runs trimWithPathsAndGetNewImage on the fragment's lifecycle scope (the form CollectSelectedItemsAction can call). */
fun launchTrimWithPaths(fragment: MainFragment, items: List<EditablePath>) =
    fragment.lifecycleScope.launch { fragment.trimWithPathsAndGetNewImage(items) }
