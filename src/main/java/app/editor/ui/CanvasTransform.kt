package app.editor.ui

/**
 * Builds the selection frame around the selected paths at the given rotation (visible), or drops
 * it; animate also refreshes the action buttons and redraws the canvas.
 */
fun PathEditor.setFrameVisible(visible: Boolean, rotation: Float = 0f, animate: Boolean = true) =
    applySelection(visible, rotation, animate)
