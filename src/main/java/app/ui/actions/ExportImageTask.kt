package app.ui.actions

import android.net.Uri
import app.drawing.EditorViewModel
import app.drawing.ImageUtils
import app.util.putPrefString
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MainFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * Renders the canvas to an image file and records its location.
 *
 * Runs the render-and-write work off the main thread, hides the progress overlay,
 * and routes the user either back to the editor or to an out-of-memory notice.
 */
class ExportImageTask(
  private val fragment: MainFragment,
  private val format: Int,
  private val fileName: String,
  private val width: Int,
  private val height: Int,
) {
  suspend fun execute() {
    // Filled in by save() when an export-too-large out-of-memory condition occurs.
    val cancelSaving = Ref.BooleanRef()
    // The render and write run on the IO dispatcher; hiding the overlay and navigating happen only
    // after save() has returned.
    withContext(Dispatchers.IO) {
      ExportImageSaveTask(format, fragment, fileName, cancelSaving, width, height).save()
    }
    fragment.mainActivity.hidePleaseWait()

    // The flag is set only when save() caught an OutOfMemoryError, and then the editor is not
    // reopened.
    if (cancelSaving.element) {
      ImageUtils.showToast(fragment.mainActivity, R.string.image_too_large)
    } else {
      fragment.navigateTo(R.id.destination_drawing)
    }
  }

  /**
   * Renders the canvas and persists the bitmap to the media store or the pictures folder,
   * reporting an out-of-memory condition instead of throwing it.
   */
  private class ExportImageSaveTask(
    private val format: Int,
    private val fragment: MainFragment,
    private val fileName: String,
    private val cancelSaving: Ref.BooleanRef,
    private val width: Int,
    private val height: Int,
  ) {
    fun save() {
      try {
        // Format 0 gives png, 1 gives jpg, and any other value gives webp.
        val fileExtension = when (format) {
          0 -> "png"
          1 -> "jpg"
          else -> "webp"
        }

        val project = fragment.findFillPath()
        val mainActivity = fragment.mainActivity
        val viewModel = mainActivity.viewModel

        // The project is exported as an image when a fill path exists with a background photo, or
        // the background box has a nonzero color or an image.
        val projectAsImage = (project != null && EditorViewModel.backgroundPhoto != null) ||
          (viewModel.getBackgroundBox().fillColor != 0 || viewModel.getBackgroundBox().fillGradient != null)
        // Rendering holds MainActivity.lock, so it never overlaps other code synchronized on that
        // lock.
        val bitmap = synchronized(MainActivity.lock) {
          mainActivity.renderBitmap(width, height, projectAsImage)
        }

        val exportedUri: Uri?
        if (ImageUtils.isQOrLater()) {
          exportedUri = mainActivity.saveBitmapToMediaStore(fileExtension, fileName, bitmap)
        } else {
          val directory = ImageUtils.getPicturesDirectory(mainActivity)
          val file = File(
            directory,
            "${ImageUtils.createUniqueFileName(directory.absolutePath, fileName, ".$fileExtension")}.$fileExtension",
          )

          val savedUri = mainActivity.saveBitmap(file, fileName, bitmap, addToMediaStore = true)
          // The bitmap's pixel memory is released here and it must not be used after this line.
          bitmap.recycle()

          // When saveBitmap returns null, the file's own URI is recorded instead.
          exportedUri = savedUri ?: Uri.fromFile(file)
        }

        // Preferences are written only after a successful write, so an out-of-memory failure
        // leaves the previous values untouched.
        mainActivity.putPrefString("lcdu", exportedUri?.toString())
        mainActivity.putPrefString("lcit", fileName)
      } catch (e: OutOfMemoryError) {
        cancelSaving.element = true
      }
    }
  }
}

/** Starts the export on the fragment's lifecycle scope (the form ImportFileCallback can call). */
fun launchExport(fragment: MainFragment, format: Int, fileName: String, width: Int, height: Int) =
  fragment.lifecycleScope.launch { ExportImageTask(fragment, format, fileName, width, height).execute() }
