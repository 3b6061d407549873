/*
 * Resolves a URI to a file path, loads it at the editor's default canvas size, and sets photoState
 * to Loaded with the result, or to Empty when either step yields null.
 */
package app.drawing

import android.net.Uri

suspend fun PhotosViewModel.processImageUri(imageUri: Uri) {
    val path: String? = ImageUtils.getImagePathFromUri(app, imageUri)
    if (path == null) {
        photoState.value = PhotosViewModel.LoadState.Empty.instance
        return
    }
    val photoFile = ImageUtils.getPhoto(path, EditorViewModel.defaultCanvasSize)
    if (photoFile != null) {
        photoState.value = PhotosViewModel.LoadState.Loaded(photoFile)
    } else {
        photoState.value = PhotosViewModel.LoadState.Empty.instance
    }
}
