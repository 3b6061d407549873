package app.drawing

import android.net.Uri

/**
 * Posts Loaded only when the URI resolves to a path and the photo loads at the default canvas
 * size; otherwise it posts Empty.
 */
suspend fun LandingViewModel.processImageUri(imageUri: Uri) {
    val path: String? = ImageUtils.getImagePathFromUri(app, imageUri)
    if (path == null) {
        photoState.value = LandingViewModel.LoadState.Empty
        return
    }
    val photoFile = ImageUtils.getPhoto(path, EditorViewModel.defaultCanvasSize)
    if (photoFile != null) {
        photoState.value = LandingViewModel.LoadState.Loaded(photoFile)
    } else {
        photoState.value = LandingViewModel.LoadState.Empty
    }
}
