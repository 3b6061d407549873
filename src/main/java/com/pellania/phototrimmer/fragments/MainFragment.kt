/*
 * Drives the photo-trimming editor over two shared models: the EditState view model and the photo
 * model that mainActivity.getPhoto() returns. Toolbar, menu and back events pass through
 * handleActionClick, onNavigationItemSelected and onBackPressed. The integer in viewModel.state
 * picks which branch of onOkAction, onCancelAction, updateActionButtons and updateTitle runs. Most
 * handlers change paths or panels, record an undoable step through addAction, and end in
 * updateActionButtons, which rebuilds the visible toolbar items. The ruler, colour picker, stroke
 * and paths panels are treated as open when their isEnabled is true. The suspend helpers run
 * bitmap tasks off the main thread and hand results back through Ref.ObjectRef.
 */
package com.pellania.phototrimmer.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.drawing.ActionItem
import app.drawing.Photo
import app.editor.ui.ToolbarAdapter
import app.drawing.ImageUtils
import com.pellania.phototrimmer.MainActivity
import app.drawing.EditState
import app.drawing.EditorViewModel
import app.drawing.ProcessImageUriTask
import com.pellania.phototrimmer.R
import app.drawing.MaskRenderer
import app.commands.ChangeColorAction
import app.commands.SetScale
import app.commands.ChangePathSettingsAction
import app.commands.ChangeRectAction
import app.commands.ChangeValueAction
import app.commands.CompositeAction
import app.commands.ReplaceShapeAction
import app.commands.SetRect
import app.images.list.PathsAdapter
import app.paths.bindings.MainScreenBinding
import app.shape.TexturedRectShape
import app.shape.EditablePath
import app.shape.BitmapPath
import app.shape.EllipseArcPath
import app.shape.EllipsePath
import app.shape.RoundRectPath
import app.util.animateCollapse
import app.util.center
import app.util.copyRect
import app.util.denormalizeTo
import app.util.dpToPx
import app.util.fadeIn
import app.util.fadeInView
import app.util.fadeOut
import app.util.toHexLabel
import app.util.getDisplayCompat
import app.util.getPrefBoolean
import app.util.hideView
import app.util.isGrayColor
import app.util.normalizeTo
import app.util.putPrefBoolean
import app.util.putPrefInt
import app.util.setVisibility
import app.util.showView
import app.editor.ui.PathEditor
import app.editor.ui.AdvanceColor
import app.editor.ui.PointAdapter
import app.editor.ui.Selector
import app.editor.ui.*
import app.ui.actions.*
import app.editor.ui.GradientSettings
import com.pellania.phototrimmer.vac.RenderView
import com.pellania.phototrimmer.views.ColorPicker
import com.pellania.phototrimmer.views.PathsView
import com.pellania.phototrimmer.views.PreviewBall
import com.pellania.phototrimmer.views.RulerDecimal
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. binding keeps its last value, but
     * renderView reads _binding!! and throws once the view is gone.
     */
    private var _binding: MainScreenBinding? = null
    lateinit var binding: MainScreenBinding
    /**
     * Snapshots of MainActivity's static stroke width and blur, taken each time
     * setStrokeWidthVisible(true) opens the stroke panel.
     */
    @JvmField var savedStrokeWidth = 1f
    @JvmField var savedStrokeBlur = 1f

    /**
     * Maps the given paths from [rect] into the unit square, children included
     */
    fun applyPathTransform(rect: RectF, paths: List<EditablePath>) {
        // Both scales reduce to 1/minSide. For a 200×100 rect, ratioX is 2, so scaleX = 1/200 × 2
        // = 0.01, and scaleY = 1/100 × 1 = 0.01. The short side becomes 1 and the long side 2, so
        // the aspect ratio is kept.
        val unitRect = RectF(0.0f, 0.0f, 1.0f, 1.0f)
        val minSide = min(rect.width(), rect.height())
        val ratioX = rect.width() / minSide
        val ratioY = rect.height() / minSide
        val scaleX = 1.0f / rect.width() * ratioX
        val scaleY = 1.0f / rect.height() * ratioY
        for (path in paths) {
            val rotation = path.rotation
            val isArc = path is EllipseArcPath
            // An arc loses its rotation around its bounds' centre before the translate and scale
            // and gets it back afterwards, so both steps act on the unrotated shape.
            if (isArc) {
                path.rotate(-rotation, path.bounds.center, true, true)
            }
            path.translate(-rect.left, -rect.top, false)
            path.scale(scaleX, scaleY, unitRect, false)
            // Every path and child is left with hit testing disabled and clip mode off. The tight
            // box is updated before the rotation is restored, and bounds are refreshed last.
            path.hitDisabled = true
            path.clipMode = false
            path.notifyChanged()
            path.updateTightBox()
            if (isArc) {
                path.rotate(rotation, path.bounds.center, true, true)
            }
            path.refreshBounds()
            // Children get the same transform, one level deep only. Grandchildren are not visited.
            for (child in path.children) {
                val childRotation = child.rotation
                val isChildArc = child is EllipseArcPath
                if (isChildArc) {
                    child.rotate(-childRotation, child.bounds.center, true, true)
                }
                child.translate(-rect.left, -rect.top, false)
                child.scale(scaleX, scaleY, unitRect, false)
                child.hitDisabled = true
                child.clipMode = false
                child.notifyChanged()
                child.updateTightBox()
                if (isChildArc) {
                    child.rotate(childRotation, child.bounds.center, true, true)
                }
                child.refreshBounds()
            }
        }
    }

    suspend fun loadImageAsync(): Bitmap? {
        val result = Ref.ObjectRef<Bitmap?>()
        // No temp bitmap in the clone mask means there is nothing to read, so null comes back
        // without starting the task.
        if (mainActivity.getPhoto().cloneMask?.tempBitmap == null) {
            return null
        }
        // The task body runs directly on the Default dispatcher and writes its bitmap into
        // result.element. If it sets nothing, null is returned.
        withContext(Dispatchers.Default) { SelectionBitmapTask(this@MainFragment, result, null).invokeSuspend(Unit) }
        return result.element
    }

    suspend fun mergePathsAsync(fill: BitmapPath, paths: List<EditablePath>): Bitmap? {
        val result = Ref.ObjectRef<Bitmap?>()
        // Runs on IO. The merged bitmap comes back through the shared ObjectRef.
        withContext(Dispatchers.IO) { RegionSuspendLambda(paths, fill, result, this@MainFragment, null).invokeSuspend(Unit) }
        return result.element
    }

    suspend fun cropSelectionAsync(fill: BitmapPath, paths: List<EditablePath>): Bitmap? {
        val bounds = EditablePath.COMPANION.boundsOf(paths, false, false)
        // An empty path list, or bounds with no width or height, returns null before any work on
        // IO.
        if (bounds.width() <= 0.0f || bounds.height() <= 0.0f || paths.isEmpty()) {
            return null
        }
        val result = Ref.ObjectRef<Bitmap?>()
        withContext(Dispatchers.IO) { TrimmedImageTask(result, this@MainFragment, fill, paths).run() }
        return result.element
    }

    suspend fun decodeBitmapAsync(bitmap: Bitmap): Photo {
        val result = Ref.ObjectRef<Photo>()
        // The Photo arrives through the ObjectRef filled by SaveBitmapCoroutine.
        withContext(Dispatchers.IO) { SaveBitmapCoroutine(this@MainFragment, bitmap, result, null).invokeSuspend(Unit) }
        return result.element
    }

    suspend fun trimImageAsync(fill: BitmapPath, paths: List<EditablePath>): Bitmap? {
        val result = Ref.ObjectRef<Bitmap?>()
        // The same pattern as mergePathsAsync, with RegionDecodeTask doing the work.
        withContext(Dispatchers.IO) { RegionDecodeTask(paths, fill, this@MainFragment, result, null).invokeSuspend(Unit) }
        return result.element
    }

    fun applyPickedColor(color: Int) {
        // With a gradient, only the first selected path gets the colour. Without one, every
        // selected path that is not hidden gets it. With no selection the colour goes to
        // getCurrentPath, which is the editing path or the background.
        val applyColor = ToolValueHandler(this, color)
        val selection = viewModel.selectedPaths
        if (selection.isNotEmpty()) {
            if (viewModel.gradientEnabled) {
                applyColor.invoke(selection[0])
            } else {
                for (path in selection) {
                    if (!path.hidden) {
                        applyColor.invoke(path)
                    }
                }
            }
        } else {
            applyColor.invoke(getCurrentPath())
        }
        mainActivity.onModified()
        renderView.invalidate()
    }

    /**
     * Returns true only when the gear was visible and has started fading out, so the caller can
     * treat the event as consumed.
     */
    fun hideGearIfVisible(): Boolean {
        val gear: View = binding.gear
        if (gear.visibility == View.VISIBLE) {
            binding.gear.fadeOut()
            return true
        }
        return false
    }

    fun clearPathsPicker() {
        val pathsPicker: View = binding.rvPathsPicker
        if (pathsPicker.visibility == View.VISIBLE) {
            pathsPicker.hideView()
        }
        // Only the rows currently attached to the RecyclerView are cleared here. Submitting an
        // empty list then empties the adapter itself.
        val rvPathsPicker = binding.rvPathsPicker
        val childCount = rvPathsPicker.childCount
        for (index in 0 until childCount) {
            val view = rvPathsPicker.getChildAt(index).findViewById<View>(R.id.path_view)
            if (view is PathsView) {
                view.paths.clear()
            }
        }
        if (rvPathsPicker.adapter is PathsAdapter) {
            val adapter = rvPathsPicker.adapter as PathsAdapter
            adapter.differ.submitList(ArrayList())
        }
    }

    /**
     * Fades the ruler only if it is showing, so repeated calls do nothing.
     */
    fun hideRuler() {
        val ruler: View = binding.ruler
        if (ruler.visibility == View.VISIBLE) {
            binding.ruler.fadeOut()
        }
    }

    fun disableRuler(refresh: Boolean) {
        // Clears the trim shape and the editing path and turns the static clipToBounds back on.
        // With refresh, the frame is hidden without animation and the buttons and canvas are
        // redrawn.
        mainActivity.getPhoto().trimPath = null
        viewModel.editingPath = null
        EditablePath.clipToBounds = true
        if (refresh) {
            getCanvasTransform().setFrameVisible(false, animate = false)
            updateActionButtons()
            renderView.invalidate()
        }
    }

    /**
     * False only when the ruler and the colour picker are both closed, no gradient is on, and no
     * transform counts (checkTransform is false or nothing is transforming).
     */
    fun canFinishTrimming(checkTransform: Boolean): Boolean {
        if (!binding.ruler.isEnabled) {
            if (!binding.colorPickerContainer.isEnabled && !viewModel.gradientEnabled &&
                (!viewModel.transforming || !checkTransform)
            ) {
                return false
            }
        }
        return true
    }

    fun onCancelAction() {
        var newState = -1
        var handled = false
        // Checks run in a fixed order: ruler open, then states 52, 53, 51 or 50, then a canvas
        // resize, then colour editing. Only the first match acts.
        if (binding.ruler.isEnabled) {
            val state = viewModel.state.value
            // In the ruler branch, state 2 puts the corner ratio back from spareValue and moves to
            // state 51. State 1 restores saved outline widths. Any other value only closes the
            // ruler.
            if (state == null || state != 1) {
                if (state != null && state == 2) {
                    val fill = mainActivity.getPhoto().trimPath as? RoundRectPath
                    if (fill != null) {
                        fill.cornerRatio = fill.spareValue
                    }
                    newState = 51
                }
            } else if (viewModel.editingPath != null) {
                val path = resolvePath(viewModel.editingPath!!)
                path.outlineWidth = path.savedOutlineWidth
            } else {
                for (entry in viewModel.selectedPaths) {
                    val path = resolvePath(entry)
                    path.outlineWidth = path.savedOutlineWidth
                }
            }
            unmarkSelectedAsHidden()
            hideRuler()
            renderView.invalidate()
            handled = true
        } else if (viewModel.isState(52)) {
            handleToolClick(R.id.action_cancel)
        } else if (viewModel.isState(53)) {
            mainActivity.showConfirmDialog(messageRes = R.string.cancel_trimming_quest, onAccept = { ResetFragmentAction(this).invoke() })
        } else if (viewModel.isState(51) || viewModel.isState(50)) {
            mainActivity.showConfirmDialog(
                messageRes = R.string.cancel_trimming_quest,
                onAccept = { cancelAndReset() }
            )
        } else {
            // During a canvas resize, cancel calls undoPathCreation(false), which removes the
            // background and records a rect change back to the old canvas.
            if (mainActivity.getPhoto().resizingCanvas) {
                undoPathCreation(false, null)
            } else if (!binding.colorPickerContainer.isEnabled && !viewModel.colorEditPending) {
                if (mainActivity.getPhoto().cloneMask != null) {
                    handleToolClick(R.id.action_cancel)
                } else if (viewModel.transforming) {
                    if (findSelectedFillPath() != null) {
                        // The transform frame goes back to its initial rect with rotation 0, then
                        // it is hidden and the selection cleared.
                        getCanvasTransform().setFrame(viewModel.trimFrame.initialRect, 0.0f)
                        getCanvasTransform().setFrameVisible(false, animate = false)
                        renderView.invalidate()
                        mainActivity.getPhoto().clearSelection()
                    }
                } else if (viewModel.editingPath != null) {
                    // The group id is read before cancel and clearSelection, so the whole group
                    // can be selected again afterwards.
                    val groupId = viewModel.editingPath!!.groupId
                    getCanvasTransform().cancel()
                    mainActivity.getPhoto().clearSelection()
                    getCanvasTransform().selectGroup(groupId)
                }
            } else {
                // The bitmap path at selection index 1 in state 5 gets its four saved image
                // settings back and is re-rendered. Otherwise the saved gradient and colour are
                // restored on the outline or the fill, depending on the mode.
                if (hasSelectionPath() && viewModel.isState(5)) {
                    val fill = findSelectedFillPath()!!
                    fill.tintColor = fill.savedColor
                    fill.opacity2 = fill.savedOpacity
                    fill.hue = fill.savedHue
                    fill.invert = fill.savedInvert
                    mainActivity.getPhoto().renderPhoto(fill)
                    mainActivity.getPhoto().pruneCache()
                } else if (viewModel.selectedPaths.isNotEmpty()) {
                    for (path in viewModel.selectedPaths) {
                        if (viewModel.isOutlineMode()) {
                            path.outlineGradient = path.savedGradient
                        } else {
                            path.fillGradient = path.savedGradient
                        }
                        if (viewModel.isOutlineMode()) {
                            path.strokeColor = path.savedColor
                        } else {
                            path.fillColor = path.savedColor
                        }
                    }
                } else {
                    val path = getCurrentPath()
                    if (viewModel.isOutlineMode()) {
                        path.outlineGradient = path.savedGradient
                    } else {
                        path.fillGradient = path.savedGradient
                    }
                    if (viewModel.isOutlineMode()) {
                        path.strokeColor = path.savedColor
                    } else {
                        path.fillColor = path.savedColor
                    }
                }
                renderView.invalidate()
                if (viewModel.gradientEnabled) {
                    renderView.commitPaths()
                }
                viewModel.colorEditPending = false
                hideColorPickerAndKeyboard()
                unmarkSelectedAsHidden()
                updateActionButtons()
                renderView.invalidate()
            }
            handled = true
        }
        // newState stays −1 unless the corner-ratio branch changed it. The dialog branches leave
        // the state alone.
        if (handled) {
            viewModel.state.value = newState
        }
        updateActionButtons()
    }

    fun centerPathAction(actionId: Int) {
        val imageFill = findImageFill()
        if (imageFill != null) {
            val oldRect = copyRect(imageFill.bounds)
            // Needs backgroundPhoto to be non-null. The rect is sized from that photo by
            // getRectForAction.
            val newRect = getRectForAction(EditorViewModel.backgroundPhoto!!, actionId)
            setSelectedRect(newRect)
            // The old rect is copied before setSelectedRect changes the bounds, so the action
            // holds both states.
            val action = SetRect(mainActivity.myApp, oldRect, copyRect(newRect))
            mainActivity.getPhoto().addAction(action, false)
            updateActionButtons()
        }
    }

    /**
     * Records the color or gradient changes of the selection as an undoable action
     */
    fun revertColorChanges() {
        val currentColor = binding.colorPicker.currentColor
        val gradientEnabled = viewModel.gradientEnabled
        val selection = viewModel.selectedPaths
        // A bitmap path at selection index 1 records one ChangePathSettingsAction, and only when
        // one of its four settings differs from the saved one. The cache is pruned in both cases.
        if (selection.isNotEmpty() && hasSelectionPath()) {
            val fill = findSelectedFillPath()!!
            val savedColor = fill.savedColor
            val savedAlpha = fill.savedOpacity
            val savedBlur = fill.savedHue
            val savedInverted = fill.savedInvert
            val color = fill.tintColor
            val alpha = fill.opacity2
            val blur = fill.hue
            val inverted = fill.invert
            // For example, if only the opacity moved from 1 to 0.5, the action stores both sets of
            // four values and undo can swap between them.
            if (color != savedColor || alpha != savedAlpha || blur != savedBlur || inverted != savedInverted) {
                val action = ChangePathSettingsAction(
                    mainActivity.getEditorView(),
                    fill,
                    savedColor,
                    savedAlpha,
                    savedBlur,
                    savedInverted,
                    color,
                    alpha,
                    blur,
                    inverted
                )
                mainActivity.getPhoto().addAction(action, false)
            }
            mainActivity.getPhoto().pruneCache()
        } else {
            var changed: Boolean
            // With a gradient, the paths from index 1 on get their own copies, while the path at
            // index 0 keeps the object the editor changed.
            if (selection.isNotEmpty()) {
                if (gradientEnabled) {
                    // every selected path gets its own copy of the shared gradient
                    for (index in 1 until selection.size) {
                        if (viewModel.isOutlineMode()) {
                            selection[index].outlineGradient = selection[index].outlineGradient?.copy()
                        } else {
                            selection[index].fillGradient = selection[index].fillGradient?.copy()
                        }
                    }
                }
                // changed becomes true if any path differs, but the loop keeps going. For example,
                // with two paths whose saved colours are red and blue and a picked red, the blue
                // one sets it.
                changed = false
                for (path in selection) {
                    if (gradientEnabled) {
                        val gradient: GradientSettings?
                        if (viewModel.isOutlineMode()) {
                            gradient = path.outlineGradient
                            // In gradient mode the solid colour is put back to its saved value, so
                            // only the gradient counts as changed.
                            path.strokeColor = path.savedColor
                        } else {
                            gradient = path.fillGradient
                            path.fillColor = path.savedColor
                        }
                        if (gradient == null || gradient == path.savedGradient) {
                            continue
                        }
                    } else if (currentColor == path.savedColor) {
                        continue
                    }
                    changed = true
                }
            } else {
                val path = getCurrentPath()
                if (gradientEnabled) {
                    val gradient: GradientSettings?
                    if (viewModel.isOutlineMode()) {
                        gradient = path.outlineGradient
                        path.strokeColor = path.savedColor
                    } else {
                        gradient = path.fillGradient
                        path.fillColor = path.savedColor
                    }
                    changed = !(gradient == null || gradient == path.savedGradient)
                } else {
                    changed = currentColor != path.savedColor
                }
            }
            // When anything changed, every selected path is recorded, changed or not, in one
            // CompositeAction so a single undo reverts them together.
            if (changed) {
                val paths = viewModel.selectedPaths
                if (paths.isNotEmpty()) {
                    val actions = ArrayList<ChangeColorAction>()
                    for (path in paths) {
                        actions.add(toPathState(path))
                    }
                    mainActivity.getPhoto().addAction(CompositeAction(actions), false)
                } else {
                    mainActivity.getPhoto().addAction(toPathState(getCurrentPath()), false)
                }
            }
            // Gradient editing state is reset only here, not in the bitmap-path branch.
            viewModel.selectedGradient = null
            viewModel.gradientIndex = 0
            viewModel.colorEditPending = false
        }
        // Both branches end the same way: the picker and keyboard close, linked paths show again,
        // and saved gradients are cleared.
        hideColorPickerAndKeyboard()
        unmarkSelectedAsHidden()
        for (path in viewModel.selectedPaths) {
            path.savedGradient = null
        }
        if (viewModel.editingPath != null) {
            resolvePath(viewModel.editingPath!!).savedGradient = null
        }
        if (viewModel.gradientEnabled) {
            renderView.commitPaths()
        }
        updateActionButtons()
    }

    /**
     * Clears "ars", deletes session.txt from the app's files directory if it exists, resets the
     * project, and navigates up once the lifecycle is at least CREATED.
     */
    fun onExitConfirmed() {
        mainActivity.putPrefBoolean("ars", false)
        val context = mainActivity.getPhoto().app
        val file = File(context.filesDir, "session.txt")
        if (file.exists()) {
            file.delete()
        }
        mainActivity.resetProject()
        lifecycleScope.launchWhenCreated { mainActivity.navigateUp() }
    }

    /**
     * Unknown destination ids fall into the empty else. Navigation exceptions are printed and
     * swallowed.
     */
    override fun navigateTo(destination: Int, args: Bundle?) {
        try {
            val controller = findNavController()
            var granted = false
            when (destination) {
                R.id.destination_drawing ->
                    controller.navigate(ActionOnlyNavDirections(R.id.action_home_to_drawing))
                R.id.destination_help ->
                    controller.navigate(ActionOnlyNavDirections(R.id.action_home_to_help))
                R.id.destination_image_picker -> {
                    // Without read permission, code 30 is requested and nothing is navigated. With
                    // permission, args!! throws when called without a bundle, which
                    // onPermissionGranted always supplies.
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            "android.permission.READ_EXTERNAL_STORAGE"
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // answered in onPermissionGranted
                        requestPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE"), 30)
                    } else {
                        granted = true
                    }
                    if (granted) {
                        controller.navigate(ActionHomeToImagePicker(args!!))
                    }
                }
                R.id.destination_my_images -> {
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            "android.permission.READ_EXTERNAL_STORAGE"
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Code 60 pairs with the my-images case in onPermissionGranted.
                        requestPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE"), 60)
                    } else {
                        granted = true
                    }
                    if (granted) {
                        controller.navigate(ActionOnlyNavDirections(R.id.action_home_to_my_images))
                    }
                }
                R.id.destination_my_projects -> controller.navigate(ActionHomeToMyProjects(false))
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun selectColorIndex(index: Int, updateAdapter: Boolean) {
        viewModel.gradientIndex = index
        val container: View = binding.colorPickerContainer
        // While the picker is visible, the chosen stop's colour goes into the hex field.
        // currentGradientColors().colors[index] throws if index is past the last stop.
        if (container.visibility == View.VISIBLE) {
            if (updateAdapter) {
                val adapter = getGradientAdapter()
                adapter.selected = index
                adapter.notifyDataSetChanged()
            }
            val color = currentGradientColors().colors[index]
            binding.htmlColor.setText(toHexLabel(color))
            updateGrayPaletteIcon()
        } else {
            // With the picker closed, the toolbar is hidden and state 4 (outline mode) or state 3
            // is entered, with colorEditPending cleared first.
            setToolbarVisible(false)
            if (viewModel.isOutlineMode()) {
                val model = viewModel
                model.colorEditPending = false
                model.enterState(4)
            } else {
                val model = viewModel
                model.colorEditPending = false
                model.enterState(3)
            }
        }
    }

    fun onOkAction() {
        var handled = false
        setToolbarVisible(false)
        val rulerEnabled = binding.ruler.isEnabled
        // result starts at 51 and is changed to −1 by every ruler case except state 2. So
        // confirming the corner ruler goes back to state 51, and any other ruler confirm goes to
        // −1.
        var result = 51
        var newState = -1
        if (rulerEnabled) {
            val state = viewModel.state.value
            if (state == null || state != 1) {
                if (state != null && state == 2) {
                    val trimPath = mainActivity.getPhoto().trimPath
                    val roundRect = if (trimPath is RoundRectPath) trimPath else null
                    // An action is recorded only when the corner ratio moved away from the value
                    // kept in spareValue.
                    if (roundRect != null && roundRect.spareValue != roundRect.cornerRatio) {
                        mainActivity.getPhoto().addAction(
                            ChangeValueAction(roundRect, roundRect.spareValue, roundRect.cornerRatio),
                            false
                        )
                    }
                } else {
                    result = -1
                }
            } else {
                // Every selected path gets a SetScale, changed or not. An editing path alone is
                // recorded only if its width changed.
                val selection = viewModel.selectedPaths
                if (selection.isNotEmpty()) {
                    val actions = ArrayList<SetScale>()
                    for (path in selection) {
                        val resolved = resolvePath(path)
                        actions.add(SetScale(resolved, resolved.savedOutlineWidth, resolved.outlineWidth))
                    }
                    mainActivity.getPhoto().addAction(CompositeAction(actions), false)
                } else if (viewModel.editingPath != null) {
                    val resolved = resolvePath(viewModel.editingPath!!)
                    if (resolved.outlineWidth != resolved.savedOutlineWidth) {
                        val path = resolvePath(viewModel.editingPath!!)
                        val action = SetScale(path, path.savedOutlineWidth, path.outlineWidth)
                        mainActivity.getPhoto().addAction(action, false)
                    }
                }
                result = -1
            }
            hideRuler()
            renderView.invalidate()
            newState = result
            handled = true
        } else if (viewModel.isState(52)) {
            handleToolClick(R.id.action_ok)
        } else if (viewModel.isState(53) || viewModel.isState(51) || viewModel.isState(50)) {
            if (viewModel.editingPath != null && viewModel.isState(53)) {
                getCanvasTransform().cancel()
            } else {
                mainActivity.showConfirmDialog(messageRes = R.string.end_trimming_quest, onAccept = { CollectSelectedItemsAction(this).invoke() })
            }
        } else if (mainActivity.getPhoto().resizingCanvas) {
            undoPathCreation(true, null)
            handled = true
        } else if (binding.colorPickerContainer.isEnabled) {
            // With a gradient, OK only closes the picker and leaves colorEditPending set. The next
            // OK then reaches revertColorChanges through the branch below. Without a gradient the
            // change is recorded at once.
            if (viewModel.gradientEnabled) {
                hideColorPickerAndKeyboard()
                viewModel.colorEditPending = true
            } else {
                revertColorChanges()
                handled = true
            }
        } else {
            if (viewModel.colorEditPending) {
                revertColorChanges()
            } else if (viewModel.transforming) {
                getCanvasTransform().setFrameVisible(false, animate = false)
                renderView.invalidate()
            } else if (viewModel.editingPath != null) {
                val groupId = viewModel.editingPath!!.groupId
                getCanvasTransform().cancel()
                mainActivity.getPhoto().clearSelection()
                getCanvasTransform().selectGroup(groupId)
            } else {
                if (viewModel.transforming) {
                    getCanvasTransform().setFrameVisible(false)
                }
                renderView.performAction(id)
                updateActionButtons()
            }
            handled = true
        }
        // The state is written only when a branch marked itself handled. The dialog branches leave
        // it for the dialogs' actions.
        if (handled) {
            viewModel.state.value = newState
        }
        updateActionButtons()
    }

    override fun onBackPressed() {
        // Each back press closes one layer, in this order: the stroke panel, a trim state, the
        // vertical toolbar, the paths picker, then a selected point.
        if (binding.strokeWidthContainer.isEnabled) {
            setStrokeWidthVisible(false)
        } else {
            val model = viewModel
            if (model.isState(51) || model.isState(50) || model.isState(52) || model.isState(53)) {
                handleActionClick(R.id.action_cancel)
            } else if (mainActivity.rvToolbarVer.visibility == View.VISIBLE) {
                setToolbarVisible(false)
            } else {
                val pathsPicker: View = binding.rvPathsPicker
                if (pathsPicker.visibility == View.VISIBLE) {
                    clearPathsPicker()
                } else {
                    // A selected point in the editing path is deselected first, and the press ends
                    // there.
                    if (viewModel.editingPath != null && viewModel.editingPath!!.selectedIndex != -1) {
                        viewModel.editingPath!!.selectedIndex = -1
                        renderView.invalidate()
                        return
                    }
                    // Then OK takes a path's points back to its group's frame, and the frame away
                    // (canFinishTrimming), before the save question.
                    if (canFinishTrimming(true)) {
                        onOkAction()
                    } else if (viewModel.editingPath != null) {
                        onOkAction()
                    } else {
                        viewModel.sendEvent(109)
                    }
                }
            }
        }
    }

    fun resizeCanvas() {
        // The tiled asset replaces any previous overlay, which is recycled first. The stream is
        // decoded straight into the static field.
        val stream = mainActivity.assets.open("tiled.png")
        EditorViewModel.overlayBmp?.recycle()
        EditorViewModel.overlayBmp = BitmapFactory.decodeStream(stream)
        // The first textured background found is reused. Only a newly made one is inserted at
        // index 0 and marks resizingCanvas.
        var found: EditablePath? = null
        for (path in mainActivity.getPhoto().paths) {
            if (path is TexturedRectShape && path.useTexture) {
                found = path
                break
            }
        }
        var background: TexturedRectShape? = if (found is TexturedRectShape) found else null
        if (background == null) {
            background = TexturedRectShape()
            val canvasSize = EditorViewModel.getAspectRatio()
            background.setAnchors(PointF(0.0f, 0.0f), PointF(canvasSize.first, canvasSize.second))
            background.outlineWidth = 0.0f
            background.useTexture = true
            // undoPathCreation later removes paths[0], so the new background has to sit at index
            // 0.
            mainActivity.getPhoto().paths.add(0, background)
            mainActivity.getPhoto().resizingCanvas = true
        }
        // Clipping is turned off while resizing, and the background becomes the only selected path
        // shown in the canvas frame.
        EditablePath.clipToBounds = false
        mainActivity.getPhoto().clearSelection()
        viewModel.selectedPaths.clear()
        viewModel.selectedPaths.add(background)
        getCanvasTransform().showCanvasFrame(true, 0.0f, true)
    }

    override fun onNavigationClick() {
        mainActivity.showMenu()
    }

    fun undoPathCreation(apply: Boolean, offset: Pair<Float, Float>?) {
        EditorViewModel.overlayBmp?.recycle()
        EditorViewModel.overlayBmp = null
        // Removes whatever path is at index 0, which resizeCanvas placed there.
        val background = mainActivity.getPhoto().paths.removeAt(0)
        getCanvasTransform().setFrameVisible(false, animate = false)
        EditablePath.clipToBounds = true
        mainActivity.getPhoto().resizingCanvas = false
        mainActivity.getPhoto().clearSelection()
        // The old canvas rect is copied before applyCanvasResize changes backgroundRect, because
        // both branches need it for the recorded rect.
        val oldCanvasRect = RectF()
        oldCanvasRect.set(EditorViewModel.backgroundRect)
        if (apply) {
            // With apply, the crop path is made unselectable and the canvas is resized to the
            // background's bounds, moved by the offset if one is given.
            val cropPath = findCropPath()
            if (cropPath != null) {
                cropPath.selectable = false
            }
            if (offset != null) {
                renderView.applyCanvasResize(background.bounds, offset)
            } else {
                renderView.applyCanvasResize(background.bounds, null)
            }
            val fromRect = oldCanvasRect.normalizeTo(EditorViewModel.backgroundRect)
            val action = ChangeRectAction(mainActivity.myApp, fromRect, copyRect(background.bounds))
            mainActivity.getPhoto().addAction(action, false)
        } else {
            // On cancel, the background's bounds are mapped back through the old canvas rect, and
            // the change is recorded against the editor view.
            val resizedRect = background.bounds.denormalizeTo(oldCanvasRect)
            val fromRect = copyRect(background.bounds)
            val toRect = oldCanvasRect.normalizeTo(resizedRect)
            val action = ChangeRectAction(mainActivity.getEditorView(), fromRect, toRect)
            mainActivity.getPhoto().addAction(action, false)
        }
        renderView.invalidate()
        updateActionButtons()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.destination_help -> navigateTo(R.id.destination_help)
            R.id.nav_background -> viewModel.sendEvent(111)
            R.id.destination_my_images -> navigateTo(R.id.destination_my_images)
            R.id.destination_my_projects -> navigateTo(R.id.destination_my_projects)
            R.id.nav_new_project -> viewModel.sendEvent(104)
            R.id.nav_resize_canvas -> resizeCanvas()
            // Both save items commit the paths before sending their event.
            R.id.nav_save -> {
                renderView.commitPaths()
                viewModel.sendEvent(108)
            }
            R.id.nav_save_as -> {
                renderView.commitPaths()
                viewModel.sendEvent(107)
            }
            R.id.nav_screen_rotation -> viewModel.sendEvent(103)
            R.id.nav_show_grid -> viewModel.sendEvent(110)
            else -> {}
        }
        return true
    }

    /**
     * Maps a point given relative to a square centered on the view into canvas units
     */
    fun newPoint(x: Float, y: Float): PointF {
        val minSide = min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height())
        val centerX = (renderView.width / 2.0f - EditorViewModel.backgroundRect.left) / minSide
        val centerY = (renderView.height / 2.0f - EditorViewModel.backgroundRect.top) / minSide
        // The square is a quarter of the view width in canvas units, capped at 1. For example,
        // with a 1080-wide view and a 1000×500 background, minSide is 500 and the size is
        // 1080/4/500 = 0.54.
        val size = renderView.width / 4.0f / minSide
        val halfWidth = (if (size > 1.0f) 1.0f else size) / 2.0f
        val left = centerX - halfWidth
        val halfHeight = (if (size > 1.0f) 1.0f else size) / 2.0f
        val top = centerY - halfHeight
        val right = centerX + halfWidth
        val bottom = centerY + halfHeight
        val maxWidth = EditorViewModel.backgroundRect.width() / minSide
        val maxHeight = EditorViewModel.backgroundRect.height() / minSide
        val bounds = RectF(left, top, right, bottom)
        val boundsTop = bounds.top
        // The square is pushed back inside [0, maxWidth] × [0, maxHeight]. Past the far edge it
        // moves back by its own size plus the overhang.
        if (boundsTop < 0.0f) {
            bounds.offset(0.0f, -boundsTop)
        } else if (boundsTop > maxHeight - bounds.height()) {
            val delta = bounds.bottom - maxHeight
            bounds.offset(0.0f, -(bounds.height() + delta))
        }
        val boundsLeft = bounds.left
        if (boundsLeft < 0.0f) {
            bounds.offset(-boundsLeft, 0.0f)
        } else if (boundsLeft > maxWidth - bounds.width()) {
            val delta = bounds.right - maxWidth
            bounds.offset(-(bounds.width() + delta), 0.0f)
        }
        // x and y are fractions of the square. Continuing the example, with the square centred at
        // (1.0, 0.5), newPoint(0, 0) is (0.73, 0.23) and newPoint(1, 1) is (1.27, 0.77).
        val finalX = bounds.width() * x + bounds.left
        val finalY = bounds.height() * y + bounds.top
        return PointF(finalX, finalY)
    }

    /**
     * EditState is scoped to this fragment and stored through setViewModel, so getViewModel and
     * the viewModel property return it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val model = ViewModelProvider(this).get(EditState::class.java)
        setViewModel(model)
    }

    /**
     * 30 and 60 pair with the requests in navigateTo. 80 only sends event 102.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            30 -> navigateTo(R.id.destination_image_picker, Bundle().apply { putBoolean("get_photo", true) })
            60 -> navigateTo(R.id.destination_my_images)
            80 -> viewModel.sendEvent(102)
        }
    }

    fun fitCanvasToScreenWidth() {
        mainActivity.refreshLayout()
        if (EditorViewModel.foregroundPhoto != null) {
            val display = mainActivity.getDisplayCompat()
            val point = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val metrics = DisplayMetrics()
                display.getRealMetrics(metrics)
                point.x = metrics.widthPixels
                point.y = metrics.heightPixels
            } else {
                display.getSize(point)
            }
            val screenWidth = point.x.toFloat()
            // The height follows the canvas aspect at full screen width, and the result is centred
            // vertically in the render view.
            val height = screenWidth / (EditorViewModel.backgroundRect.width() / EditorViewModel.backgroundRect.height())
            val top = (renderView.height - height) / 2.0f
            val target = RectF(0.0f, top, screenWidth, height + top)
            val canvasArea = EditorViewModel.backgroundRect.height() * EditorViewModel.backgroundRect.width()
            // Zooms only when the target rect is larger than the current canvas. For example, a
            // 1080-wide screen with a 540×360 canvas gives a 1080×720 target, and 777600 > 194400
            // triggers the zoom.
            if (target.height() * target.width() > canvasArea) {
                renderView.zoomTo(target, 0.5f, null)
            }
        }
    }

    fun handleActionClick(id: Int) {
        // While the please-wait screen is visible, every action is refused with a toast.
        val pleaseWaitScreen: View = mainActivity.binding.pleaseWaitScreen
        if (pleaseWaitScreen.visibility == View.VISIBLE) {
            ImageUtils.showToast(mainActivity, R.string.please_wait)
            return
        }
        // Every action first clears the paths picker.
        clearPathsPicker()
        when (id) {
            android.R.id.home -> onBackPressed()
            R.id.action_bound -> {
                viewModel.boundMode = true
                updateActionButtons()
            }
            R.id.action_brush -> handleToolClick(id)
            R.id.action_cancel -> onCancelAction()
            R.id.action_cancel_bound -> {
                viewModel.boundMode = false
                updateActionButtons()
            }
            R.id.action_canvas_w_and_h -> viewModel.sendEvent(112)
            R.id.action_center_circle -> {
                val width = viewModel.trimFrame.rect.width()
                // The side is the square root of width × height, so the square keeps the frame's
                // area. For example, 400×100 becomes 200×200, and both are 40000.
                val size = sqrt(viewModel.trimFrame.rect.height() * width)
                val frameRect = RectF()
                frameRect.set(viewModel.trimFrame.rect)
                val circleRect = RectF()
                circleRect.set(0.0f, 0.0f, size, size)
                val centerX = frameRect.centerX()
                val centerY = frameRect.centerY()
                circleRect.offset(centerX - circleRect.centerX(), centerY - circleRect.centerY())
                getCanvasTransform().setFrame(circleRect, viewModel.trimFrame.rotation)
                // frameRect is the copy taken before setFrame, so the recorded action has the
                // frame's previous rect.
                val action = renderView.createFrameAction(frameRect, viewModel.trimFrame.rotation)
                mainActivity.getPhoto().addAction(action, false)
                updateActionButtons()
                renderView.invalidate()
            }
            R.id.action_center_crop -> centerPathAction(id)
            R.id.action_center_inside -> centerPathAction(id)
            R.id.action_center_xy -> centerPathAction(id)
            R.id.action_delete -> {
                setToolbarVisible(false)
                // The bitmap is recycled and dropped from the static cache only when no other path
                // uses its cache id. After that, renderView performs the delete.
                if (hasSelectionPath()) {
                    val fill = findSelectedFillPath()
                    if (fill != null && fill.bitmapResId != -1 && mainActivity.getPhoto().isCacheIdUnique(fill.bitmapResId)) {
                        fill.bitmap?.recycle()
                        EditorViewModel.bitmapCache.remove(fill.bitmapResId)
                    }
                }
                renderView.performAction(id)
            }
            R.id.action_eraser -> handleToolClick(id)
            R.id.action_fg_color -> handleToolClick(id)
            R.id.action_hide_paths -> setPathsVisible(false)
            R.id.action_hole -> renderView.toggleHole(viewModel.editingPath, true)
            R.id.action_more -> setToolbarVisible(mainActivity.rvToolbarVer.visibility != View.VISIBLE)
            R.id.action_move -> handleToolClick(id)
            R.id.action_ok -> onOkAction()
            R.id.action_outline_color -> {
                // The current gradient and colours are backed up before entering state 4.
                changeGradientMode(4)
                val model = viewModel
                model.colorEditPending = false
                model.enterState(4)
            }
            R.id.action_outline_width -> viewModel.enterState(1)
            R.id.action_rounded_corner -> viewModel.enterState(2)
            R.id.action_show_paths -> setPathsVisible(true)
            R.id.action_stroke_width -> handleToolClick(id)
            R.id.action_trim_circle -> {
                setToolbarVisible(false)
                openPath(createCirclePath())
            }
            R.id.action_trim_select -> {
                setToolbarVisible(false)
                startTrimSelect()
            }
            R.id.action_trim_square -> {
                setToolbarVisible(false)
                openPath(createRectPath())
            }
            else -> renderView.performAction(id)
        }
    }

    override fun onActionItemClick(id: Int) {
        handleActionClick(id)
    }

    fun handleToolClick(id: Int) {
        when (id) {
            R.id.action_brush -> {
                mainActivity.getPhoto().toolMode = 0
                updateActionButtons()
            }
            // Cancel and OK here only open confirmation dialogs. MainFragmentTask with 1 or 0 does
            // the work on accept.
            R.id.action_cancel -> mainActivity.showConfirmDialog(
                messageRes = R.string.discard_selection_quest,
                onAccept = MainFragmentTask(1, this)
            )
            R.id.action_eraser -> {
                mainActivity.getPhoto().toolMode = 1
                updateActionButtons()
            }
            R.id.action_fg_color -> {
                // The mask colour index cycles and wraps. With three shadow colours, 2 goes to 0.
                // The index is saved under "key_fci".
                val length = mainActivity.getPhoto().shadowColors.size
                mainActivity.getPhoto().maskColorIndex++
                if (mainActivity.getPhoto().maskColorIndex >= length) {
                    mainActivity.getPhoto().maskColorIndex = 0
                }
                // The new index is stored as a preference.
                mainActivity.putPrefInt("key_fci", mainActivity.getPhoto().maskColorIndex)
                renderView.invalidate()
            }
            R.id.action_move -> {
                mainActivity.getPhoto().toolMode = 2
                updateActionButtons()
            }
            R.id.action_ok -> mainActivity.showConfirmDialog(
                messageRes = R.string.finish_selecting_quest,
                onAccept = MainFragmentTask(0, this)
            )
            R.id.action_stroke_width -> setStrokeWidthVisible(!binding.strokeWidthContainer.isEnabled)
            else -> {}
        }
        mainActivity.updateToolbarVerHeight(false)
    }

    override fun onNewIntent(intent: Intent) {
        val uri = ImageUtils.getUriFromIntent(intent)
        if (uri != null) {
            val model = viewModel
            // State 16 is set before processing is launched in viewModelScope.
            model.state.value = 16
            model.viewModelScope.launch { ProcessImageUriTask(model, uri).run() }
        }
    }

    fun processPendingActions() {
        // The loop ends only when a handler leaves the state at −1. Each pass picks the handler
        // that matches the current state.
        while (!viewModel.isState(-1)) {
            val state = viewModel.state.value
            if (state == 53) {
                finishPendingSelection()
            } else if (state == 50) {
                cancelAndReset()
            } else if (state == 51) {
                cancelAndReset()
            } else if (state == 52) {
                discardSelection()
            } else {
                onCancelAction()
            }
        }
        // A pending project is applied only after the loop.
        if (mainActivity.getPhoto().pendingProject != null) {
            mainActivity.applyPendingProject()
        }
    }

    fun updatePreviewBall() {
        val strokeWidth = getStrokeWidth()
        val blur = MainActivity.strokeBlur
        var halfWidth = strokeWidth / 2.0f
        // The half width is capped at 64 and floored at 1 for the blur term. For example, stroke
        // 10 with blur 0.5 gives blurRadius 2.5 and radius 7.5. At scale 2 the ball is 30px plus
        // 4dp.
        if (halfWidth > 64.0f) {
            halfWidth = 64.0f
        }
        val blurRadius = (if (halfWidth < 1.0f) 1.0f else halfWidth) * blur
        val radius = getStrokeWidth() / 2.0f + blurRadius
        val ballSize = ceil(radius * EditorViewModel.scale * 2).toInt()
        val size = 4.dpToPx(mainActivity) + ballSize
        val layoutParams = binding.previewBall.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        binding.previewBall.layoutParams = layoutParams
        binding.previewBall.setPathThickness(strokeWidth)
    }

    /**
     * Registers every action item once. updateActionButtons and updateUndoRedoState look these ids
     * up with !!, so an id used there has to be added here.
     */
    override fun setupActionButtons() {
        super.setupActionButtons()
        buttonBar.addButton(R.id.action_undo, R.drawable.ic_undo_24, R.string.undo)
        buttonBar.addButton(R.id.action_redo, R.drawable.ic_redo_24, R.string.redo)
        buttonBar.addButton(R.id.action_ok, R.drawable.ic_ok_green_24, R.string.ok)
        buttonBar.addButton(R.id.action_cancel, R.drawable.ic_clear_red_24, R.string.cancel)
        buttonBar.addButton(R.id.action_delete, R.drawable.ic_delete_24, R.string.delete)
        buttonBar.addButton(R.id.action_center_circle, R.drawable.ic_center_circle_24, R.string.circle)
        buttonBar.addButton(R.id.action_outline_color, R.drawable.ic_stroke_color_24, R.string.outline_color)
        buttonBar.addButton(R.id.action_rounded_corner, R.drawable.ic_rounded_corner_24, R.string.rounded_corners)
        buttonBar.addButton(R.id.action_fg_color, R.drawable.ic_change_fg_color_24, R.string.mask_color)
        buttonBar.addButton(R.id.action_eraser, R.drawable.ic_eraser_24, R.string.eraser)
        buttonBar.addButton(R.id.action_brush, R.drawable.ic_brush_24, R.string.brush)
        buttonBar.addButton(R.id.action_move, R.drawable.ic_move_24, R.string._move)
        buttonBar.addButton(R.id.action_outline_width, R.drawable.ic_outline_width_24, R.string.outline_width)
        buttonBar.addButton(R.id.action_stroke_width, R.drawable.ic_outline_width_24, R.string.stroke_width)
        buttonBar.addButton(R.id.action_trim_square, R.drawable.ic_trim_square_24, R.string.trim_square)
        buttonBar.addButton(R.id.action_trim_circle, R.drawable.ic_trim_circle_24, R.string.trim_circle)

        buttonBar.addButton(R.id.action_bound, R.drawable.ic_bound_24, R.string.child)
        buttonBar.addButton(R.id.action_cancel_bound, R.drawable.ic_cancel_bound_24, R.string.child)
        buttonBar.addButton(R.id.action_hole, R.drawable.ic_hole_24, R.string.hole)
        buttonBar.addButton(R.id.action_cancel_hole, R.drawable.ic_cancel_hole_24, R.string.cancel_hole)
        buttonBar.addButton(R.id.action_large_arc, R.drawable.ic_large_arc_24, R.string.large_arc)
        buttonBar.addButton(R.id.action_short_arc, R.drawable.ic_short_arc_24, R.string.short_arc)
        buttonBar.addButton(R.id.action_show_paths, R.drawable.ic_show_paths_24, R.string.show_paths)
        buttonBar.addButton(R.id.action_hide_paths, R.drawable.ic_hide_paths_24, R.string.hide_paths)

        buttonBar.addButton(R.id.action_center_crop, R.drawable.ic_center_crop_24, R.string.center_crop)
        buttonBar.addButton(R.id.action_center_inside, R.drawable.ic_center_inside_24, R.string.center_inside)
        buttonBar.addButton(R.id.action_center_xy, R.drawable.ic_center_xy_24, R.string.center_xy)
        buttonBar.addButton(R.id.action_canvas_w_and_h, R.drawable.ic_canvas_w_and_h_24, R.string.width_and_height)
        buttonBar.addButton(R.id.action_more, R.drawable.ic_more_24, R.string.more)
    }

    /**
     * True only when at least two paths are selected and the second one is a BitmapPath.
     */
    fun hasSelectionPath(): Boolean {
        return viewModel.selectedPaths.size > 1 && viewModel.selectedPaths[1] is BitmapPath
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fr_main, group, false)
        // Each lookup sets missingId first, so the exception names the first view that was not
        // found. The labelled do-while(false) with break acts as a jump to the throw.
        var missingId = R.id.bottom_buttons
        bind@ do {
            missingId = R.id.bottom_buttons
            val bottomButtons = view.findViewById<LinearLayout>(R.id.bottom_buttons) ?: break@bind
            missingId = R.id.but_export
            val butExport = view.findViewById<ImageButton>(R.id.but_export) ?: break@bind
            missingId = R.id.but_trim_circle
            val butTrimCircle = view.findViewById<ImageButton>(R.id.but_trim_circle) ?: break@bind
            missingId = R.id.but_trim_path
            val butTrimPath = view.findViewById<ImageButton>(R.id.but_trim_path) ?: break@bind
            missingId = R.id.but_trim_select
            val butTrimSelect = view.findViewById<ImageButton>(R.id.but_trim_select) ?: break@bind
            missingId = R.id.but_trim_square
            val butTrimSquare = view.findViewById<ImageButton>(R.id.but_trim_square) ?: break@bind
            missingId = R.id.color_picker
            val colorPicker = view.findViewById<ColorPicker>(R.id.color_picker) ?: break@bind
            missingId = R.id.color_picker_container
            val colorPickerContainer = view.findViewById<LinearLayout>(R.id.color_picker_container) ?: break@bind
            missingId = R.id.color_picker_gradient
            val colorPickerGradient = view.findViewById<ImageButton>(R.id.color_picker_gradient) ?: break@bind
            missingId = R.id.color_picker_swap_bars
            val colorPickerSwapBars = view.findViewById<ImageButton>(R.id.color_picker_swap_bars) ?: break@bind
            missingId = R.id.gear
            val gear = view.findViewById<ImageButton>(R.id.gear) ?: break@bind
            missingId = R.id.gradient_cont
            val gradientCont = view.findViewById<ConstraintLayout>(R.id.gradient_cont) ?: break@bind
            missingId = R.id.hash_tag
            val hashTag = view.findViewById<TextView>(R.id.hash_tag) ?: break@bind
            missingId = R.id.html_color
            val htmlColor = view.findViewById<EditText>(R.id.html_color) ?: break@bind
            // The root is cast to ConstraintLayout and passed twice: once as the binding root and
            // once as mainLayout.
            val mainLayout = view as ConstraintLayout
            missingId = R.id.path_arc
            val pathArc = view.findViewById<ImageButton>(R.id.path_arc) ?: break@bind
            missingId = R.id.path_cubic
            val pathCubic = view.findViewById<ImageButton>(R.id.path_cubic) ?: break@bind
            missingId = R.id.path_line
            val pathLine = view.findViewById<ImageButton>(R.id.path_line) ?: break@bind
            missingId = R.id.path_quadratic
            val pathQuadratic = view.findViewById<ImageButton>(R.id.path_quadratic) ?: break@bind
            missingId = R.id.paths_container
            val pathsContainer = view.findViewById<LinearLayout>(R.id.paths_container) ?: break@bind
            missingId = R.id.preview_ball
            val previewBall = view.findViewById<PreviewBall>(R.id.preview_ball) ?: break@bind
            missingId = R.id.radio_group_gradient_type
            val radioGroupGradientType = view.findViewById<RadioGroup>(R.id.radio_group_gradient_type) ?: break@bind
            missingId = R.id.radio_linear
            val radioLinear = view.findViewById<RadioButton>(R.id.radio_linear) ?: break@bind
            missingId = R.id.radio_radial
            val radioRadial = view.findViewById<RadioButton>(R.id.radio_radial) ?: break@bind
            missingId = R.id.radio_sweep
            val radioSweep = view.findViewById<RadioButton>(R.id.radio_sweep) ?: break@bind
            missingId = R.id.recycler_view_gradient_points
            val recyclerViewGradientPoints =
                view.findViewById<RecyclerView>(R.id.recycler_view_gradient_points) ?: break@bind
            missingId = R.id.render_view
            val renderView = view.findViewById<RenderView>(R.id.render_view) ?: break@bind
            missingId = R.id.ruler
            val ruler = view.findViewById<RulerDecimal>(R.id.ruler) ?: break@bind
            missingId = R.id.rv_paths_picker
            val rvPathsPicker = view.findViewById<RecyclerView>(R.id.rv_paths_picker) ?: break@bind
            missingId = R.id.stroke_blur_slider
            val strokeBlurSlider = view.findViewById<SeekBar>(R.id.stroke_blur_slider) ?: break@bind
            missingId = R.id.stroke_width_cancel
            val strokeWidthCancel = view.findViewById<ImageButton>(R.id.stroke_width_cancel) ?: break@bind
            missingId = R.id.stroke_width_checkbox
            val strokeWidthCheckbox = view.findViewById<CheckBox>(R.id.stroke_width_checkbox) ?: break@bind
            missingId = R.id.stroke_width_container
            val strokeWidthContainer =
                view.findViewById<ConstraintLayout>(R.id.stroke_width_container) ?: break@bind
            missingId = R.id.stroke_width_ok
            val strokeWidthOk = view.findViewById<ImageButton>(R.id.stroke_width_ok) ?: break@bind
            missingId = R.id.stroke_width_slider
            val strokeWidthSlider = view.findViewById<SeekBar>(R.id.stroke_width_slider) ?: break@bind
            // All the views are bound together. onCreateView returns only after both _binding and
            // binding are set.
            _binding = MainScreenBinding(
                mainLayout, bottomButtons, butExport,
                butTrimCircle, butTrimPath, butTrimSelect, butTrimSquare,
                colorPicker, colorPickerContainer, colorPickerGradient, colorPickerSwapBars,
                gear, gradientCont, hashTag, htmlColor, mainLayout,
                pathArc, pathCubic, pathLine, pathQuadratic,
                pathsContainer, previewBall, radioGroupGradientType, radioLinear,
                radioRadial, radioSweep, recyclerViewGradientPoints, renderView,
                ruler, rvPathsPicker, strokeBlurSlider, strokeWidthCancel, strokeWidthCheckbox,
                strokeWidthContainer, strokeWidthOk, strokeWidthSlider
            )
            binding = _binding!!
            return binding.mainLayout
        } while (false)
        // Reached only through a break, meaning a required view was missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun showColorPicker(
        color: Int,
        showGradient: Boolean,
        showGradientButton: Boolean,
        showHtmlEntry: Boolean
    ) {
        // While a path is being edited, the photo's cleanupTasks are cancelled before the picker
        // opens.
        if (viewModel.editingPath != null) {
            mainActivity.getPhoto().cancelTasks(mainActivity.getPhoto().cleanupTasks)
        }
        binding.colorPickerContainer.fadeIn()
        if (showGradient) {
            binding.gradientCont.showView()
        } else {
            binding.gradientCont.hideView()
        }
        binding.colorPickerGradient.setVisibility(showGradientButton)
        binding.htmlColor.setVisibility(showHtmlEntry)
        binding.hashTag.setVisibility(showHtmlEntry)
        binding.colorPicker.applyColor(color, true)
        // The colour is applied at once and again through a posted FragmentPostRunnable, which
        // runs later on the UI thread.
        binding.colorPicker.post(FragmentPostRunnable(this, color))
        binding.htmlColor.setText(toHexLabel(color))
        updateGradientIcon()
    }

    fun showGradientPoints() {
        setToolbarVisible(false)
        if (viewModel.gradientEnabled) {
            var gradient: GradientSettings? = null
            // The first selected path that is not hidden sets the gradient type radio and the
            // adapter's stop count.
            for (path in viewModel.selectedPaths) {
                if (path.hidden) {
                    continue
                }
                gradient = if (viewModel.isOutlineMode()) path.outlineGradient else path.fillGradient
                break
            }
            if (gradient != null) {
                checkGradientType(gradient)
                val count = gradient.colors.size
                val index = viewModel.gradientIndex
                val adapter = getGradientAdapter()
                adapter.count = count
                adapter.selected = index
                adapter.notifyDataSetChanged()
            }
        }
        setBottomButtonsVisible(false)
        val path = getCurrentPath()
        val color: Int
        if (viewModel.gradientEnabled) {
            val gradient = if (viewModel.isOutlineMode()) path.outlineGradient!! else path.fillGradient!!
            // The stop index is clamped to the last stop. With 3 stops, index 5 shows stop 2.
            val index = if (viewModel.gradientIndex < gradient.colors.size) {
                viewModel.gradientIndex
            } else {
                gradient.colors.size - 1
            }
            color = gradient.colors[index]
        } else {
            color = if (viewModel.isOutlineMode()) path.strokeColor else path.fillColor
        }
        // The picker shows gradient controls only in gradient mode. The gradient button and the
        // hex entry always show.
        showColorPicker(color, viewModel.gradientEnabled, true, true)
        updateActionButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Fades in to the dp60 height only if the bar is not visible yet, and collapses only if it is.
     */
    fun setBottomButtonsVisible(visible: Boolean) {
        val bottomButtons: View = binding.bottomButtons
        if (visible) {
            if (bottomButtons.visibility != View.VISIBLE) {
                val height = resources.getDimensionPixelSize(R.dimen.dp60)
                binding.bottomButtons.fadeInView(height)
            }
        } else if (bottomButtons.visibility == View.VISIBLE) {
            binding.bottomButtons.animateCollapse()
        }
    }

    fun setStrokeWidthVisible(visible: Boolean) {
        if (visible) {
            binding.strokeWidthContainer.fadeIn()
            savedStrokeWidth = MainActivity.strokeWidth
            savedStrokeBlur = MainActivity.strokeBlur
            // The slider stores 100 × √width. For example, width 2.25 gives progress 150, and the
            // slider max of 200 set in onViewCreated corresponds to width 4.
            val progress = (sqrt(MainActivity.strokeWidth) * 100).toInt()
            binding.strokeWidthSlider.progress = progress
            binding.strokeWidthCheckbox.isChecked = mainActivity.getPhoto().snapToGrid
        } else {
            binding.strokeWidthContainer.fadeOut()
        }
        if (visible) {
            binding.previewBall.fadeIn()
            binding.previewBall.setScaleFactor(EditorViewModel.scale)
            binding.previewBall.setPathThickness(getStrokeWidth())
            binding.previewBall.setColor(-1)
            // While the panel is open, the preview ball follows zoom changes through this
            // listener. Hiding the panel removes it.
            renderView.setOnScaleFactorUpdated(PreviewScaleFunction(this))
            updatePreviewBall()
        } else {
            val previewBall: View = binding.previewBall
            if (previewBall.visibility == View.VISIBLE) {
                binding.previewBall.fadeOut()
                renderView.setOnScaleFactorUpdated(null)
            }
        }
        updateActionButtons()
    }

    /**
     * true shows the main menu and calls updateDrawerLock(true). false hides the menu.
     */
    fun setUndoRedoEnabled(enabled: Boolean) {
        if (enabled) {
            mainActivity.showMainMenu()
            mainActivity.updateDrawerLock(true)
        } else {
            mainActivity.hideMainMenu()
        }
    }

    fun setPathsVisible(visible: Boolean) {
        val pathsContainer: View = binding.pathsContainer
        if (visible) {
            if (pathsContainer.visibility != View.VISIBLE) {
                val height = resources.getDimensionPixelSize(R.dimen.dp56)
                binding.pathsContainer.fadeInView(height)
            }
        } else if (pathsContainer.visibility == View.VISIBLE) {
            binding.pathsContainer.animateCollapse()
        }
        updateActionButtons()
    }

    /**
     * Passes the flag through to the activity's vertical toolbar height.
     */
    fun setToolbarVisible(visible: Boolean) {
        mainActivity.updateToolbarVerHeight(visible)
    }

    fun setupRuler(from: Int, to: Int, step: Int, current: Int, onChange: (RulerDecimal, Float) -> Unit) {
        val ruler = binding.ruler
        val fromValue = from.toFloat()
        val toValue = to.toFloat()
        val stepValue = step.toFloat()
        // smallest power of ten that makes each value whole
        var fromMultiplier = 1.0f
        var scaled = fromValue * 1.0f
        while (scaled - scaled.toInt() != 0.0f) {
            fromMultiplier *= 10.0f
            scaled = fromValue * fromMultiplier
        }
        // The ruler's multiplier becomes the largest power of ten that any of the three loops
        // reached.
        ruler.multiplier = fromMultiplier
        var toMultiplier = 1.0f
        scaled = toValue * 1.0f
        while (scaled - scaled.toInt() != 0.0f) {
            toMultiplier *= 10.0f
            scaled = toValue * toMultiplier
        }
        if (toMultiplier > ruler.multiplier) {
            ruler.multiplier = toMultiplier
        }
        var stepMultiplier = 1.0f
        scaled = stepValue * 1.0f
        while (scaled - scaled.toInt() != 0.0f) {
            stepMultiplier *= 10.0f
            scaled = stepValue * stepMultiplier
        }
        if (stepMultiplier > ruler.multiplier) {
            ruler.multiplier = stepMultiplier
        }
        // decimals counts how many times 10 fits into the multiplier. For example, a multiplier of
        // 100 gives 2 decimals, and a from of 1 then becomes minValue 100.
        ruler.decimals = 0
        var power = 10.0f
        var multiplier: Float
        while (true) {
            multiplier = ruler.multiplier
            if (multiplier / power < 1.0f) {
                break
            }
            ruler.decimals++
            power *= 10.0f
        }
        ruler.minValue = (fromValue * multiplier).toInt()
        ruler.maxValue = (toValue * multiplier).toInt()
        ruler.valueStep = (stepValue * multiplier).toInt()
        ruler.clampScroll()
        ruler.requestLayout()
        // The change listener is attached before the current value is set. Opening the ruler also
        // hides the bottom buttons.
        binding.ruler.setOnVisibleValueChanged(onChange)
        binding.ruler.setCurrentValue(current.toFloat())
        binding.ruler.fadeIn()
        setBottomButtonsVisible(false)
        updateActionButtons()
    }

    fun applyGradientToSelection(gradient: GradientSettings?, outline: Boolean) {
        // State 6 puts the gradient on the background path and its shadow copy. Otherwise only
        // top-level selected paths, and their shadow copies, get it.
        if (viewModel.isState(6)) {
            mainActivity.getPhoto().getBackgroundPath().fillGradient = gradient
            val shadow = mainActivity.getPhoto().getBackgroundPath().shadow
            if (shadow != null) {
                shadow.fillGradient = gradient
            }
        } else {
            // outline picks the stroke gradient. Children are skipped in both modes.
            for (path in viewModel.selectedPaths) {
                if (outline) {
                    if (!path.hasParent()) {
                        path.outlineGradient = gradient
                        val shadow = path.shadow ?: continue
                        shadow.outlineGradient = gradient
                    }
                    continue
                }
                if (!path.hasParent()) {
                    path.fillGradient = gradient
                    val shadow = path.shadow ?: continue
                    shadow.fillGradient = gradient
                }
            }
        }
    }

    /**
     * Hides each selected path's linked path. unmarkSelectedAsHidden shows them again.
     */
    fun markSelectedAsHidden() {
        for (path in viewModel.selectedPaths) {
            val linked = path.linkedPath ?: continue
            linked.hidden = true
        }
    }

    /**
     * Backs up the current colors and gives the edited path its own gradient copy;
     * mode 3 edits the fill, 4 the outline, any other value the background
     */
    fun changeGradientMode(mode: Int) {
        // With a selection, backups are taken only for modes 3 and 4. Without one, any other mode
        // backs up the background's fill gradient onto the current path.
        markSelectedAsHidden()
        if (viewModel.selectedPaths.isNotEmpty()) {
            if (mode == 3) {
                for (path in viewModel.selectedPaths) {
                    path.savedGradient = path.fillGradient
                }
            } else if (mode == 4) {
                for (path in viewModel.selectedPaths) {
                    path.savedGradient = path.outlineGradient
                }
            }
        } else {
            val path = getCurrentPath()
            when (mode) {
                3 -> path.savedGradient = path.fillGradient
                4 -> path.savedGradient = path.outlineGradient
                else -> path.savedGradient = mainActivity.getPhoto().getBackgroundPath().fillGradient
            }
        }
        // The live gradient is replaced by a copy, so edits change the copy and cancel can restore
        // the saved original.
        val path = getCurrentPath()
        var gradient: GradientSettings? = null
        when (mode) {
            3 -> {
                gradient = path.fillGradient?.copy()
                path.fillGradient = gradient
            }
            4 -> {
                gradient = path.outlineGradient?.copy()
                path.outlineGradient = gradient
            }
            else -> {
                gradient = mainActivity.getPhoto().getBackgroundPath().fillGradient?.copy()
                mainActivity.getPhoto().getBackgroundPath().fillGradient = gradient
            }
        }
        // Gradient mode is on only if the current path had a gradient for this mode. The copy is
        // then shared with the whole selection.
        viewModel.gradientEnabled = gradient != null
        if (viewModel.selectedPaths.isNotEmpty() && viewModel.gradientEnabled) {
            applyGradientToSelection(gradient, mode == 4)
        }
        // With a selection and a mode other than 3 or 4, no colour backup is taken.
        if (viewModel.selectedPaths.isNotEmpty()) {
            if (mode == 3) {
                for (entry in viewModel.selectedPaths) {
                    entry.savedColor = entry.fillColor
                }
            } else if (mode == 4) {
                for (entry in viewModel.selectedPaths) {
                    entry.savedColor = entry.strokeColor
                }
            }
        } else {
            val current = getCurrentPath()
            when (mode) {
                3 -> current.savedColor = current.fillColor
                4 -> current.savedColor = current.strokeColor
                else -> current.savedColor = current.fillColor
            }
        }
    }

    /**
     * Drops the clone mask and the selection, shows the bottom bar again and resets the view-model
     * status.
     */
    fun discardSelection() {
        mainActivity.getPhoto().clearCloneMask()
        viewModel.editingPath = null
        mainActivity.getPhoto().clearSelection()
        setBottomButtonsVisible(true)
        renderView.invalidate()
        viewModel.resetStatus()
    }

    /**
     * Resets the project, hides the frame, clears the editing path, then sends event 109.
     */
    fun resetCanvas() {
        mainActivity.resetProject()
        val view = renderView
        view.ca.setFrameVisible(false)
        view.invalidate()
        viewModel.editingPath = null
        updateActionButtons()
        viewModel.sendEvent(109)
    }

    fun finishPendingSelection() {
        setToolbarVisible(false)
        // Iterates over a copy, so paths other than BitmapPath can be removed from the live list
        // during the loop.
        for (path in ArrayList(mainActivity.getPhoto().paths)) {
            if (path !is BitmapPath) {
                mainActivity.getPhoto().paths.remove(path)
            }
        }
        mainActivity.getPhoto().clearSelection()
        viewModel.boundMode = false
        viewModel.editingPath = null
        setPathsVisible(false)
        setBottomButtonsVisible(true)
        // Nothing of the cancelled trim is left to undo or redo, as after OK.
        mainActivity.getPhoto().clearTasks()
        viewModel.resetStatus()
    }

    fun startTrimSelect() {
        disableRuler(true)
        val photo = mainActivity.getPhoto()
        val width = EditorViewModel.canvasWidth.toInt()
        val height = EditorViewModel.canvasHeight.toInt()
        // The mask is sized to the canvas in whole pixels, with the fractions dropped.
        photo.cloneMask = MaskRenderer(width, height)
        // A merge bitmap, if present, is drawn into all three mask canvases after each is cleared.
        // It is then recycled and dropped.
        if (mainActivity.getPhoto().mergeBitmap != null) {
            val mask = mainActivity.getPhoto().cloneMask!!
            val bitmap = mainActivity.getPhoto().mergeBitmap!!
            mask.tempCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            mask.tempCanvas?.drawBitmap(bitmap, 0.0f, 0.0f, null)
            mask.maskCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            mask.maskCanvas?.drawBitmap(bitmap, 0.0f, 0.0f, null)
            mask.dynMaskCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            mask.dynMaskCanvas?.drawBitmap(bitmap, 0.0f, 0.0f, null)
            mainActivity.getPhoto().mergeBitmap!!.recycle()
            mainActivity.getPhoto().mergeBitmap = null
        }
        // The clone mask state is set to 2 and the tool mode to 1 before the buttons are rebuilt.
        mainActivity.getPhoto().cloneMaskState = 2
        mainActivity.getPhoto().toolMode = 1
        updateActionButtons()
        renderView.invalidate()
        // The hint shows until the user presses OK once, which stores false under "key_sch". The
        // default is true.
        if (mainActivity.getPrefBoolean("key_sch", true)) {
            val activity = mainActivity
            activity.showInfoDialog(
                activity.getString(R.string.select_region),
                activity.getString(R.string.drag_over_target_area),
                activity.getString(R.string.ok),
                null,
                R.drawable.ic_trim_select_24,
                { mainActivity.putPrefBoolean("key_sch", false) },
                null,
                null,
                false
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // With no foreground photo and no restore pending, the editor has nothing to show and
        // exits.
        if (EditorViewModel.foregroundPhoto == null && !mainActivity.getPhoto().restorePending) {
            onExitConfirmed()
            return
        }
        if (mainActivity.getPhoto().restorePending) {
            // The flag is cleared before the session load is launched, so a second resume does not
            // start it again.
            mainActivity.getPhoto().restorePending = false
            val photo = mainActivity.getPhoto()
            photo.progressLive.value = 1
            photo.viewModelScope.launch { photo.loadSessionAsync() }
        } else if (mainActivity.getPhoto().pendingProject != null) {
            processPendingActions()
        } else if (mainActivity.sessionRestorePending) {
            mainActivity.sessionRestorePending = false
            // Session restore runs once the lifecycle is at least CREATED, and its flag is cleared
            // first.
            lifecycleScope.launchWhenCreated { SessionRestoreCoroutine(this@MainFragment, null).invokeSuspend(Unit) }
        }
    }

    /**
     * Shows the bottom bar, clears the editing path and the selection, disables the ruler, clears
     * the photo's task lists, and resets the status.
     */
    fun cancelAndReset() {
        setBottomButtonsVisible(true)
        viewModel.editingPath = null
        mainActivity.getPhoto().clearSelection()
        disableRuler(true)
        mainActivity.getPhoto().clearTasks()
        renderView.invalidate()
        viewModel.resetStatus()
    }

    /**
     * Shows the action buttons that fit the current state and selection
     */
    fun updateActionButtons() {
        // mainActivity is used below, so nothing is done while detached.
        if (!isAdded) {
            return
        }
        val map: Map<Int, ActionItem> = mainActivity.actionItems
        // Every item is hidden first. Exactly one branch below then turns items back on, checked
        // in order: states 51, 50, 52, 53, ruler, canvas resize, idle, and finally the open colour
        // picker.
        for (entry in mainActivity.actionItems.entries) {
            entry.value.visible = false
        }
        for (path in viewModel.selectedPaths) {
            if (isGrayColor(path.strokeColor) && isGrayColor(path.fillColor)) {
                if (path.outlineGradient?.allColorsOpaque() != false) {
                    path.fillGradient?.allColorsOpaque()
                }
            }
        }
        if (viewModel.isState(51)) {
            map[R.id.action_undo]!!.visible = true
            map[R.id.action_redo]!!.visible = true
            map[R.id.action_ok]!!.visible = true
            map[R.id.action_cancel]!!.visible = true
            setUndoRedoEnabled(false)
            map[R.id.action_rounded_corner]!!.visible = true
        } else if (viewModel.isState(50)) {
            map[R.id.action_undo]!!.visible = true
            map[R.id.action_redo]!!.visible = true
            map[R.id.action_ok]!!.visible = true
            map[R.id.action_cancel]!!.visible = true
            setUndoRedoEnabled(false)
            // The width-to-height ratio is rounded to thousandths with Math.rint, which rounds
            // halves to even. 401×400 gives 1002 and shows the circle item. 400.2×400 gives
            // 1000.5, which rounds to 1000 and hides it.
            val ratio = Math.rint(
                (viewModel.trimFrame.rect.width() / viewModel.trimFrame.rect.height() * 1000).toDouble()
            ).toFloat().toInt()
            map[R.id.action_center_circle]!!.visible = ratio != 1000
        } else if (viewModel.isState(52)) {
            // In state 52 nothing is shown while the stroke panel is open.
            if (!binding.strokeWidthContainer.isEnabled) {
                map[R.id.action_undo]!!.visible = true
                map[R.id.action_redo]!!.visible = true
                map[R.id.action_ok]!!.visible = true
                map[R.id.action_cancel]!!.visible = true
                setUndoRedoEnabled(false)
                // The eraser item reads the static EditorViewModel.toolMode. The brush item reads
                // the photo's toolMode.
                map[R.id.action_eraser]!!.visible = EditorViewModel.toolMode != 1
                map[R.id.action_brush]!!.visible = mainActivity.getPhoto().toolMode != 0
                map[R.id.action_move]!!.visible = true
                map[R.id.action_stroke_width]!!.visible = true
                map[R.id.action_fg_color]!!.visible = true
            }
        } else if (viewModel.isState(53)) {
            map[R.id.action_undo]!!.visible = true
            map[R.id.action_redo]!!.visible = true
            map[R.id.action_ok]!!.visible = true
            map[R.id.action_cancel]!!.visible = true
            setUndoRedoEnabled(false)
            map[R.id.action_hide_paths]!!.visible = binding.pathsContainer.isEnabled
            map[R.id.action_show_paths]!!.visible = !binding.pathsContainer.isEnabled
            // Delete shows only when the photo has more than one path. The arc items show only for
            // an EllipseArcPath, each offering the other arc size.
            if (viewModel.editingPath != null) {
                map[R.id.action_delete]!!.visible = mainActivity.getPhoto().paths.size > 1
                map[R.id.action_cancel_bound]!!.visible = viewModel.boundMode
                map[R.id.action_hole]!!.visible = viewModel.boundMode
                map[R.id.action_bound]!!.visible = !viewModel.boundMode
                val editing = viewModel.editingPath
                val arc = if (editing is EllipseArcPath) editing else null
                if (arc != null) {
                    map[R.id.action_short_arc]!!.visible = arc.largeArc
                    map[R.id.action_large_arc]!!.visible = !arc.largeArc
                }
            }
            // Bound mode tints the paths panel with a fixed colour. Otherwise rulerBg is used,
            // with the deprecated getColor overload below API 23.
            if (viewModel.boundMode && viewModel.editingPath != null) {
                binding.pathsContainer.setBackgroundColor(-12316365)
            } else {
                val pathsContainer = binding.pathsContainer
                val context = mainActivity
                pathsContainer.setBackgroundColor(
                    if (Build.VERSION.SDK_INT >= 23) {
                        context.resources.getColor(R.color.rulerBg, null)
                    } else {
                        context.resources.getColor(R.color.rulerBg)
                    }
                )
            }
        } else if (binding.ruler.isEnabled) {
            setUndoRedoEnabled(false)
            map[R.id.action_ok]!!.visible = true
            map[R.id.action_cancel]!!.visible = true
        } else if (mainActivity.getPhoto().resizingCanvas) {
            map[R.id.action_undo]!!.visible = true
            map[R.id.action_redo]!!.visible = true
            map[R.id.action_ok]!!.visible = true
            map[R.id.action_cancel]!!.visible = true
            setUndoRedoEnabled(false)
            if (mainActivity.getPhoto().resizingCanvas) {
                map[R.id.action_canvas_w_and_h]!!.visible = true
            }
        } else if (!binding.colorPickerContainer.isEnabled && !viewModel.colorEditPending) {
            if (viewModel.selectionActive) {
                setUndoRedoEnabled(false)
                val path = getCurrentPath()
                val isFill = path is BitmapPath
                // −1024 marks the path findCropPath looks for, and −2048 the one findImageFill
                // looks for. Each gets its own set of items.
                val untouchedImage = isFill && (path as BitmapPath).bitmapResId == -1024
                val imageFill = isFill && (path as BitmapPath).bitmapResId == -2048
                if (untouchedImage) {
                    map[R.id.action_undo]!!.visible = true
                    map[R.id.action_redo]!!.visible = true
                    map[R.id.action_ok]!!.visible = true
                    map[R.id.action_cancel]!!.visible = true
                    // Outline width is offered only when several paths are selected. Outline
                    // colour is offered only when the outline has width.
                    map[R.id.action_outline_width]!!.visible = viewModel.selectedPaths.size > 1
                    map[R.id.action_outline_color]!!.visible = path.outlineWidth > 0.0f
                } else if (imageFill) {
                    map[R.id.action_undo]!!.visible = true
                    map[R.id.action_redo]!!.visible = true
                    map[R.id.action_ok]!!.visible = true
                    map[R.id.action_cancel]!!.visible = true
                    map[R.id.action_center_crop]!!.visible = true
                    map[R.id.action_center_inside]!!.visible = true
                    map[R.id.action_center_xy]!!.visible = true
                } else if (hasSelectionPath()) {
                    map[R.id.action_outline_width]!!.visible = true
                    map[R.id.action_outline_color]!!.visible = true
                } else {
                    map[R.id.action_outline_color]!!.visible = true
                    map[R.id.action_outline_width]!!.visible = true
                }
            } else if (viewModel.editingPath != null) {
                setUndoRedoEnabled(false)
                map[R.id.action_undo]!!.visible = true
                map[R.id.action_redo]!!.visible = true
                map[R.id.action_ok]!!.visible = true
                map[R.id.action_cancel]!!.visible = true
            } else if (mainActivity.getPhoto().paths.size > 0) {
                setUndoRedoEnabled(true)
                map[R.id.action_undo]!!.visible = true
                map[R.id.action_redo]!!.visible = true
            } else {
                setUndoRedoEnabled(true)
                map[R.id.action_undo]!!.visible = true
                map[R.id.action_redo]!!.visible = true
            }
        } else {
            setUndoRedoEnabled(false)
            map[R.id.action_ok]!!.visible = true
            map[R.id.action_cancel]!!.visible = true
        }
        // Runs after every branch. Undo and redo enablement follows the task lists, then the
        // toolbar and the title are refreshed.
        updateUndoRedoState()
        mainActivity.updateToolbarActions(false)
        updateTitle()
    }

    /**
     * The reverse of markSelectedAsHidden.
     */
    fun unmarkSelectedAsHidden() {
        for (path in viewModel.selectedPaths) {
            val linked = path.linkedPath ?: continue
            linked.hidden = false
        }
    }

    /**
     * The image fill's bounds and the trim frame rect are set to the same rect so they stay in
     * step.
     */
    fun setSelectedRect(rectF: RectF) {
        val imageFill = findImageFill()
        if (imageFill != null) {
            imageFill.setBounds(rectF)
            viewModel.trimFrame.rect.set(rectF)
            renderView.invalidate()
        }
    }

    /**
     * Returns the first bitmap path marked −2048, or null.
     */
    fun findImageFill(): BitmapPath? {
        for (path in mainActivity.getPhoto().paths) {
            if (path is BitmapPath && path.bitmapResId == -2048) {
                return path
            }
        }
        return null
    }

    /**
     * Shows the close-gradient icon while a gradient is on, and the gradient icon otherwise.
     */
    fun updateGradientIcon() {
        if (viewModel.gradientEnabled) {
            binding.colorPickerGradient.setImageResource(R.drawable.ic_close_gradient_24)
        } else {
            binding.colorPickerGradient.setImageResource(R.drawable.ic_gradient_24)
        }
    }

    /**
     * The path editor owned by the render view.
     */
    fun getCanvasTransform(): PathEditor {
        return renderView.ca
    }

    /**
     * Shows the colour-palette icon while the picker is in gray mode, and the gray-palette icon
     * otherwise.
     */
    fun updateGrayPaletteIcon() {
        if (binding.colorPicker.grayMode) {
            binding.colorPickerSwapBars.setImageResource(R.drawable.ic_color_palette_24)
        } else {
            binding.colorPickerSwapBars.setImageResource(R.drawable.ic_gray_palette_24)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Action items are registered first, because the observers and updateTitle below can reach
        // updateActionButtons, which looks items up with !!.
        setupActionButtons()
        mainActivity.currentFragment = this
        updateTitle()
        mainActivity.showMainMenu()
        mainActivity.setNavGroupsVisible(true, R.id.menu_group_2, R.id.menu_group_3)
        mainActivity.updateDrawerLock(true)
        viewModel.state.observe(viewLifecycleOwner, ToolActionObserver(this))
        viewModel.progress.observe(viewLifecycleOwner, ToolbarActionObserver(this))
        // All panels start closed, since the rest of the class reads isEnabled as open.
        binding.ruler.isEnabled = false
        binding.colorPickerContainer.isEnabled = false
        binding.strokeWidthContainer.isEnabled = false
        binding.rvPathsPicker.isEnabled = false
        binding.pathsContainer.isEnabled = false
        // Below API 18 the render view draws with a software layer.
        if (Build.VERSION.SDK_INT < 18) {
            renderView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        val trimListener = TrimToolClickListener(this)
        binding.butTrimSquare.setOnClickListener(trimListener)
        binding.butTrimCircle.setOnClickListener(trimListener)
        binding.butTrimSelect.setOnClickListener(trimListener)
        binding.butTrimPath.setOnClickListener(trimListener)
        binding.butExport.setOnClickListener(trimListener)
        // A max of 200 matches the √width × 100 mapping used in setStrokeWidthVisible.
        binding.strokeWidthSlider.max = 200
        val widthRoot = sqrt(MainActivity.strokeWidth)
        val hundred = 100f
        // The blur slider shows blur × 100.
        binding.strokeWidthSlider.progress = (widthRoot * hundred).toInt()
        val blurProgress = (MainActivity.strokeBlur * hundred).toInt()
        binding.strokeBlurSlider.progress = blurProgress
        binding.strokeWidthCheckbox.isChecked = mainActivity.getPhoto().snapToGrid
        binding.strokeWidthCheckbox.setOnClickListener(ShowCheckListener(this))
        val seekBarListener = StrokeSeekBarListener(this)
        binding.strokeWidthSlider.setOnSeekBarChangeListener(seekBarListener)
        binding.strokeBlurSlider.setOnSeekBarChangeListener(seekBarListener)
        val strokeButtonsListener = StrokeWidthClickListener(this)
        binding.strokeWidthOk.setOnClickListener(strokeButtonsListener)
        binding.strokeWidthCancel.setOnClickListener(strokeButtonsListener)
        // A method reference is passed, so the picker calls GridSizeChangeListener.invoke on each
        // colour change.
        binding.colorPicker.setOnColorChanged(GridSizeChangeListener(this)::invoke)
        val pickerButtonsHandler = ColorPickerClickHandler(this)
        binding.colorPickerSwapBars.setOnClickListener(ClickDelegate(pickerButtonsHandler))
        binding.colorPickerGradient.setOnClickListener(FunctionClickListener(pickerButtonsHandler))
        binding.htmlColor.addTextChangedListener(HexColorTextWatcher(this))
        // The gradient stop list scrolls horizontally, and GridLineActions gets its callbacks.
        val gradientAdapter = PointAdapter(binding.recyclerViewGradientPoints)
        binding.recyclerViewGradientPoints.adapter = gradientAdapter
        binding.recyclerViewGradientPoints.setHasFixedSize(false)
        binding.recyclerViewGradientPoints.layoutManager =
            LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false)
        gradientAdapter.callbacks = GridLineActions(this)
        binding.radioGroupGradientType.setOnCheckedChangeListener(GradientTypeListener(this))
        // The paths picker lists the paths under a tap; a row selects its path.
        val pathsAdapter = PathsAdapter()
        pathsAdapter.callback = PathSelectedHandler(this)
        pathsAdapter.onEmpty = ResizePathsPickerAction(pathsAdapter, this)
        binding.rvPathsPicker.layoutManager = LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false)
        binding.rvPathsPicker.adapter = pathsAdapter
    }

    /**
     * The size argument is a Photo, and its width/height ratio drives the result. Crop fills the
     * canvas and may overflow it, inside fits within it, and any other id takes the whole canvas.
     * The result is centred.
     */
    fun getRectForAction(size: Photo, actionId: Int): RectF {
        val canvasSize = EditorViewModel.getAspectRatio()
        val canvasWidth = canvasSize.first
        val canvasHeight = canvasSize.second
        val ratio = size.width.toFloat() / size.height
        var height: Float
        val width: Float
        when (actionId) {
            // For example, with a canvas of 1.5×1 and a square image: crop gives 1.5×1.5 with top
            // −0.25, and inside gives 1×1 with left 0.25.
            R.id.action_center_crop -> {
                height = canvasWidth / ratio
                if (height < canvasHeight) {
                    width = ratio * canvasHeight
                    height = canvasHeight
                } else {
                    width = canvasWidth
                }
            }
            R.id.action_center_inside -> {
                height = canvasWidth / ratio
                if (height > canvasHeight) {
                    width = ratio * canvasHeight
                    height = canvasHeight
                } else {
                    width = canvasWidth
                }
            }
            else -> {
                height = canvasHeight
                width = canvasWidth
            }
        }
        val rect = RectF(0.0f, 0.0f, width, height)
        rect.offsetTo((canvasWidth - rect.width()) / 2.0f, (canvasHeight - rect.height()) / 2.0f)
        return rect
    }

    /**
     * Mode 1 checks linear, 2 checks radial, and any other mode checks sweep.
     */
    fun checkGradientType(gradient: GradientSettings) {
        val type = gradient.mode
        val checkedId = if (type != 1) {
            if (type != 2) R.id.radio_sweep else R.id.radio_radial
        } else {
            R.id.radio_linear
        }
        // The listener is removed while checking, so a change made in code does not reach
        // GradientTypeListener. It is attached again afterwards.
        binding.radioGroupGradientType.setOnCheckedChangeListener(null)
        binding.radioGroupGradientType.check(checkedId)
        binding.radioGroupGradientType.setOnCheckedChangeListener(GradientTypeListener(this))
    }

    /**
     * The action holds the current colour and gradient as the new state and the saved ones as the
     * old state. Target is 1 for fill and 0 for outline.
     */
    fun toPathState(path: EditablePath): ChangeColorAction {
        val color: Int
        val gradient: GradientSettings?
        if (viewModel.isOutlineMode()) {
            color = path.strokeColor
            gradient = path.outlineGradient
        } else {
            color = path.fillColor
            gradient = path.fillGradient
        }
        val oldState = AdvanceColor(path.savedColor, path.savedGradient)
        val newState = AdvanceColor(color, gradient)
        val target = if (!viewModel.isOutlineMode()) 1 else 0
        return ChangeColorAction(path, newState, oldState, target)
    }

    fun replaceImage(size: Photo, paths: List<EditablePath>?) {
        val cropPath = findCropPath()
        // Does nothing without a crop path. Otherwise its rotation is reset before the new
        // foreground photo is set.
        if (cropPath != null) {
            cropPath.reset()
            cropPath.rotationBase = 0.0f
            cropPath.rotation = 0.0f
            EditorViewModel.setForegroundPhoto(mainActivity, size)
            // A new photo is a change to the project: leaving it now asks to save it first.
            mainActivity.onModified()
            // The old photo's bitmap is recycled: the crop path loads the new one on its next draw.
            cropPath.clearBitmaps()
            // Runs backward, so each removal does not shift indices not yet visited. Only paths in
            // the crop path's group that are not bitmap paths are removed.
            for (index in mainActivity.getPhoto().paths.size - 1 downTo 0) {
                val path = mainActivity.getPhoto().paths[index]
                if (path.groupId == cropPath.groupId && path !is BitmapPath) {
                    mainActivity.getPhoto().paths.remove(path)
                }
            }
            // Bounds are scaled so the short side is 1. For example, 4000×3000 gives 1.333×1.
            val minSide = min(size.width, size.height).toFloat()
            val width = size.width / minSide
            val height = size.height / minSide
            cropPath.setBounds(RectF(0.0f, 0.0f, width, height))
            // Incoming paths join the crop group with rotation base 0, fill 0, the outline colour
            // value shown and outline width 0. Their children take the group id too.
            if (paths != null) {
                for (path in paths) {
                    path.groupId = cropPath.groupId
                    path.rotationBase = 0.0f
                    path.fillColor = 0
                    path.outlineColor = -16777216
                    path.outlineWidth = 0.0f
                    mainActivity.getPhoto().paths.add(path)
                    for (child in path.children) {
                        child.groupId = cropPath.groupId
                    }
                }
            }
            // The canvas size in pixels is stored before the tile grid is rebuilt and the render
            // view resized.
            val canvasWidth = size.width.toFloat()
            val canvasHeight = size.height.toFloat()
            EditorViewModel.canvasWidth = canvasWidth
            EditorViewModel.canvasHeight = canvasHeight
            mainActivity.getPhoto().computeTileGrid()
            renderView.setCanvasSize(canvasWidth, canvasHeight, true)
        }
    }

    fun currentGradientColors(): GradientSettings {
        val path = getCurrentPath()
        return if (viewModel.isOutlineMode()) {
            // The outline gradient must exist, or this throws. A missing fill gradient becomes a
            // new GradientSettings(1).
            path.outlineGradient!!
        } else {
            path.fillGradient ?: GradientSettings(1)
        }
    }

    /**
     * States 1 to 6 pick a fixed title. State 6 sets its own title directly. Where titleRes ends
     * as −1, the title has already been set.
     */
    fun updateTitle() {
        val state = viewModel.state.value
        val titleRes: Int
        if (state == 3 || state == 5) {
            titleRes = R.string.fill_color
        } else if (state == 4) {
            titleRes = R.string.outline_color
        } else if (state == 1) {
            titleRes = R.string.outline_width
        } else if (state == 2) {
            titleRes = R.string.rounded_corners
        } else if (state == 6) {
            mainActivity.setToolbarTitleRes(R.string.bg_color)
            titleRes = -1
        } else if (viewModel.isState(53)) {
            mainActivity.setToolbarTitle("")
            titleRes = -1
        } else if (viewModel.isState(52)) {
            titleRes = if (binding.strokeWidthContainer.isEnabled) {
                R.string.stroke_width
            } else {
                R.string.trim
            }
        } else {
            if (mainActivity.hasProject() && viewModel.editingPath == null && !viewModel.transforming) {
                val activity = mainActivity
                // A project title is ellipsized at the start, so the end of a long name stays
                // visible.
                activity.binding.toolbarTitle.ellipsize = TextUtils.TruncateAt.START
                val name = mainActivity.getPhoto().currentProject!!.title
                mainActivity.setToolbarTitle(name)
            } else {
                mainActivity.setToolbarTitle("")
            }
            titleRes = -1
        }
        if (titleRes != -1) {
            mainActivity.setToolbarTitleRes(titleRes)
        }
    }

    /**
     * Casts the gradient stop list's adapter to PointAdapter.
     */
    fun getGradientAdapter(): PointAdapter {
        return binding.recyclerViewGradientPoints.adapter as PointAdapter
    }

    fun openPath(path: EditablePath, addUndo: Boolean = true, fitToScreen: Boolean = true) {
        // The previous shape is read before disableRuler clears trimPath.
        val previous = mainActivity.getPhoto().trimPath
        var hadSelection = true
        disableRuler(true)
        // When a selection mask existed, it is cleared and no undo step is recorded for the shape
        // swap.
        if (mainActivity.getPhoto().cloneMask != null) {
            mainActivity.getPhoto().clearCloneMask()
            mainActivity.getPhoto().clearSelection()
            updateUndoRedoState()
        } else {
            hadSelection = false
        }
        mainActivity.getPhoto().trimPath = path
        // A ReplaceShapeAction is recorded only with a previous shape, addUndo set, and no mask
        // just cleared.
        if (previous != null && addUndo && !hadSelection) {
            mainActivity.getPhoto().addAction(
                ReplaceShapeAction(mainActivity.getEditorView(), previous, path),
                false
            )
        }
        showTrimFrame(fitToScreen)
    }

    /**
     * Returns the first BitmapPath in the selection, or null.
     */
    fun findSelectedFillPath(): BitmapPath? {
        for (path in viewModel.selectedPaths) {
            if (path is BitmapPath) {
                return path
            }
        }
        return null
    }

    /**
     * Returns the first bitmap path marked −1024, or null.
     */
    fun findCropPath(): BitmapPath? {
        for (path in mainActivity.getPhoto().paths) {
            if (path is BitmapPath && path.bitmapResId == -1024) {
                return path
            }
        }
        return null
    }

    fun showTrimFrame(fit: Boolean) {
        viewModel.editingPath = mainActivity.getPhoto().trimPath
        // The trim path's children are selected first and the trim path last, so getCurrentPath
        // returns a child whenever there are children.
        viewModel.selectedPaths.clear()
        for (child in mainActivity.getPhoto().trimPath!!.children) {
            viewModel.selectedPaths.add(child)
        }
        viewModel.selectedPaths.add(mainActivity.getPhoto().trimPath!!)
        getCanvasTransform().setFrameVisible(true, mainActivity.getPhoto().trimPath!!.rotation)
        if (fit) {
            val topLeft = newPoint(0.0f, 0.0f)
            val bottomRight = newPoint(1.0f, 1.0f)
            val area = RectF()
            area.left = topLeft.x
            area.top = topLeft.y
            area.right = bottomRight.x
            area.bottom = bottomRight.y
            // The frame keeps the initial rect's aspect. Because the newPoint area is square, the
            // height branch normally runs. For example, an area of 0.54 with ratio 2 gives
            // 1.08×0.54, centred.
            val ratio = viewModel.trimFrame.initialRect.width() / viewModel.trimFrame.initialRect.height()
            val width: Float
            val height: Float
            if (area.width() > area.height()) {
                width = area.width()
                height = width / ratio
            } else {
                height = area.height()
                width = ratio * height
            }
            val frame = RectF()
            val halfWidth = width / 2.0f
            frame.left = area.centerX() - halfWidth
            val halfHeight = height / 2.0f
            frame.top = area.centerY() - halfHeight
            frame.right = area.centerX() + halfWidth
            frame.bottom = area.centerY() + halfHeight
            viewModel.trimFrame.rect.set(frame)
            val transform = getCanvasTransform()
            // The new rect is pushed through the editor by setting dragMode 0 for prepareDrag,
            // then −1 for applyDragTransform.
            transform.dragMode = 0
            transform.prepareDrag()
            transform.dragMode = -1
            transform.applyDragTransform()
        }
        updateActionButtons()
        renderView.invalidate()
    }

    /**
     * An ellipse anchored to the newPoint square, with clip mode on.
     */
    fun createCirclePath(): EditablePath {
        val ellipse = EllipsePath()
        ellipse.setAnchors(newPoint(0.0f, 0.0f), newPoint(1.0f, 1.0f))
        ellipse.clipMode = true
        return ellipse
    }

    /**
     * Undo is enabled when pendingTasks is not empty, and redo when cleanupTasks is not empty.
     * Only those two toolbar rows are refreshed.
     */
    fun updateUndoRedoState() {
        val canUndo = mainActivity.getPhoto().pendingTasks.size > 0
        val canRedo = mainActivity.getPhoto().cleanupTasks.size > 0
        mainActivity.actionItems[R.id.action_undo]!!.enabled = canUndo
        mainActivity.actionItems[R.id.action_redo]!!.enabled = canRedo
        ToolbarAdapter.refreshItemById(mainActivity.toolbarHorAdapter, R.id.action_undo, false, 2)
        ToolbarAdapter.refreshItemById(mainActivity.toolbarHorAdapter, R.id.action_redo, false, 2)
    }

    /**
     * The screen-relative width is divided by the zoom scale, with 1 as the floor. For example,
     * base 20, scale 4 and width 0.1 give 0.5, which becomes 1.
     */
    fun getStrokeWidth(): Float {
        return max(MainActivity.baseStrokeWidth / EditorViewModel.scale * MainActivity.strokeWidth, 1.0f)
    }

    /**
     * Goes up one level only.
     */
    fun resolvePath(path: EditablePath): EditablePath {
        var result = path
        if (result.hasParent()) {
            result = result.parent!!
        }
        return result
    }

    /**
     * Returns the live list: the editing child's siblings, or else all photo paths.
     */
    fun getActivePaths(): MutableList<EditablePath> {
        if (viewModel.editingPath != null && viewModel.editingPath!!.hasParent()) {
            return viewModel.editingPath!!.parent!!.children
        }
        return mainActivity.getPhoto().paths
    }

    /**
     * Throws after onDestroyView, because it reads the nullable binding.
     */
    val renderView: RenderView
        get() = _binding!!.renderView

    /**
     * A rounded rect anchored to the newPoint square, with clip mode on.
     */
    fun createRectPath(): EditablePath {
        val rect = RoundRectPath()
        rect.setAnchors(newPoint(0.0f, 0.0f), newPoint(1.0f, 1.0f))
        rect.clipMode = true
        return rect
    }

    /**
     * Checked in order: the first selected path, then the editing path (its parent if it has one),
     * then the background.
     */
    fun getCurrentPath(): EditablePath {
        return if (viewModel.selectedPaths.isNotEmpty()) {
            viewModel.selectedPaths[0]
        } else if (viewModel.editingPath != null) {
            if (viewModel.editingPath!!.hasParent()) {
                viewModel.editingPath!!.parent!!
            } else {
                viewModel.editingPath!!
            }
        } else {
            mainActivity.getPhoto().getBackgroundPath()
        }
    }

    /**
     * A cast of BaseFragment's view model, which onAttach sets to an EditState.
     */
    val viewModel3: EditState
        get() = getViewModel() as EditState
    /**
     * The JVM getter name is changed to getEditState, so it does not clash with BaseFragment's
     * getViewModel.
     */
    val viewModel: EditState
        @JvmName("getEditState") get() = viewModel3

    fun hideColorPickerAndKeyboard() {
        val container: View = binding.colorPickerContainer
        if (container.visibility == View.VISIBLE) {
            binding.colorPickerContainer.fadeOut()
            // toggleSoftInput flips the keyboard state, so it is called only while the keyboard is
            // reported as shown.
            if (mainActivity.keyboardShown) {
                val activity: Activity = mainActivity
                val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        }
    }

    /**
     * Only checks the vertical toolbar. If it is open, it is closed and true is returned.
     */
    fun hasRulerOrPathVisible(): Boolean {
        if (mainActivity.rvToolbarVer.visibility == View.VISIBLE) {
            setToolbarVisible(false)
            return true
        }
        return false
    }

    /** Closes the ruler, the paths picker, the colour picker and the stroke panel. */
    fun closePanels() {
        hideRuler()
        clearPathsPicker()
        hideColorPickerAndKeyboard()
        if (binding.strokeWidthContainer.isEnabled) {
            setStrokeWidthVisible(false)
        }
    }

    /** Closes the ruler and the paths panel (the background colour opens the picker instead). */
    fun hideRulerAndPaths() {
        hideRuler()
        setPathsVisible(false)
    }

    // Names other files use for members above.
    fun findFillPath(): BitmapPath? = findImageFill()
    fun clearSessionAndExit() = onExitConfirmed()
    fun getCurrentGradient(): GradientSettings = currentGradientColors()
    fun getSelectionModel(): EditState = viewModel3
    fun getMainViewModel(): EditState = viewModel3

    // Toolbar entries (BaseFragment.addActionItem), and the editor's names for model fields.
    private val buttonBar get() = this
    private fun addButton(id: Int, iconRes: Int, labelRes: Int) = addActionItem(id, iconRes, labelRes)
    /**
     * Editor names mapped onto model fields: bounds is tightBox, outlineWidth is strokeWidthRatio,
     * outlineGradient is strokeGradient, shadow is rotationCopy.
     */
    private val EditablePath.bounds: RectF get() = tightBox
    private var EditablePath.outlineWidth: Float get() = strokeWidthRatio; set(value) { strokeWidthRatio = value }
    private var EditablePath.outlineGradient: GradientSettings? get() = strokeGradient; set(value) { strokeGradient = value }
    private val EditablePath.shadow: EditablePath? get() = rotationCopy
    private val Selector.rect: RectF get() = currentRect
    private var RulerDecimal.multiplier: Float get() = valueScale; set(value) { valueScale = value }
    /**
     * Ignores its receiver and deselects through the canvas transform.
     */
    private fun EditorViewModel.clearSelection() = getCanvasTransform().deselect()

    companion object {
        const val DEFAULT_PAGE_INDEX = 0

        /**
         * Merges the paths in [from, to) into one path without parent
         */
        @JvmStatic
        fun mergeRange(paths: List<EditablePath>, from: Int, to: Int): EditablePath {
            // A one-path range returns that same path, detached from its parent. Longer ranges
            // fold left from paths[from]: for example, from 2 to 5 gives (p2+p3)+p4. An empty
            // range throws on result!!.
            val merged: EditablePath
            if (to - from == 1) {
                paths[from].refreshBounds()
                paths[from].parent = null
                merged = paths[from]
            } else {
                var result: EditablePath? = null
                for (index in from + 1 until to) {
                    if (result == null) {
                        result = paths[from]
                    }
                    result = result.combineWith(paths[index], true)
                }
                merged = result!!
                merged.parent = null
            }
            return merged
        }
    }
}
