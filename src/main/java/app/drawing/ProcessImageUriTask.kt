/*
 * Resolves the Uri to a path, loads it at the editor's default canvas size and stores it in
 * EditorViewModel.clonePhoto. It posts 17 when the photo is stored and 18 when the path or photo
 * is null.
 */
package app.drawing

import android.net.Uri

class ProcessImageUriTask(
    private val viewModel: MainViewModel,
    private val uri: Uri
) {
    suspend fun run() {
        val imagePathFromUri = ImageUtils.getImagePathFromUri(viewModel.app, this.uri)
        if (imagePathFromUri == null) {
            viewModel.status.postValue(18)
            return
        }
        val photo = ImageUtils.getPhoto(imagePathFromUri, EditorViewModel.defaultCanvasSize)
        if (photo != null) {
            EditorViewModel.clonePhoto = photo
            viewModel.status.postValue(17)
        } else {
            viewModel.status.postValue(18)
        }
    }
}
