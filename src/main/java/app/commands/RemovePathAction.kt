/*
 * Undoable removal of a path from a shared list. It also unlinks the path from the auxEnd of the
 * path in its auxStart, and revert re-links it.
 */
package app.commands

import app.shape.BitmapPath
import app.shape.EditablePath
import com.pellania.phototrimmer.MyApp

class RemovePathAction(
    myApp: MyApp, targetPath: EditablePath,
    private val paths: MutableList<EditablePath>,
    private val index: Int
) :
    PathAction(myApp, targetPath) {
    /**
     * The auxEnd link is cleared as soon as the action is built, and cleared again on each apply
     * for redo.
     */
    init {
        val textureRect = targetPath.auxStart
        if(textureRect != null)
            textureRect.auxEnd = null
    }

    override fun apply() {
        paths.remove(targetPath)
        val textureRect = targetPath!!.auxStart
        if(textureRect != null)
            textureRect.auxEnd = null

        if (targetPath is BitmapPath)
            app?.activity?.viewModel?.releaseBitmap(targetPath as BitmapPath)
    }

    override fun revert() {
        // Puts the path back at its old index, or appends it when the list is now shorter than
        // that index.
        if(index < paths.size) paths.add(index, targetPath!!)
        else paths.add(targetPath!!)
        val textureRect = targetPath!!.auxStart
        if(textureRect != null)
            textureRect.auxEnd = targetPath
        if (targetPath is BitmapPath)
            app?.activity?.viewModel?.attachBitmap(targetPath as BitmapPath)
    }
}
