package app.drawing

import android.content.Context
import app.shape.BitmapPath
import com.pellania.phototrimmer.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the rotate, move and resize handle icons into EditorViewModel's bitmaps. */
fun loadGlobalBitmaps(viewModel: EditorViewModel) {
    LoadGlobalBitmapsContinuation(viewModel, null).invokeSuspend(Unit)
}

/** Reads files/session.txt; null when it is missing or cannot be read. */
fun loadSession(viewModel: EditorViewModel, context: Context): Session? {
    val holder = Ref.ObjectRef<Session>()
    LoadSessionContinuation(viewModel, context, holder, null).invokeSuspend(Unit)
    return holder.element
}

/**
 * Discards the open document: paths, their cached bitmaps, the selection mask, the trim shape,
 * the current project and the foreground photo; the canvas returns to the default size. With
 * clearHistory the undo and redo lists are emptied too.
 */
suspend fun resetCoroutine(viewModel: EditorViewModel, clearHistory: Boolean) = withContext(Dispatchers.Main) {
    if (clearHistory) viewModel.clearTasks()
    synchronized(MainActivity.lock) {
        for (path in viewModel.paths) {
            if (path is BitmapPath) viewModel.releaseBitmap(path)
        }
        viewModel.paths.clear()
    }
    viewModel.pruneCache()
    viewModel.clearCloneMask()
    viewModel.trimShape = null
    viewModel.currentProject = null
    viewModel.resizingCanvas = false
    viewModel.bgBox.fillColor = 0
    viewModel.bgBox.fillGradient = null
    EditorViewModel.deleteForegroundFile(viewModel.app)
    EditorViewModel.backgroundPhoto = null
    EditorViewModel.canvasWidth = EditorViewModel.defaultSize
    EditorViewModel.canvasHeight = EditorViewModel.defaultSize
    viewModel.computeTileGrid()
    viewModel.fitCanvas()
    EditorViewModel.saveChanges = false
}
