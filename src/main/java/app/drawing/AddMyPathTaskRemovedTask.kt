/*
 * Draws the action's path onto the editor's dynamic mask canvas and then through drawPath. The
 * mask canvas must be non-null whenever an editor exists.
 */
package app.drawing

import app.commands.AddMyPathAction

class AddMyPathTaskRemovedTask(
    private val colorActions: ColorActions,
    private val action: AddMyPathAction
) {
    suspend fun run() {
        val editor = this.colorActions.editor
        if (editor != null) {
            editor.drawMyPath(this.action.myPath, editor.dynMaskCanvas!!)
        }
        val editor2 = this.colorActions.editor
        if (editor2 != null) {
            editor2.drawPath(this.action.myPath)
        }
        // This runs even with no editor attached, so the wait screen is always dismissed.
        this.colorActions.activity.hidePleaseWait()
    }
}
