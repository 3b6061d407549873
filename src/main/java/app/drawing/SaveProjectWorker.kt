package app.drawing

import androidx.room.Room
import app.util.putPrefInt
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.db.AppDb

class SaveProjectWorker(
    private val activity: MainActivity,
    private val projectKey: String,
    private val originalKey: String,
    private val knpCounter: Int
) {
    fun run() {
        val current = AppDb.instance
        // Open the database when there is no instance or it was closed
        if (current == null || !current.isOpen) {
            synchronized(AppDb::class.java) {
                // Checked again inside the lock, so a worker that waited here uses the instance the
                // first one opened instead of opening a second.
                if (AppDb.instance?.isOpen != true)
                    AppDb.instance = Room.databaseBuilder(this.activity, AppDb::class.java, "appDb").build()
            }
        }
        // Non-null here, because the block above assigns an instance whenever none was open.
        val appDb = AppDb.instance!!
        this.activity.persistBackgroundImage(true)
        val project = this.activity.viewModel.buildProjectRecord(this.projectKey)
        val projectId = appDb.projectDao().insert(project)
        this.activity.saveProjectThumbnail(
            project,
            this.activity.viewModel.paths
        )
        // The knp counter advances only when saving under the original key; knpCounter 4 stores 5.
        if (this.projectKey == this.originalKey) {
            activity.putPrefInt("knp", this.knpCounter + 1)
        }
        // The project is reloaded from the database before its pages are saved under the id
        // returned by insert.
        this.activity.viewModel.currentProject = appDb.projectDao().findLatest()
        this.activity.saveProjectPages(projectId.toInt())
        // Cleared last, so the flag stays set if any earlier step throws.
        EditorViewModel.saveChanges = false
    }
}
