/*
 * Resolves a file system path string for an Android Uri. getPathFromUri branches on SDK level,
 * then on whether the Uri is a document Uri and which provider authority it names, then on its
 * scheme. Media and plain content Uris go through queryDataColumn, which reads the "_data" column
 * of a content resolver query and turns any exception into null. Download documents add two more
 * lookups: a numeric id is tried against three downloads tables, and failing that the display name
 * is looked for in the public Downloads folder. File Uris use their own path.
 */
package app.drawing

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.BaseColumns
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Returns the "_data" column of the first row the query finds, or null.
 */
private fun queryDataColumn(
    context: Context, uri: Uri?,
    selection: String?, selectionArgs: Array<String>?
): String? {
    val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
    try {
        // A null uri makes uri!! throw, and the catch below turns that into a null result. For
        // example, a media document whose type is not image, video or audio reaches here with a
        // null contentUri.
        context.contentResolver.query(
            uri!!, projection, selection, selectionArgs,
            null
        )?.run {
            try {
                if (moveToFirst()) {
                    val column_index = getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                    val data = getString(column_index)
                    return data
                }
            } finally {
                // Closing in finally releases the cursor even when the value is returned from
                // inside the run block.
                close()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Resolves a file system path for [uri]. Returns null when no path is found, except for
 * download documents, where the uri string is returned instead.
 */
fun getPathFromUri(context: Context, uri: Uri): String? {
    return when {
        // Document providers are checked only from KitKat on; older versions handle only the
        // content and file schemes, at the bottom of this method.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
            when {
                DocumentsContract.isDocumentUri(
                    context,
                    uri
                ) -> {
                    when {
                        // ExternalStorageProvider
                        "com.android.externalstorage.documents" == uri.authority -> {
                            val docId = DocumentsContract.getDocumentId(uri)
                            // "primary:DCIM/a.jpg" splits into ["primary", "DCIM/a.jpg"] and gives
                            // the external storage directory plus "/DCIM/a.jpg". Any other volume
                            // name falls out of this when and ends at the null below.
                            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (split[0].equals("primary", ignoreCase = true)) {
                                return Environment.getExternalStorageDirectory()
                                    .toString() + "/" + split[1]
                            }
                        }
                        // DownloadsProvider
                        "com.android.providers.downloads.documents" == uri.authority -> {
                            // Above Android P, download documents give null here, so the
                            // Uri-string fallback at the end of this branch is never reached.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) return null

                            var id: String = DocumentsContract.getDocumentId(uri)
                            // The regex accepts an optional sign, optional digits and a decimal
                            // point, then digits, such as "42". For a prefixed id like
                            // "raw:/storage/x.pdf", the part after the colon is returned when that
                            // file exists. For "msf:123", id becomes "123" for the table lookups.
                            if (!id.matches(Regex("[-+]?\\d*\\.?\\d+"))) {
                                val suffix = id.split(":")[1]
                                if (suffix.startsWith("/")) return if (!File(suffix).exists()) null else suffix
                                if (suffix.matches(Regex("[-+]?\\d*\\.?\\d+"))) id = suffix
                            }

                            var path: String? = null
                            // Only a numeric id can be looked up as a row of the downloads providers
                            val contentUris = arrayOf(
                                "content://downloads/public_downloads",
                                "content://downloads/my_downloads",
                                "content://downloads/all_downloads"
                            )
                            // Tables are tried in order and the first non-null path wins; a
                            // non-numeric id skips every lookup.
                            for (contentUriPrefix in contentUris) {
                                if (id.matches(Regex("[-+]?\\d*\\.?\\d+"))) {
                                    val contentUri = ContentUris.withAppendedId(
                                        Uri.parse(contentUriPrefix), java.lang.Long.valueOf(id)
                                    )
                                    path = queryDataColumn(context, contentUri, null, null)
                                    if (path != null) break
                                }
                            }
                            // Fallback: read the document's display name and look for a file with
                            // that name in the public Downloads directory.
                            if (path == null) {
                                val uriString: String = uri.toString()
                                if (uriString.contains("providers.downloads")) {
                                    val fileName: String?
                                    val c = try {
                                        context.contentResolver.query(uri, null, null, null, null)
                                    } catch (e: Exception) {
                                        // If the query itself fails, the Uri string is returned at
                                        // once, without trying the Downloads folder.
                                        return uri.toString()
                                    }

                                    fileName = if (c != null) {
                                        try {
                                            val colIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                            // The result of moveToFirst is not checked, so an
                                            // empty cursor or a missing name column makes the read
                                            // fail. The catch then prints the error and yields a
                                            // null fileName.
                                            c.moveToFirst()
                                            val name = c.getString(colIndex)
                                            name
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            null
                                        } finally {
                                            c.close()
                                        }
                                    } else
                                        null

                                    val original = Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                    fileName?.let {
                                        val file = File(original, it)
                                        // The path is set only when the file really exists, so a
                                        // name that is missing from Downloads leaves path null.
                                        if (file.exists())
                                            path = file.absolutePath
                                    }
                                }
                            }
                            return path ?: uri.toString()
                        }
                        // MediaProvider
                        "com.android.providers.media.documents" == uri.authority -> {
                            val docId: String = DocumentsContract.getDocumentId(uri)
                            val split: Array<String> =
                                docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val type = split[0]
                            var contentUri: Uri? = null
                            // The type prefix picks the MediaStore table; any other prefix leaves
                            // contentUri null.
                            when (type) {
                                "image" -> {
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                }
                                "video" -> {
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                }
                                "audio" -> {
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                }
                            }
                            val selection = BaseColumns._ID + "=?"
                            // "image:57" queries the Images table for the row whose _id is 57.
                            val selectionArgs = arrayOf(split[1])
                            return queryDataColumn(context, contentUri, selection, selectionArgs)
                        }
                        "file".equals(uri.scheme, ignoreCase = true) -> return getFileUriPath(uri)
                    }
                    // Reached when no authority matched or an external storage volume was not
                    // primary.
                    null
                }
                "content".equals(uri.scheme, ignoreCase = true) ->
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) null
                    else queryDataColumn(context, uri, null, null)
                "file".equals(uri.scheme, ignoreCase = true) -> getFileUriPath(uri)
                else -> null
            }
        }

        "content".equals(uri.scheme, ignoreCase = true) ->
            queryDataColumn(context, uri, null, null)

        "file".equals(uri.scheme, ignoreCase = true) ->
            getFileUriPath(uri)

        else -> null
    }
}

private fun getFileUriPath(uri: Uri): String? {
    return uri.path
}
