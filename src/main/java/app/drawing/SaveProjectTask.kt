/*
 * Saves the project through SaveProjectWorker on the IO dispatcher. Then, back on the caller's
 * context, it hides the wait screen and passes the project key to the optional callback.
 */
package app.drawing

import com.pellania.phototrimmer.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveProjectTask(
    private val activity: MainActivity,
    private val callback: ((String) -> Unit)?,
    private val projectKey: String,
    private val originalKey: String,
    private val knpCounter: Int
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            SaveProjectWorker(activity, projectKey, originalKey, knpCounter).run()
        }
        activity.hidePleaseWait()
        callback?.invoke(projectKey)
    }
}
