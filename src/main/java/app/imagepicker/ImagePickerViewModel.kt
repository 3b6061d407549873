/*
 * Holds the image picker's observable state: a list of media-store images and one decoded photo,
 * each wrapped in a LoadState of Idle, Loading, Loaded or Failed. loadImages marks the list as
 * Loading, runs the query on the IO dispatcher, and publishes the result. After the first
 * successful load it registers a content observer on external images that calls loadImages again.
 * onCleared unregisters that observer.
 */
package app.imagepicker

import android.app.Application
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.drawing.Photo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagePickerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Loaded carries the value; the other states are singletons, so observers compare state by
     * type only.
     */
    sealed class LoadState<out T> {
        object Idle : LoadState<Nothing>()
        object Loading : LoadState<Nothing>()
        data class Loaded<T>(val value: T) : LoadState<T>()
        object Failed : LoadState<Nothing>()
    }

    val images = MutableLiveData<LoadState<List<MediaStoreImage>>>(LoadState.Idle)

    var observer: ContentObserver? = null
    val photoState = MutableLiveData<LoadState<Photo>>(LoadState.Idle)

    init {
        // Created but never stored or observed.
        MutableLiveData<Any>()
    }

    /**
     * Hands a new empty list to QueryImagesWork on the IO dispatcher and returns that same list
     * once the work finishes.
     */
    suspend fun queryImages() =
        ArrayList<MediaStoreImage>().also { list ->
            withContext(Dispatchers.IO) {
                QueryImagesWork(this@ImagePickerViewModel, list, null).invokeSuspend(Unit)
            }
        }

    override fun onCleared() {
         // Nothing is registered until a load has finished, so observer may still be null here.
         observer?.let { getApplication<Application>().contentResolver.unregisterContentObserver(it) }
    }
    fun loadImages() {
        images.value = LoadState.Loading
        viewModelScope.launch {
            val list = queryImages()
            images.value = LoadState.Loaded(list)
            // The observer re-runs loadImages on every change, so this check keeps repeated loads
            // from stacking up extra observers.
            if (observer == null) {
                val contentResolver = getApplication<Application>().contentResolver
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // Handler() binds to the current thread's looper, and the coroutine runs on the
                // main dispatcher, so change callbacks arrive on the main thread.
                val contentObserver = MediaStoreObserver({ loadImages() }, Handler())
                contentResolver.registerContentObserver(uri, true, contentObserver)
                observer = contentObserver
            }
        }
    }


}
