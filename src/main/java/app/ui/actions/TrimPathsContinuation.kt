package app.ui.actions

import app.shape.EditablePath
import com.pellania.phototrimmer.fragments.MainFragment

suspend fun MainFragment.trimWithPathsAndGetNewImage(items: List<EditablePath>) {
    val origin = getCropPath()!!
    // A null crop ends the trim early: status 53 keeps the image and drops only non-fill paths,
    // any other status cancels and resets.
    val pixmap =
            cropSelectionAsync(origin, items) ?: run {
                mainActivity.hidePleaseWait()
                if (viewModel3.hasStatus(53)) {
                    clearNonFillPaths()
                } else {
                    cancelAndReset()
                }
                return
            }
    val photo = decodeBitmapAsync(pixmap)
    var fillPath = findFillPath()
    viewModel3.pendingImage = null
    // The path list is rebuilt as the fill path, if any, followed by the crop origin.
    mainActivity.viewModel.paths.clear()
    mainActivity.viewModel.clearTasks()
    fillPath?.let { mainActivity.viewModel.paths.add(it) }
    mainActivity.viewModel.paths.add(origin)
    resetSelection(false)
    optionsPanel.setExpanded(false)
    replaceImage(photo, items)
    mainActivity.viewModel.fitCanvas()
    setPathsVisible(false)
    setBottomButtonsVisible(true)
    mainActivity.viewModel.saveCurrentSessionSuspender()
    mainActivity.hidePleaseWait()
    renderView.invalidate()
    // The status is reset last, after the session is saved and redrawn.
    viewModel3.resetStatus()
}
