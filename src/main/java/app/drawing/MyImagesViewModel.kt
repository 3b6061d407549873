/*
 * Loads the app's saved pictures from the media store into the images LiveData and keeps that list
 * current. loadImages registers a content observer on its first call. It then runs a query on the
 * IO dispatcher that filters by the app's folder (or by description on older Android) and by
 * filterQuery, maps each row to a PhotoItem and posts the list. Later media store changes call
 * loadImages again, and onCleared unregisters the observer. images must be assigned before
 * loadImages runs, because the result is posted through it with a non-null assertion.
 */
package app.drawing

import android.app.Application
import android.database.ContentObserver
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.actions.StatusViewModel
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyImagesViewModel(application: Application) : StatusViewModel(application) {

    /**
     * Created and registered on the first loadImages call only; staying non-null afterwards keeps
     * later calls from registering a second observer.
     */
    private var observer: ContentObserver? = null

    /**
     * Read when the query coroutine runs; an empty string means no name filter, anything else
     * limits results to display names containing it.
     */
    var filterQuery = ""
    var images: MutableLiveData<ArrayList<PhotoItem>>? = null

    override fun onCleared() {
        if (observer != null) {
            getApplication<Application>().contentResolver.unregisterContentObserver(observer as ContentObserver)
        }
    }

    fun loadImages() {
        if (observer == null) {
            // Reload the list whenever the media store images change
            observer = ContentChangeObserver(object : BooleanCallback {
                override fun onResult(result: Boolean) {
                    loadImages()
                }
            }, Handler())
            // The true argument also reports changes to URIs below the images collection, not only
            // the collection itself.
            getApplication<Application>().contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                observer as ContentObserver
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            val files = ArrayList<PhotoItem>()
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val selection: String
            val column: String
            val selectionArgs: ArrayList<String> = ArrayList<String>()
            // From API 29 on, rows are matched on RELATIVE_PATH equal to "Pictures/" plus the
            // app_name string resource and a trailing slash.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                column = MediaStore.MediaColumns.RELATIVE_PATH + " = ?"
                selectionArgs.add(
                    Environment.DIRECTORY_PICTURES
                            + "/" + getApplication<Application>().resources.getString(
                        R.string.app_name
                    ) + "/"
                )
            } else {
                // Older versions match on DESCRIPTION instead; the pattern has no wildcards, so
                // only a whole value matches.
                column = MediaStore.Images.Media.DESCRIPTION + " LIKE ?"
                selectionArgs.add("PhotoTrimmer")
            }
            if (filterQuery.isNotEmpty()) {
                // Wrap the filter in wildcards for a LIKE match on the name
                val likeQuery = "%" + filterQuery.lowercase(Locale.getDefault()) + "%"
                // Placeholders are filled in order, so the folder or description argument stays
                // first and the name pattern second; a filter of "Beach" becomes "%beach%".
                selection = "(($column) AND (" + MainActivity.displayNameColumn + " LIKE ?))"
                selectionArgs.add(likeQuery)
            } else {
                selection = "($column)"
            }
            // Sorted by _ID descending, so the highest IDs come first. A null cursor leaves files
            // empty, and that empty list is still posted.
            val cursor =
                getApplication<Application>().contentResolver.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs.toTypedArray(),
                    MediaStore.Images.ImageColumns._ID + " DESC"
                )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val pictureId =
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                    val size = android.text.format.Formatter.formatShortFileSize(
                        getApplication(),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE))
                    )
                    val name =
                        cursor.getString(cursor.getColumnIndexOrThrow(MainActivity.displayNameColumn))
                    // The title is the name up to the first dot: "trip.edit.png" gives "trip", and
                    // a name with no dot is kept whole.
                    var dotIndex = name.indexOf(".")
                    if (dotIndex == -1) {
                        dotIndex = name.length
                    }
                    val title = name.substring(0, dotIndex)
                    // A null DATA value is stored as an empty path.
                    val path =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                            ?: ""
                    files.add(PhotoItem(title, size, path, pictureId))
                }
                cursor.close()
            }
            images!!.postValue(files)
        }
    }

    companion object {
        /**
         * The four columns the row loop reads; any column the loop looks up must be listed here.
         */
        private val projection = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.SIZE,
            MainActivity.displayNameColumn,
            MediaStore.Images.ImageColumns.DATA
        )
    }
}
