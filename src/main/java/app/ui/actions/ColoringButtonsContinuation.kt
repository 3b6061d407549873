/*
 * If loadImageAsync returns data, its decoded bitmap replaces the image and the canvas is refit.
 * Then the clone mask and tasks are cleared, paths are hidden and the bottom buttons come back.
 */
package app.ui.actions

import com.pellania.phototrimmer.fragments.MainFragment

suspend fun MainFragment.applyColoringButtons() {
    loadImageAsync()?.let { it ->
        val bitmap = decodeBitmapAsync(it)
        replaceImage(bitmap, null)
        mainActivity.viewModel.fitCanvas()
    }
    mainActivity.viewModel.clearCloneMask()
    mainActivity.viewModel.clearTasks()
    mainActivity.hidePleaseWait()
    setPathsVisible(false)
    setBottomButtonsVisible(true)
    viewModel3.resetStatus()
}
