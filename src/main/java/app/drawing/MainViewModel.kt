package app.drawing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.editor.ui.GradientSettings
import app.editor.ui.Selector
import app.shape.EditablePath
import app.ui.actions.StatusViewModel

/** ProcessImageUriTask names the editor fragment's view model by its Kotlin name. */
typealias MainViewModel = EditState

/**
 * View model of the editor fragment (MainFragment.viewModel3). status holds the modal state (-1 idle;
 * 1 outline width, 2 rounded corner, 3 fill, 4 outline, 5 image fill and 6 background colour;
 * 16 to 18 image loading; 50 to 53 the trim tools) and progress the one-shot events 102 to 112.
 */
class EditState(@JvmField val app: Application) : StatusViewModel(app) {
    /** Paths the colour, width and gradient edits apply to. */
    @JvmField val selectedPaths = ArrayList<EditablePath>()
    /** The single path being edited (the trim shape or the path under the point handles). */
    @JvmField var selected: EditablePath? = null
    /** The selection forms one group. */
    @JvmField var selectionActive = false
    /** The group selection has been built around selectedPaths. */
    @JvmField var selectionApplied = false
    /** Trim frame or selection box: initial rect, current rect and rotation. */
    @JvmField val imageInfo = Selector()
    @JvmField var savedState: Selector? = null
    @JvmField var suppressed = false
    /** Child mode of the trim-by-paths tool. */
    @JvmField var boundMode = false
    /** The selection frame is being moved, resized or turned. */
    @JvmField var editing = false
    @JvmField var gradientActive = false
    /** Index of the gradient stop the picker edits. */
    @JvmField var selectedStop = 0
    @JvmField var selectedGradient: GradientSettings? = null
    /** The colour picker was closed with OK while a gradient edit is still to be recorded. */
    @JvmField var busy = false

    val state: MutableLiveData<Int> get() = status
    var editingPath: EditablePath? get() = selected; set(value) { selected = value }
    val trimFrame: Selector get() = imageInfo
    /** A group's frame shows (the editor fragment's name): OK and Back drop it, Cancel puts a moved fill back. */
    var transforming: Boolean get() = selectionActive; set(value) { selectionActive = value }
    var gradientEnabled: Boolean get() = gradientActive; set(value) { gradientActive = value }
    var gradientIndex: Int get() = selectedStop; set(value) { selectedStop = value }
    var colorEditPending: Boolean get() = busy; set(value) { busy = value }

    fun isState(state: Int): Boolean = status.value == state

    fun enterState(state: Int) {
        status.value = state
    }

    /** The outline colour is being edited (state 4). */
    fun isStrokeMode(): Boolean = isState(4)
    fun isOutlineMode(): Boolean = isStrokeMode()

    fun sendEvent(event: Int) = setStatus(event)
}
