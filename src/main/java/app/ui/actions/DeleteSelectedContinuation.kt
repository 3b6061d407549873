/*
 * Deletes every flagged project in the adapter on the IO dispatcher: its row, its thumbnail, its
 * background image when nothing else uses it, and pixmaps linked only to it. Afterwards, on the
 * caller's context, the selection count is reset and the project list is reloaded from the view
 * model.
 */
package app.ui.actions

import androidx.room.Room
import app.drawing.EditorViewModel
import com.pellania.phototrimmer.db.AppDb
import com.pellania.phototrimmer.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun MyProjectsFragment.deleteSelectedItems() {
    val toRemove = ArrayList<Int>()
    // All database and file work in this block runs on the IO dispatcher, and the adapter items
    // are only read here.
    withContext(Dispatchers.IO) {
        val context = mainActivity
        // Open the database again if there is no instance or it was closed
        val current = AppDb.instance
        if (current == null || !current.isOpen) {
            synchronized(AppDb::class.java) {
                // Checked again inside the lock: another task may have opened it meanwhile.
                if (AppDb.instance?.isOpen != true)
                    AppDb.instance = Room.databaseBuilder(context, AppDb::class.java, "appDb").build()
            }
        }
        val db = AppDb.instance!!
        val projectDao = db.projectDao()
        // Walks the indices from last to first, and an item is deleted only when its flag is set.
        for (i in adapter.items.size - 1 downTo 0) {
            if (adapter.items[i].flag) {
                val project = adapter.items[i]
                projectDao.deleteById(project.id)

                // Every flagged project must have a thumbnail name, or !! throws and stops the
                // loop after earlier projects were already deleted.
                val thumbName = project.thumbName!!
                val thumbsDir = File(context.filesDir.absolutePath, "thumbnails")
                if (!thumbsDir.exists()) {
                    thumbsDir.mkdir()
                }
                val thumbFile = File(context.filesDir.absolutePath + "/thumbnails/" + thumbName)
                if (thumbFile.exists()) {
                    thumbFile.delete()
                }

                // If the deleted project is the one open in the editor, it is detached there and
                // saveChanges is set.
                if (mainActivity.hasProject()) {
                    if (mainActivity.viewModel.currentProject!!.id == project.id) {
                        EditorViewModel.saveChanges = true
                        mainActivity.viewModel.currentProject = null
                    }
                }
                if (project.bgImagePath != null) {
                    val imagePath = project.bgImagePath!!
                    val imagesDir = File(context.filesDir, "projects")
                    imagesDir.mkdir()
                    val imageFile = File(imagePath)
                    // Only images stored in the app's own folder are deleted
                    // (filesDir/projects, see MainActivity.persistBackgroundImage), and only when
                    // neither the editor nor another project still shows them.
                    if (imageFile.parentFile == imagesDir && imagePath != EditorViewModel.foregroundPhoto?.path && projectDao.findByParentId(0).none { it.bgImagePath == imagePath }) {
                        imageFile.delete()
                    }
                }

                val projectId = project.id.toLong()
                // The handle is checked again before the link tables are used, with the same
                // double-checked open as above.
                val openDb = AppDb.instance
                if (openDb == null || !openDb.isOpen) {
                    synchronized(AppDb::class.java) {
                        // Checked again inside the lock: another task may have opened it meanwhile.
                        if (AppDb.instance?.isOpen != true)
                            AppDb.instance = Room.databaseBuilder(mainActivity, AppDb::class.java, "appDb").build()
                    }
                }
                val linkDb = AppDb.instance!!
                val linkDao = linkDb.projectPixmapDao()
                val pixmapDao = linkDb.pixmapDao()
                // Delete pixmaps that no other project links to
                for (link in linkDao.findByProjectId(projectId)) {
                    // This project's links still exist at this point, so a count of 1 means only
                    // this project uses the pixmap. For example, a pixmap shared by two projects
                    // has two links and is kept.
                    if (linkDao.findByPixmapId(link.pixmapId.toLong()).size == 1) {
                        pixmapDao.deleteById(link.pixmapId.toLong())
                    }
                }
                // Links are removed only after the loop, so the count checks above still include
                // this project's own link.
                linkDao.deleteByProjectId(projectId)

                toRemove.add(i)
            }
        }
    }
    adapter.selectedCount = 0
    projectsViewModel.loadProjectsInfo()
}
