package app.ui.actions

import app.drawing.Photo
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MainFragment

suspend fun MainFragment.bgPhotoGotten(photo: Photo) {
    // The session is saved before the dialog appears, whatever the user then answers.
    mainActivity.viewModel.saveCurrentSessionSuspender()
    mainActivity.hidePleaseWait()
    showMessageDialog(
        R.string.adjust_canvas_title,
        R.string.adjust_canvas_msg,
        {
            // The canvas is resized only when a fill path exists; otherwise confirming changes
            // nothing.
            findFillPath()?.let { fp ->
                renderView.updateTargetSize(
                    fp.tightBox,
                    Pair(photo.width.toFloat(), photo.height.toFloat())
                )
                renderView.invalidate()
                updateActionButtons()
            }
        }
    )
}
