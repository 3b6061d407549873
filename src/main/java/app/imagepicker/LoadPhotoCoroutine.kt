/*
 * Resolves a content Uri to a file path, then decodes a Photo sized to the editor's default
 * canvas, and posts the result to photoState from viewModelScope. A missing path or a failed
 * decode both end as Failed.
 */
package app.imagepicker

import android.app.Application
import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.drawing.EditorViewModel
import app.drawing.ImageUtils
import kotlinx.coroutines.launch

internal fun ImagePickerViewModel.loadPhotoFromUri(uri: Uri) {
    viewModelScope.launch {
        val path =  ImageUtils.getImagePathFromUri(getApplication<Application>(), uri)
        if (path == null) {
            photoState.value = ImagePickerViewModel.LoadState.Failed
            return@launch
        }
        val photo = ImageUtils.getPhoto(path, EditorViewModel.defaultCanvasSize)
        if (photo != null) {
            photoState.value = ImagePickerViewModel.LoadState.Loaded(photo)
        } else {
            photoState.value = ImagePickerViewModel.LoadState.Failed
        }
    }
}
