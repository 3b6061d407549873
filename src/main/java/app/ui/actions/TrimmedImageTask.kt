/*
 * Chooses how to build a project's trimmed bitmap and stores it in the shared result holder. When
 * the selection exactly matches the loaded canvas, it trims directly; otherwise it merges the
 * selection paths. Both routes are calls on the fragment.
 */
package app.ui.actions

import android.graphics.Bitmap
import app.drawing.EditorViewModel
import app.drawing.ImageUtils
import app.shape.BitmapPath
import app.shape.EditablePath
import app.shape.RoundRectPath
import com.pellania.phototrimmer.fragments.MainFragment
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Produces the trimmed bitmap from the active project.
 *
 * Decides whether the project can be saved directly (selection and image produce the
 * same output) or whether the selection paths must be merged first, then runs the
 * appropriate save task.
 */
class TrimmedImageTask(
  private val result: Ref.ObjectRef<Bitmap?>,
  private val fragment: MainFragment,
  private val project: BitmapPath,
  private val layers: List<EditablePath>,
) {
  suspend fun run() {
    val aspectRatio = EditorViewModel.getAspectRatio()
    // Ratios and sizes are scaled by 1000 and rounded so the equality checks below allow small
    // float differences; for example, 1.0004 and 0.9996 both become 1000.
    val aspectRatioWidth = (aspectRatio.first * 1000).roundToInt()
    val aspectRatioHeight = (aspectRatio.second * 1000).roundToInt()
    val projectScaledWidth = (project.tightBox.width() * 1000).roundToInt()
    val projectScaledHeight = (project.tightBox.height() * 1000).roundToInt()

    // A direct trim needs exactly one layer, which must be an unrounded, unrotated rectangle on an
    // unrotated project whose size matches the aspect ratio.
    var isAbleToSaveSelection = layers.size == 1 && layers[0] is RoundRectPath
    if (isAbleToSaveSelection && layers[0] is RoundRectPath) {
      isAbleToSaveSelection = isAbleToSaveSelection &&
        (layers[0] as RoundRectPath).cornerRatio == 0f &&
        layers[0].rotation == 0f &&
        project.rotation == 0f &&
        projectScaledWidth == aspectRatioWidth && projectScaledHeight == aspectRatioHeight
    }

    val originalDimension =
      ImageUtils.getImageInfo(EditorViewModel.foregroundPhoto!!.path)
    val inSampleSize = ImageUtils.calculateInSampleSize(
      originalDimension.width,
      originalDimension.height,
      EditorViewModel.defaultCanvasSize
    )
    // The photo must also subsample exactly to the canvas size, using integer division; for
    // example, a 4000 px wide photo with inSampleSize 4 needs a canvas width of 1000.
    isAbleToSaveSelection = isAbleToSaveSelection &&
      originalDimension.width / inSampleSize == EditorViewModel.canvasWidth.toInt() &&
      originalDimension.height / inSampleSize == EditorViewModel.canvasHeight.toInt()

    val bitmapResult = if (!isAbleToSaveSelection) {
      fragment.mergePathsAsync(project, layers)
    } else {
      fragment.trimImageAsync(project, layers)
    }
    // Written last, so the holder is left unchanged if either call throws.
    result.element = bitmapResult
  }
}
