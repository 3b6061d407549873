/*
 * Deletes photos on the IO dispatcher through DeleteImagesWorker, then continues on the caller's
 * context. It shows a failure toast when nothing was deleted, or else can reload the visible
 * MyImagesFragment.
 */
package app.drawing

import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.fragments.MyImagesFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteImagesTask(
    private val activity: MainActivity,
    private val refreshFragment: Boolean,
    private val images: ArrayList<PhotoItem>
) {
    suspend fun run() {
        // The worker writes its deletion count into this shared ref, which is read after
        // withContext returns.
        val countRef = Ref.IntRef()
        withContext(Dispatchers.IO) {
            DeleteImagesWorker(countRef, activity, images).run()
        }
        if (countRef.element == 0) {
            activity.showOperationFailedToast()
        } else if (refreshFragment) {
            val currentFragment = activity.currentFragment
            if (currentFragment?.isVisible == true && currentFragment is MyImagesFragment) {
                currentFragment.myImagesViewModel.loadImages()
            }
        }
        activity.hidePleaseWait()
    }
}
