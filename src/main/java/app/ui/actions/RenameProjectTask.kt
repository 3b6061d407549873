package app.ui.actions

import androidx.room.Room
import app.project.data.ProjectSummary
import com.pellania.phototrimmer.db.AppDb
import com.pellania.phototrimmer.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RenameProjectTask(
  private val fragment: MyProjectsFragment,
  private val project: ProjectSummary,
  private val newName: String
) {
  suspend fun run() {
    // The database work runs on the IO dispatcher. The overlay and row refresh follow only after
    // it finishes.
    withContext(Dispatchers.IO) {
      RenameProjectSaveTask(fragment, project, newName).save()
    }

    fragment.mainActivity.hidePleaseWait()

    // Only the row at selectedPosition is refreshed, so it must still point at the renamed
    // project.
    fragment.adapter.notifyItemChanged(fragment.projectsViewModel.selectedPosition)
  }

  fun launchIn(scope: CoroutineScope) = scope.launch { run() }

  /**
   * Renames a project in the database and updates the current project if it is the renamed one
   */
  private class RenameProjectSaveTask(
    private val fragment: MyProjectsFragment,
    private val project: ProjectSummary,
    private val newName: String
  ) {
    fun save() {
      val mainActivity = fragment.mainActivity
      // The database is built when none is open, and the build runs while holding the AppDb class
      // lock.
      if (AppDb.instance == null || !AppDb.instance!!.isOpen) synchronized(AppDb::class.java) {
        // Checked again inside the lock: another task may have opened it meanwhile.
        if (AppDb.instance?.isOpen != true)
          AppDb.instance = Room.databaseBuilder(mainActivity, AppDb::class.java, "appDb").build()
      }

      val db = AppDb.instance!!
      // The project must exist in the database, since the result is used directly.
      val projectDb = db.projectDao().findFullById(project.id)
      projectDb.title = newName
      db.projectDao().update(projectDb)

      // If it was the current project, rename too
      if (fragment.mainActivity.hasProject() && fragment.mainActivity.viewModel.currentProject!!.id == project.id) {
        // This keeps the in-memory current project title matching the stored row.
        fragment.mainActivity.viewModel.currentProject!!.title = newName
      }
    }
  }
}
