/*
 * Holds list data for one photo and turns it into a URI that can be shared. A photo with a
 * MediaStore id resolves to a content URI built from that id. Otherwise the file path is checked
 * against the app's internal and external files directories, or against plain readability on API
 * 28 and below. A path that passes becomes a file URI on API 23 and below, or a FileProvider URI
 * on newer versions. Every other case falls back to getDefaultUri.
 */
package app.drawing;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.text.StringsKt;

/**
 * Basic info of a photo: title, size, file path and MediaStore id.
 */
public final class PhotoItem {
    /**
     * Mutable selection flag. The class itself never reads it.
     */
    public boolean selected;
    public String title;
    public String size;
    public String path;
    /**
     * The id of the photo in the MediaStore. -1 when only the file path is known.
     */
    public long id;

    public PhotoItem(String title, String size, String path, long id) {
        this.title = title;
        this.size = size;
        this.path = path;
        this.id = id;
    }

    /**
     * URI of photo for sharing. It can be file URI or a MediaStore URI.
     */
    public final Uri resolveUri(Context context) {
        Uri uri;
        // A known MediaStore id wins over the file path, and no file checks are made.
        if (id != -1L) {
            uri = getDefaultUri();
        } else {
            File file = new File(path);
            File filesDir = context.getFilesDir();
            File externalFilesDir = context.getExternalFilesDir(null);
            String filePath = file.getAbsolutePath();
            String internalPath = filesDir.getAbsolutePath();
            // This is a case-sensitive substring test, not a prefix test. A path counts as inside
            // the app directory if the directory's path appears anywhere in it.
            boolean inInternal = StringsKt.contains(filePath, internalPath, false);
            boolean readable;
            if (!inInternal) {
                if (externalFilesDir != null) {
                    String externalPath = externalFilesDir.getAbsolutePath();
                    if (StringsKt.contains(filePath, externalPath, false)) {
                        readable = true;
                    } else {
                        // From API 29 on, a file outside the app's own directories is treated as
                        // unreadable without calling canRead.
                        readable = (Build.VERSION.SDK_INT > 28) ? false :
                                file.canRead();
                    }
                } else {
                    readable = (Build.VERSION.SDK_INT > 28) ? false :
                            file.canRead();
                }
            } else {
                readable = true;
            }
            if (readable) {
                // The same check is run again on a new File before the URI is built
                File sharedFile = new File(path);
                File sharedFilesDir = context.getFilesDir();
                File sharedExternalDir = context.getExternalFilesDir(null);
                String sharedPath = sharedFile.getAbsolutePath();
                String sharedInternalPath = sharedFilesDir.getAbsolutePath();
                boolean shareable = false;
                if (StringsKt.contains(sharedPath, sharedInternalPath, false)) {
                    shareable = true;
                } else if (sharedExternalDir != null
                        && StringsKt.contains(sharedPath, sharedExternalDir.getAbsolutePath(), false)) {
                    shareable = true;
                } else if (Build.VERSION.SDK_INT <= 28) {
                    shareable = sharedFile.canRead();
                }
                if (shareable) {
                    //Old devices
                    if (Build.VERSION.SDK_INT <= 23) {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        // getUriForFile throws if the authority is not registered or the path is
                        // not covered by its configured paths. Because id is -1 here, the fallback
                        // in the catch yields a file URI for the same path.
                        try {
                            uri = FileProvider.getUriForFile(context,
                                    "androidx.multidex.provider",
                                    new File(path));
                        } catch (Exception ex) {
                            uri = getDefaultUri();
                        }
                    }
                } else {
                    uri = getDefaultUri();
                }
            } else {
                uri = getDefaultUri();
            }
        }
        return uri;
    }

    /**
     * With id 42, for example, the result is the external images content URI with "/42" appended.
     * With id -1, it is a file URI for path.
     */
    public final Uri getDefaultUri() {
        long id = this.id;
        if (id != -1L) {
            Uri uriBase = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return ContentUris.withAppendedId(uriBase, id);
        }
        return Uri.fromFile(new File(path));
    }
}
