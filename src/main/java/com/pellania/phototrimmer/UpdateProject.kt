package com.pellania.phototrimmer

import com.pellania.phototrimmer.db.AppDb
import app.drawing.EditorViewModel
import androidx.room.Room
import java.io.File

internal fun updateProject(activity: MainActivity) {
    activity.persistBackgroundImage(false)
    // Both currentProject and its thumbName must be non-null here, or this throws.
    val currentProject = activity.viewModel.currentProject!!
    val thumbName = currentProject.thumbName!!
    val file = File(activity.filesDir.absolutePath,"thumbnails")
    if (!file.exists()) file.mkdir()
    val dest = activity.filesDir.absolutePath + "/" + "thumbnails" + "/" + thumbName
    val destFile = File(dest)
    // Any thumbnail already stored under thumbName is removed before the record is saved again.
    if (destFile.exists()) destFile.delete()
    val project = activity.viewModel.buildProjectRecord(activity.viewModel.currentProject!!.title)
    project.id = activity.viewModel.currentProject!!.id
    // Open the database when there is no instance yet or the last one was closed
    val db = AppDb.instance
    if (db == null || !db.isOpen) {
        synchronized(AppDb::class.java) {
            // Checked again inside the lock: another task may have opened it meanwhile.
            if (AppDb.instance?.isOpen != true)
                AppDb.instance = Room.databaseBuilder(activity, AppDb::class.java, "appDb").build()
        }
    }
    val projectDao = AppDb.instance!!.projectDao()
    val old = projectDao.findById(activity.viewModel.currentProject!!.id)
    // The old project's image file is deleted unless it is the
    // current foreground photo's path.
    if(old.bgImagePath != null && old.bgImagePath != EditorViewModel.foregroundPhoto?.path) {
        val f = File(old.bgImagePath.removePrefix("file://"))
        f.delete()
    }
    // The record is updated before the thumbnail and pages are saved for its id.
    projectDao.update(project)
    activity.saveProjectThumbnail(project, activity.viewModel.paths)
    activity.saveProjectPages(project.id)
    EditorViewModel.saveChanges = false
    if(activity.viewModel.currentProject != null) {
        activity.viewModel.currentProject?.bgImagePath = project.bgImagePath
        activity.viewModel.currentProject?.thumbName = project.thumbName
    }
}
