/*
 * Once a background photo is ready, this saves the session, hides the wait indicator and shows a
 * canvas-adjust dialog. The dialog's callback resizes the render view's target to the photo.
 * launchBgPhotoGotten starts this suspend function in the fragment's lifecycle scope for callers
 * that cannot suspend.
 */
package app.ui.actions

import androidx.lifecycle.lifecycleScope
import app.drawing.Photo
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MainFragment
import kotlinx.coroutines.launch

suspend fun MainFragment.bgPhotoGotten(photo: Photo) {
    mainActivity.viewModel.saveCurrentSessionSuspender()
    mainActivity.hidePleaseWait()
    showMessageDialog(
        R.string.adjust_canvas_title,
        R.string.adjust_canvas_msg,
        {
            // Without a fill path the callback does nothing, so there is no resize or redraw.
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

/** Runs bgPhotoGotten on the fragment's lifecycle scope (the form BubbleResultCallback can call). */
fun launchBgPhotoGotten(fragment: MainFragment, photo: Photo) =
    fragment.lifecycleScope.launch { fragment.bgPhotoGotten(photo) }
