/*
 * Renames a photo in one of two ways. If the item's id is -1, the file is renamed on disk and the
 * item's path is updated. Otherwise only the media-store display name is changed. The outcome goes
 * into the shared IntRef.
 */
package com.pellania.phototrimmer

import android.content.ContentUris
import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import app.drawing.PhotoItem
import java.io.File
import kotlin.jvm.internal.Ref

internal fun renameImageFile(item: PhotoItem, nameWithExt: String, result: Ref.IntRef, activity: MainActivity) {
    val oldFullPath = item.path
    lateinit var ext: String
    // The new name keeps the old file's extension. A path with no dot falls back to jpg.
    val dotIndex = oldFullPath.lastIndexOf(".")
    if (dotIndex != -1) {
        ext = oldFullPath.substring(dotIndex + 1)
    } else {
        ext = "jpg"
    }
    if (item.id == -1L) {
        val oldFile = File(item.path)
        // The new name's own extension is dropped, so "a.png" for "x.jpg" becomes "a.jpg". A name
        // with no dot is used whole.
        var dotIndex = nameWithExt.lastIndexOf(".")
        if (dotIndex == -1) {
            dotIndex = nameWithExt.length
        }
        val parent = oldFile.parentFile
        val newFile = File(parent, "${nameWithExt.substring(0, dotIndex)}.$ext")
        val success = oldFile.renameTo(newFile)
        if (success) {
            result.element = 1
            item.path = newFile.absolutePath
        } else {
            result.element = 0
        }
    } else {
        val projection = MainActivity.displayNameColumn
        val id = item.id
        // Above API P, the old extension is appended unless the name already ends with it, e.g.
        // "trip" becomes "trip.jpg".
        val paramName = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !nameWithExt.endsWith(".$ext"))
            "$nameWithExt.$ext" else nameWithExt
        val newImageDetails = ContentValues()
        newImageDetails.put(projection, paramName)
        val imageFileUri = ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        // Receives the updated row count, or 0 if any exception is thrown.
        result.element = try {
            activity.contentResolver.update(imageFileUri, newImageDetails, null, null)
        } catch (e: Exception) {
            0
        }
    }
}
