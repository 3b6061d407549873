/*
 * Records a user stroke as an undoable step on the clone mask held by the view model. Applying
 * draws the stroke onto the mask and repaints the render view. Reverting rebuilds the mask on a
 * background dispatcher, then replays every AddMyPathAction still listed in pendingTasks. Both
 * directions show a wait indicator and hide it when their coroutine finishes.
 */
package app.commands

import androidx.lifecycle.lifecycleScope
import app.drawing.DrawAcuMaskJob
import app.drawing.StrokePath
import app.drawing.drawMyPath
import com.pellania.phototrimmer.MyApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddMyPathAction(app: MyApp, val myPath: StrokePath) : PathAction(app, null) {
    override fun apply() {
        // Without an attached fragment there is no view or mask to draw on, so the step does
        // nothing.
        val f = fragment ?: return
        f.mainActivity.showPleaseWait()
        f.lifecycleScope.launch {
            val mask = f.mainActivity.viewModel.cloneMask
            mask?.drawMyPath(myPath, mask.maskCanvas!!)
            f.mainActivity.viewModel.cloneMask?.drawPath(myPath)
            f.renderView.invalidate()
            f.mainActivity.hidePleaseWait()
        }
    }

    override fun revert() {
        val f = fragment ?: return
        f.mainActivity.showPleaseWait()
        f.lifecycleScope.launch {
            try {
                // Rebuild the mask, then draw every recorded path onto it again
                val acuMask = f.mainActivity.viewModel.cloneMask
                if (acuMask != null)
                    // The mask reset runs on Dispatchers.Default and completes before the replay
                    // loop starts, so replayed strokes land on the rebuilt mask.
                    withContext(Dispatchers.Default) { DrawAcuMaskJob(acuMask, null).invokeSuspend(Unit) }
                f.mainActivity.viewModel.pendingTasks.forEach { action ->
                    if (action is AddMyPathAction) {
                        val mask = f.mainActivity.viewModel.cloneMask ?: return@forEach
                        mask.drawMyPath(action.myPath, mask.maskCanvas!!)
                    }
                }
                f.mainActivity.viewModel.cloneMask?.applyMask()
                f.renderView.invalidate()
            }catch (e: Exception) {
                e.printStackTrace()
            }
            f.mainActivity.hidePleaseWait()
        }
    }
}
