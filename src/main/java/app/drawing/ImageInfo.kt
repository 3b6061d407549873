package app.drawing

/** Size of an image file as displayed (EXIF rotation applied) and its MIME type; see ImageUtils.getImageInfo. */
class ImageInfo(@JvmField val width: Int, @JvmField val height: Int, @JvmField val mimeType: String?)
