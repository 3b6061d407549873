/*
 * Wraps a loaded bitmap together with its path and a type string, reporting width and height
 * straight from the bitmap. Equality and hashing cover all three fields.
 */
package app.drawing;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class Photo {
    public final Bitmap bitmap;
    public String path;
    public final String type;

    public final int getHeight() {
        return bitmap.getHeight();
    }

    public final int getWidth() {
        return bitmap.getWidth();
    }

    public Photo(Bitmap bitmap, String path, String type) {
        this.bitmap = bitmap;
        this.path = path;
        this.type = type;
    }

    public String toString() {
        return "Photo(bitmap=" + this.bitmap + ", path=" + this.path + ", type=" + this.type + ")";
    }

    public int hashCode() {
        int bitmapHash = this.bitmap.hashCode() * 31;
        // The hash is ((bitmap * 31) + path) * 31 + type. Because path is mutable and part of the
        // hash, change it only while the Photo is not held as a key in a hashed collection.
        int pathHash = (this.path.hashCode() + bitmapHash) * 31;
        return this.type.hashCode() + pathHash;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Photo) {
                Photo photo = (Photo) other;
                // areEqual compares with null-aware equals. Two wrappers around the same bitmap
                // with equal path and type count as equal.
                if (Intrinsics.areEqual(this.bitmap, photo.bitmap) && Intrinsics.areEqual(this.path, photo.path) && Intrinsics.areEqual(this.type, photo.type)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
