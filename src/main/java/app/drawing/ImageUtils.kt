/*
 * Bundles the image helpers that a photo editor uses to load, size, store and locate pictures,
 * plus a few color, permission and toast helpers. A picked or captured image usually arrives as an
 * Intent result: getUriFromActivityResult or getUriFromIntent picks one Uri, and
 * getImagePathFromUri turns it into a readable file path, copying content into the private images
 * folder when needed. getPhoto then reads size and EXIF orientation with getImageInfo, chooses a
 * power-of-two sample size with calculateInSampleSize against the screen, and decodes and rotates
 * with decodeSampledBitmap. The only shared state is pendingPath, which must hold the camera
 * output path before a request-code 20 result is read.
 */
package app.drawing

import android.app.Activity.RESULT_OK
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.webkit.MimeTypeMap
import android.content.res.Resources
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import app.util.dpToPx
import com.pellania.phototrimmer.R
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUtils {
    /**
     * Read only by the request-code 20 branch of getUriFromActivityResult, which fails with a
     * NullPointerException if it is still null when a successful camera result comes in.
     */
    var pendingPath: String? = null

    /**
     * Greater than P means API 29 (Q) and up, where getImagePathFromUri skips direct path lookup
     * and always copies the content.
     */
    fun isQOrLater() = Build.VERSION.SDK_INT > Build.VERSION_CODES.P

    /**
     * Both branches make an ALPHA_8 bitmap of the drawable's intrinsic size, so the result holds
     * only the alpha channel. A drawable with no intrinsic size reports -1, which createBitmap
     * rejects with an exception.
     */
    fun toBitmap(drawable: Drawable): Bitmap {
        return if (drawable is BitmapDrawable) {
            val bitmapDrawable: BitmapDrawable = drawable

            // The source bitmap is drawn at the origin without scaling, so it is cropped or padded
            // to the drawable's intrinsic size.
            val sourceBitmap = bitmapDrawable.bitmap
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ALPHA_8
            ).apply {
                val canvas = Canvas(this)
                canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
            }
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ALPHA_8
            ).apply {
                val canvas = Canvas(this)
                // Non-bitmap drawables draw into their bounds, so the bounds are set to fill the
                // whole new canvas first.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }
    }

    /**
     * Empties the directory but keeps the directory itself, so getImagesDir's folder still exists
     * after pruning; a path that is not a directory is left alone.
     */
    fun deleteRecursively(dir: File) {
        if (!dir.isDirectory) return
        dir.listFiles()!!.forEach {
            if (it.isDirectory) {
                // Each child directory is emptied first, recursing for deeper directories, because
                // File.delete only removes empty directories.
                it.listFiles()!!.forEach { child ->
                    if (child.isDirectory) {
                        deleteRecursively(child)
                    } else
                        child.delete()
                }
                it.delete()
            } else
                it.delete()
        }
    }

    fun getImageInfo(imagePath: String): ImageInfo {
        val options = BitmapFactory.Options()
        // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
        // pixels; if the file can't be decoded the sizes stay at -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        var imageHeight = options.outHeight
        var imageWidth = options.outWidth
        // When the decoder reports no type, one is built from the extension, so "/x/a.png" gives
        // "image/png".
        val mimeType = options.outMimeType ?: "image/${getFileExtension(imagePath)}"

        //swap width/height for rotated photos
        try {
            val exifPhoto = ExifInterface(imagePath)
            val orientation =
                exifPhoto.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_TRANSPOSE,
                ExifInterface.ORIENTATION_ROTATE_270,
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    // also returns the old width while its lambda first moves the height into
                    // imageWidth, so a 4000x3000 file tagged ROTATE_90 reports 3000x4000, the size
                    // after decodeSampledBitmap rotates it.
                    imageHeight = imageWidth.also {
                        imageWidth = imageHeight
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ImageInfo(imageWidth, imageHeight, mimeType)
    }

    fun decodeSampledBitmap(imagePath: String, inSampleSize: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 file
        // decodes to 2000x1500.
        options.inSampleSize = inSampleSize
        options.inMutable = true
        val originalImg = BitmapFactory.decodeFile(imagePath, options) ?: return null

        //rotate bitmap when necessary
        val matrix = getExifRotationMatrix(imagePath)
        // A null matrix means the orientation needs no change, so the decoded bitmap is returned
        // without another copy.
        matrix?.let {
            val rotatedImg = Bitmap.createBitmap(
                originalImg, 0, 0, originalImg.width, originalImg.height, matrix, true
            )
            if (rotatedImg != null) {
                // createBitmap can hand back its source unchanged, so the original is recycled
                // only when a new bitmap was made, never the one being returned.
                if (originalImg != rotatedImg) {
                    originalImg.recycle()
                }
                return rotatedImg
            }
        }
        return originalImg
    }

    fun getDrawable(resources: Resources, id: Int): Drawable {
        // The !! turns a null result into a NullPointerException, so callers always get a Drawable
        // or an exception.
        return ResourcesCompat.getDrawable(resources, id, null)!!
    }

    fun getFileExtension(path: String): String {
        // Returns the text after the last '.' of the file name, so "/a.b/c.png" gives "png".
        // With no dot it returns ".jpg", which includes the dot.
        val extIndex = path.lastIndexOf(".").takeIf { it > path.lastIndexOf("/") } ?: -1
        return if (extIndex != -1) path.substring(extIndex + 1) else ".jpg"
    }

    fun formatFileSize(size: Long): String {
        return when {
            // Each unit is 1024 of the one below, and Locale.US keeps the decimal point a dot:
            // 1536 gives "1.5 KB" and 3145728 gives "3.0 MB".
            size < 1024 -> "$size bytes"
            size < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", size.toFloat() / 1024)
            size < 1024 * 1024 * 1024 -> String.format(
                Locale.US,
                "%.1f MB",
                size.toFloat() / (1024 * 1024)
            )
            else -> String.format(
                Locale.US,
                "%.1f GB",
                size.toFloat() / (1024 * 1024 * 1024)
            )
        }
    }

    suspend fun getImagePathFromUri(context: Context, imageUri: Uri): String? {
        return withContext(Dispatchers.IO) {
            val imagePath: String? =
                if (!isQOrLater())
                    // Below Q a real path is tried first; on Q and later, or when that gives null,
                    // the content is copied to a local file.
                    getPathFromUri(context, imageUri)
                else null

            if (imagePath != null) return@withContext imagePath

            //create fake path from URI
            val contentResolver = context.contentResolver
            // The extension comes from the resolver's MIME type when the type is known, such as
            // "jpg" for image/jpeg.
            var extension =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    contentResolver.getType(imageUri)
                )
            var filename: String? = null
            var generalFilename = "image"
            // Without a display name the uri's own name keeps different images apart.
            imageUri.lastPathSegment?.let { generalFilename = it.substringBefore('.') }

            val fileDescriptor = try {
                // A query that throws, for example on a uri the app may not read, gives null for
                // the whole call.
                contentResolver.query(imageUri, null, null, null, null)
            } catch (e: Exception) {
                return@withContext null
            }
            //get file info
            if (fileDescriptor != null) {
                try {
                    val nameIndex = fileDescriptor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    fileDescriptor.moveToFirst()
                    filename = fileDescriptor.getString(nameIndex)
                    // Prefixing "/" and cutting after the first "/" leaves the display name as it
                    // was; the base name is then everything before its first dot, so
                    // "photo.edit.jpg" gives "photo".
                    val name = "/${filename!!}"
                    val nameWithoutExt = name.substring(name.indexOf("/") + 1)
                    val extIndex = nameWithoutExt.indexOf(".")
                    val baseName =
                        nameWithoutExt.substring(0, if (extIndex == -1) nameWithoutExt.length else extIndex)
                    generalFilename = baseName
                } catch (e: Exception) {
                    // A missing name column or empty cursor is logged, and the name from the uri's
                    // last segment is kept.
                    e.printStackTrace()
                } finally {
                    fileDescriptor.close()
                }
            }

            //if there's no file extension and filename is null use PNG extension for default
            if (extension == null) {
                // With no MIME extension the text after the display name's first dot is used, so
                // "photo.edit.jpg" gives "edit.jpg"; a name without a dot leaves extension null,
                // and only a missing or empty name falls back to png.
                if (filename != null && filename.isNotEmpty()) {
                    val extIndex = filename.indexOf(".")
                    if (extIndex != -1)
                        extension = filename.substring(extIndex + 1)
                } else
                    extension = "png"
            }

            //copy content to a file in the images dir
            val nomediaDir = getImagesDir(context)
            // More than five entries empties the folder before the new copy, so it holds at most a
            // handful of earlier copies.
            if ((nomediaDir.listFiles()?.size ?: 0) > 5) deleteRecursively(nomediaDir)
            // Replacing "%" and "/" keeps the name a single file name inside the images folder.
            val filePath = "$generalFilename.$extension".replace("%", "_").replace("/", "_")
            var desiredFile = File(nomediaDir, filePath)
            // A name already taken there gets a number (see createUniqueFileName), so a different
            // image with the same display name never gets the earlier copy.
            if (desiredFile.exists())
                // For an existing "cat.png", createUniqueFileName checks cat.png, then cat1.png,
                // and returns "cat1", giving "cat1.png".
                desiredFile = File(
                    nomediaDir,
                    createUniqueFileName(nomediaDir.path, filePath.substringBefore('.'), filePath.substringAfter('.'))
                            + "." + filePath.substringAfter('.')
                )
            // Anything that would resolve outside the images folder itself, such as a name made of
            // dots, is refused with null instead of being written.
            if (desiredFile.canonicalFile.parentFile != nomediaDir.canonicalFile)
                return@withContext null

            try {
                // A null stream from openInputStream makes the !! below throw inside the inner
                // try, so that case is cleaned up like any other failed copy.
                val inputStream = contentResolver.openInputStream(imageUri)
                try {
                    val fileOutputStream = FileOutputStream(desiredFile)
                    try {
                        val buffer = ByteArray(4 * 1024) // or other buffer size
                        var read: Int = inputStream!!.read(buffer, 0, buffer.size)
                        // read returns -1 at end of stream and ends the loop; a zero-length read
                        // just writes nothing and reads again.
                        while (read >= 0) {
                            fileOutputStream.write(buffer, 0, read)
                            read = inputStream.read(buffer, 0, buffer.size)
                        }
                    } finally {
                        fileOutputStream.close()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // A copy that failed partway is deleted and not returned.
                    inputStream?.close()
                    desiredFile.delete()
                    return@withContext null
                }
                // The stream is closed here on success because the inner catch closes it only on
                // failure.
                inputStream?.close()

                return@withContext desiredFile.absolutePath
            } catch (e: java.lang.Exception) {
                // This outer catch covers openInputStream throwing, for example when the uri is
                // not found, and the call then returns null.
                e.printStackTrace()
            }
            null
        }
    }

    //calculate sample size using screen size
    fun calculateInSampleSize(width: Int, height: Int, screenSize: Point): Int {
        // Despite its name this takes the longer screen side, e.g. 2340 for a 1080x2340 screen.
        var targetScreenMin = if (screenSize.x <= screenSize.y) screenSize.y else screenSize.x

        // The target is clamped: above 1800 becomes 1800, below 800 becomes 800, and 800 to 1023
        // becomes 1024.
        targetScreenMin = when {
            targetScreenMin > 1800 -> {
                1800
            }
            targetScreenMin < 800 -> {
                800
            }
            targetScreenMin < 1024 -> {
                1024
            }
            else -> {
                targetScreenMin
            }
        }

        // This is the longer image side, whatever the variable is called.
        val shorterSide = if (width <= height) height else width

        var inSampleSize = 1
        var scaledSize = shorterSide

        // Doubling continues until the scaled longer side is no larger than the target, so the
        // result is always a power of two as BitmapFactory prefers.
        while (scaledSize > targetScreenMin) {
            inSampleSize *= 2
            scaledSize = shorterSide / inSampleSize
        }

        // The previous, smaller factor is used when it lands closer to the target. For 4000x3000
        // on a 1080x2340 screen the target is 1800; the loop ends at 4 (1000, off by 800), while 2
        // gives 2000 (off by 200), so 2 is returned.
        if (inSampleSize > 1) {
            val currentDiff = abs(scaledSize - targetScreenMin)
            if (abs((shorterSide / (inSampleSize / 2)) - targetScreenMin) < currentDiff)
                inSampleSize /= 2
        }

        return inSampleSize
    }

    /**
     * Maps each EXIF orientation to the matrix that makes the decoded pixels upright, flips
     * included; normal, undefined or unreadable orientation gives null so callers can skip the
     * transform.
     */
    fun getExifRotationMatrix(path: String): Matrix? {
        //rotate bitmap when necessary
        try {
            val exifPhoto = ExifInterface(path)
            val orientation =
                exifPhoto.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            val m = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.setScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180 -> m.setRotate(180f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    m.setRotate(180f)
                    // A vertical flip is built as a 180 degree turn followed by a horizontal
                    // mirror, which has the same effect.
                    m.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    m.setRotate(90f)
                    m.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> m.setRotate(90f)
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    m.setRotate(-90f)
                    m.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> m.setRotate(-90f)
                else -> return null
            }
            return m
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    suspend fun getPhoto(path: String, screenSize: Point): Photo? {
        // The existence check runs before the switch to the IO dispatcher, so a missing file
        // returns null at once.
        if (!File(stripFilePrefix(path)).exists()) return null
        return withContext(Dispatchers.IO) {
            //reduce photo size
            val stripedPath = stripFilePrefix(path)
            val imgInfo = getImageInfo(stripedPath)
            val sampleSize =
                calculateInSampleSize(imgInfo.width, imgInfo.height, screenSize)
            val bitmap = decodeSampledBitmap(stripedPath, sampleSize) ?: return@withContext null
            // getImageInfo always sets a MIME type through its extension fallback, which is what
            // the !! relies on.
            Photo(bitmap, stripedPath, imgInfo.mimeType!!)
        }
    }

    fun getPicturesDirectory(context: Context): File {
        //get photos dir
        val appName = context.resources.getString(R.string.app_name)
        // Locations are tried in order: the shared Pictures folder under the app name, then the
        // app's external files folder under the app name, then that folder under a fixed name.
        var dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            appName
        )
        // An existing folder counts as available; otherwise the result of mkdir decides whether
        // the next location is tried.
        var isDirectoryAvailable = if (!dir.exists()) dir.mkdir() else true
        if (!isDirectoryAvailable) {
            dir = File(context.getExternalFilesDir(null), appName)
            isDirectoryAvailable = if (!dir.exists()) dir.mkdir() else true
        }
        if (!isDirectoryAvailable) {
            dir = File(context.getExternalFilesDir(null), "PhotoTrimmer")
            if (!dir.exists()) dir.mkdir()
        }

        // The last fallback is returned even if its mkdir failed, so callers may get a folder that
        // does not exist.
        return dir
    }

    fun getScreenSize(display: Display): Point {
        val screenSize = Point()
        // getRealMetrics reports the full display including system bars; older versions only have
        // getSize, which leaves out screen decorations.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            screenSize.x = metrics.widthPixels
            screenSize.y = metrics.heightPixels
        } else {
            display.getSize(screenSize)
        }
        return Point(screenSize.x, screenSize.y)
    }

    fun getImagesDir(context: Context): File {
        val dir = File(context.filesDir, "images")
        // mkdir does nothing when the folder already exists, so this is safe to call each time,
        // including after deleteRecursively has emptied it.
        dir.mkdir()
        return dir
    }

    fun getThumbnailPath(context: Context, thumbName: String): String {
        val dir = File(context.filesDir.absolutePath, "thumbnails")
        if (!dir.exists()) dir.mkdir()
        // Only the folder is created; the returned path names a file the caller still has to
        // write.
        return context.filesDir.absolutePath + "/thumbnails/" + thumbName
    }

    fun getUriFromActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Uri? {
        // A camera (20) that wrote to EXTRA_OUTPUT returns no data; its photo is at pendingPath.
        if (data == null && requestCode == 20) return getUriFromActivityResult(requestCode, resultCode, Intent())
        data ?: return null

        val uriList = mutableListOf<Uri>()
        // Only code 40 and the camera code 20 check for RESULT_OK; codes 30 and 10 read whatever
        // data came back. Several items may be collected, but only the first is returned.
        if (resultCode == RESULT_OK && requestCode == 40) {
            // Below KitKat nothing is collected for code 40, so the call returns null.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                //Add all url into the list
                val clipData = data.clipData
                if (clipData != null) {
                    for (count in 0 until clipData.itemCount) {
                        val imageUrl = clipData.getItemAt(count).uri
                        uriList.add(imageUrl)
                    }
                } else {
                    data.data?.let { uri ->
                        uriList.add(uri)
                    }
                }
            }
        } else if (requestCode == 30) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //Add all urls into the list
                val clipData = data.clipData
                if (clipData != null) {
                    for (count in 0 until clipData.itemCount) {
                        val imageUrl = clipData.getItemAt(count).uri
                        uriList.add(imageUrl)
                    }
                } else {
                    data.data?.let { uri ->
                        uriList.add(uri)
                    } ?: run {
                        // The "data" extra is a list of file paths joined by "|"; dropLastWhile
                        // removes empty pieces a trailing "|" leaves, so "/a.jpg|/b.jpg|" gives
                        // two file uris.
                        data.getStringExtra("data")?.let { paths ->
                            paths.split("|").dropLastWhile { it.isEmpty() }.forEach { path ->
                                val imageUri = Uri.fromFile(File(path))
                                uriList.add(imageUri)
                            }
                        }
                    }
                }
            } else {
                var photoUri = data.data
                if (photoUri == null) {
                    val clipData = data.clipData
                    if (clipData != null && clipData.itemCount > 0) {
                        photoUri = clipData.getItemAt(0).uri
                    }
                }

                photoUri?.let { uri ->
                    uriList.add(uri)
                }
            }
        } else if (requestCode == 10) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //Add all urls into the list
                val clipData = data.clipData
                if (clipData != null) {
                    for (count in 0 until clipData.itemCount) {
                        val imageUrl = clipData.getItemAt(count).uri
                        uriList.add(imageUrl)
                    }
                } else {
                    data.data?.let { uri ->
                        uriList.add(uri)
                    } ?: run {
                        // Unlike code 30, the !! requires the "data" extra here whenever the
                        // Intent has neither clip data nor a data uri.
                        data.getStringExtra("data")!!.let { paths ->
                            paths.split("|").dropLastWhile { it.isEmpty() }.forEach { path ->
                                val imageUri = Uri.fromFile(File(path))
                                uriList.add(imageUri)
                            }
                        }
                    }
                }
            } else {
                uriList.add(data.data!!)
            }
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            pendingPath!!.let { path ->
                uriList.add(Uri.fromFile(File(path.trim { it <= ' ' })))
            }
        }

        return if (uriList.isNotEmpty()) uriList[0] else null
    }

    /**
     * The first image is chosen in a fixed order: the first clip item, then the Intent's data uri,
     * then the first path in the "|"-joined "data" extra.
     */
    fun getUriFromIntent(intent: Intent): Uri? {
        val uriList = mutableListOf<Uri>()
        intent.clipData?.let { clipData ->
            if (clipData.itemCount > 0) {
                uriList.add(clipData.getItemAt(0).uri)
            }
        }

        if (uriList.isEmpty()) {
            intent.data?.let { uri ->
                uriList.add(uri)
            }
        }

        if (uriList.isEmpty()) {
            intent.getStringExtra("data")?.let { paths ->
                paths.split("|").dropLastWhile { it.isEmpty() }.let { pathArray ->
                    if (pathArray.isNotEmpty()) {
                        val imageUri = Uri.fromFile(File(pathArray[0]))
                        uriList.add(imageUri)
                    }
                }
            }
        }

        return if (uriList.isEmpty()) null else uriList[0]
    }

    /**
     * Only strings starting with "/" are treated as file paths; anything else, such as a content
     * uri string, is parsed as a uri as it stands.
     */
    fun getUriFromPath(context: Context, path: String): Uri {
        if (path.startsWith("/")) {
            var returnUri: Uri? = null

            val contentResolver: ContentResolver = context.contentResolver
            val photosUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media._ID)
            // Get the cursor
            val cursor: Cursor? = contentResolver.query(
                photosUri,
                projection,
                "(${MediaStore.Images.Media.DATA} = ?)",
                arrayOf(path),
                null
            )

            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                val imageId: Long = cursor.getLong(columnIndex)
                returnUri = ContentUris.withAppendedId(photosUri, imageId)
            }
            cursor?.close()

            if (returnUri == null) {
                // Without a MediaStore row, M and older get a plain file uri; newer versions use
                // the FileProvider registered under the package name plus ".provider", which
                // throws if the path lies outside the provider's configured folders.
                returnUri = if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                    Uri.fromFile(File(path))
                } else {
                    FileProvider.getUriForFile(
                        context, context.packageName + ".provider",
                        File(path)
                    )
                }
            }

            return returnUri
        } else
            return Uri.parse(path)
    }

    fun createUniqueFileName(parentDir: String, title: String, extension: String): String {
        var generalFilename = title
        generalFilename = generalFilename.replace(" ", "_")
        // Spaces become underscores and every other character that is not a letter, digit or
        // underscore is dropped, so "my photo!" becomes "my_photo".
        generalFilename = generalFilename.filter {
            it.isLetterOrDigit() || it == '_'
        }

        val generalDir: String = if (!parentDir.endsWith("/"))
            "$parentDir/"
        else
            parentDir

        // The extension is accepted with or without its dot.
        val generalExt: String = if (!extension.startsWith(".")) ".$extension" else extension

        // Number 0 means no suffix, then 1 to 999 are tried; the returned name carries neither
        // folder nor extension.
        for (num in 0..999) {
            val path: String = if (num > 0)
                "$generalDir$generalFilename$num$generalExt"
            else
                "$generalDir$generalFilename$generalExt"

            if (!File(path).exists())
                return if (num > 0) "$generalFilename$num" else generalFilename
        }

        // If every candidate exists, the filtered title itself is returned even though that file
        // exists.
        return generalFilename
    }

    //Lightens or darkens the color by the percentage (-1.0f - 1.0f)
    fun adjustColorShade(color: Int, percent: Float): Int {
        val hsvColors = FloatArray(3)
        Color.colorToHSV(color, hsvColors)

        // A positive percent lowers saturation and raises brightness, and a negative one does the
        // reverse; with 0.2, S 0.5 and V 0.6 become 0.3 and 0.8. Both are clamped to 0..1.
        hsvColors[1] = (hsvColors[1] - percent).coerceIn(0f, 1f)
        hsvColors[2] = (hsvColors[2] + percent).coerceIn(0f, 1f)
        // The top byte of the input, its alpha, is kept, and only the RGB bits come from the HSV
        // result, since HSVToColor always returns an opaque color.
        return (color and 0xffffff.inv()) or (0x00ffffff and Color.HSVToColor(hsvColors))
    }

    /** The name ToolValueHandler calls adjustColorShade by. */
    fun shiftColor(color: Int, percent: Float) = adjustColorShade(color, percent)

    fun checkOrRequestPermission(
        fragment: Fragment,
        permissionType: String,
        requestCode: Int
    ): Boolean {
        val granted =
            ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                permissionType
            ) == PackageManager.PERMISSION_GRANTED

        // The result of the request arrives later in the fragment's onRequestPermissionsResult
        // with this requestCode; a false return means the caller should wait for that callback.
        if (!granted) fragment.requestPermissions(
            arrayOf(permissionType),
            requestCode
        )

        return granted
    }

    fun stripFilePrefix(path: String): String =
        if (path.startsWith("file://")) path.substring(7) else path

    fun showToast(context: Context, stringId: Int, short: Boolean = true) {
        val text = context.getString(stringId)
        showToast(context, text, short)
    }

    fun showToast(context: Context, string: String, short: Boolean) {
        val toast = Toast.makeText(context, string, if (!short) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        // The toast is placed at the top of the screen, lowered by 56 converted through dpToPx.
        toast.setGravity(Gravity.TOP, 0, 56.dpToPx(context))
        toast.show()
    }
}
