/*
 * Deletes the given photos and stores the number removed in the shared ref, which DeleteImagesTask
 * reads after running this on the IO dispatcher.
 */
package app.drawing

import android.provider.MediaStore
import android.text.TextUtils
import com.pellania.phototrimmer.MainActivity
import java.io.File
import java.util.ArrayList
import java.util.Collections
import kotlin.jvm.internal.Ref

class DeleteImagesWorker(
    private val countRef: Ref.IntRef,
    private val activity: MainActivity,
    private val images: ArrayList<PhotoItem>
) {
    fun run() {
        val applicationContext = activity.applicationContext
        val ids = ArrayList<String>(images.size)
        var deletedFiles = 0
        // Images known to the media store are deleted by id, the others directly as files
        for (i in images.indices.reversed()) {
            val image = images.get(i)
            // An id of -1 marks an image with no media store row.
            if (image.id != -1L) {
                ids.add(image.id.toString())
            } else if (File(image.path).delete()) {
                deletedFiles++
            }
        }
        val idArray = ids.toArray(arrayOfNulls<String>(ids.size))
        // One placeholder per id keeps the ids as bound arguments, so three ids give "_id in
        // (?,?,?)".
        val where = "_id in (%s)".format(
            TextUtils.join(",", Collections.nCopies(idArray.size, "?"))
        )
        val contentResolver = applicationContext.contentResolver
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The total is rows removed by the resolver plus files removed directly; file deletions
        // that return false are not counted.
        countRef.element = contentResolver.delete(uri, where, idArray) + deletedFiles
    }
}
