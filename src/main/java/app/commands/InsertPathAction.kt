/*
 * Undoable insertion of a path into a shared path list, which also attaches a bitmap when the
 * target is a BitmapPath.
 */
package app.commands

import app.shape.BitmapPath
import app.shape.EditablePath
import com.pellania.phototrimmer.MyApp

class InsertPathAction(
    myApp: MyApp, targetPath: EditablePath,
    private val paths: MutableList<EditablePath>
) : PathAction(myApp, targetPath) {
    /**
     * Starts at 0, so the first apply puts the path at the front. Revert stores where the path
     * was; for example, 2 in [A, B, target], so redo puts it back at 2. A -1 from a missing path
     * makes apply append instead.
     */
    private var index = 0

    override fun apply() {
        if (index in 0..paths.size) paths.add(index, targetPath!!)
        else paths.add(targetPath!!)
        if (targetPath is BitmapPath) app?.activity?.viewModel?.attachBitmap(targetPath as BitmapPath)
    }

    override fun revert() {
        index = paths.indexOf(targetPath)
        if (index != -1) paths.remove(targetPath)
        val activity = app?.activity ?: return
        if (targetPath is BitmapPath) activity.viewModel.releaseBitmap(targetPath as BitmapPath)
        val fragment = fragment ?: return
        fragment.renderView.ca.refresh()
        if (targetPath?.anchorIndex == fragment.getCurrentPath().anchorIndex)
            fragment.renderView.ca.deselect()
    }
}
