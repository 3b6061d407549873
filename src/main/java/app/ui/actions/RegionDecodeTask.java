/*
 * Decodes the part of the foreground photo file that lies under the first selected path, on a
 * coroutine, at a sample size matched to the screen. The path's tight box is scaled from the
 * shape's box to image pixels and clamped. The rect is then mapped to the file's stored
 * orientation using its EXIF tag and decoded with BitmapRegionDecoder; if that throws, the whole
 * file is decoded and cropped instead. Finally the result is turned upright with the EXIF matrix.
 * The bitmap goes out through bitmapHolder, which the caller shares, not through the return value.
 */
package app.ui.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import androidx.core.math.MathUtils;
import androidx.exifinterface.media.ExifInterface;

import app.drawing.ImageInfo;
import app.drawing.EditorViewModel;
import app.drawing.ImageUtils;
import app.drawing.Photo;
import app.shape.BitmapPath;
import app.shape.EditablePath;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Background task for decoding a high-resolution region.
 */
@DebugMetadata(c = "com.pellania.phototrimmer.fragments.MainFragment$getHighResolutionRegion$2", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class RegionDecodeTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Shared with the caller. After invokeSuspend it holds the decoded region, or null if decoding
    // gave none.
    public final Ref.ObjectRef<Bitmap> bitmapHolder;
    public final MainFragment fragment;
    public final BitmapPath shape;
    // Must be non-empty, since invokeSuspend reads element 0. All elements are passed to
    // applyPathTransform.
    public final List<EditablePath> selectedPaths;

    public RegionDecodeTask(List<? extends EditablePath> selectedPaths, BitmapPath shape, MainFragment fragment, Ref.ObjectRef<Bitmap> bitmapHolder, Continuation<? super RegionDecodeTask> completion) {
        super(2, (Continuation) completion);
        this.selectedPaths = (List<EditablePath>) selectedPaths;
        this.shape = shape;
        this.fragment = fragment;
        this.bitmapHolder = bitmapHolder;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RegionDecodeTask(selectedPaths, shape, fragment, bitmapHolder, (Continuation) completion);
    }

    @Override
    public Object invoke(CoroutineScope scopeArg, Continuation<? super Unit> continuationArg) {
        Continuation continuation = (Continuation) continuationArg;
        // Runs a fresh copy right away. The body has no suspension point, so bitmapHolder is
        // filled by the time this returns.
        RegionDecodeTask regionDecodeTask = new RegionDecodeTask(this.selectedPaths, this.shape, this.fragment, this.bitmapHolder, continuation);
        Unit unit = Unit.INSTANCE;
        regionDecodeTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        EditablePath editablePath = this.selectedPaths.get(0);
        EditorViewModel.Companion companion = EditorViewModel.companion;
        Photo foregroundPhoto = EditorViewModel.foregroundPhoto;
        Intrinsics.checkNotNull(foregroundPhoto);
        ImageInfo imageSize = ImageUtils.INSTANCE.getImageInfo(foregroundPhoto.path);
        // Edges are divided by the shape box's size but not offset by its left or top, so they are
        // measured from the shape's origin. Example: left 0.25 on a shape 1.0 wide, in a
        // 4000-pixel-wide image, gives pixel 1000.
        float leftRatio = editablePath.tightBox.left / this.shape.tightBox.width();
        float topRatio = editablePath.tightBox.top / this.shape.tightBox.height();
        float rightRatio = editablePath.tightBox.right / this.shape.tightBox.width();
        float bottomRatio = editablePath.tightBox.bottom / this.shape.tightBox.height();
        int left = MathKt.roundToInt(leftRatio * imageSize.width);
        int top = MathKt.roundToInt(topRatio * imageSize.height);
        int right = MathKt.roundToInt(rightRatio * imageSize.width);
        int bottom = MathKt.roundToInt(bottomRatio * imageSize.height);

        // Keeps every edge inside the image when the path reaches past it.
        int clampedLeft = MathUtils.clamp(left, 0, imageSize.width);
        int clampedTop = MathUtils.clamp(top, 0, imageSize.height);
        int clampedRight = MathUtils.clamp(right, 0, imageSize.width);
        int clampedBottom = MathUtils.clamp(bottom, 0, imageSize.height);

        RectF tightBox = EditablePath.COMPANION.boundsOf(this.selectedPaths, false, false);
        fragment.applyPathTransform(tightBox, this.selectedPaths);

        Rect rect = new Rect(clampedLeft, clampedTop, clampedRight, clampedBottom);
        Point point = EditorViewModel.defaultCanvasSize;
        Intrinsics.checkNotNullParameter(point, "screenSize");

        // Takes the larger of the canvas's two sides.
        int width = point.x;
        int height = point.y;
        if (width <= height) {
            width = height;
        }

        // Limit example: 700 gives 800, 900 gives 1024 (800..1023 are raised), 1500 stays, and
        // 2340 gives 1800.
        int max = width > 1800 ? 1800 : width < 800 ? 800 : width < 1024 ? 1024 : width;
        float regionWidth = rect.width();
        float regionHeight = rect.height();
        // Uses the geometric mean of the sides, so the limit applies to the region's area rather
        // than to its longer side.
        float avg = (float) Math.sqrt(regionWidth * regionHeight);
        float avg2 = avg;
        int nextInt = 1;
        float currentMax;
        // smallest power-of-two sample size that brings the region under the limit
        while (true) {
            currentMax = (float) max;
            if (!(avg2 > currentMax)) {
                break;
            }
            nextInt *= 2;
            avg2 = avg / nextInt;
        }
        // If the halved size overshot, the previous size may be closer to the limit. Example with
        // max 1800: a 4000x3000 region gives avg 3464 and sample 2 (1732), which is kept. An avg
        // of 2000 gives 1000 at sample 2, but 2000 is nearer 1800, so the sample drops back to 1.
        if (nextInt > 1) {
            float diffCurrent = Math.abs(avg2 - currentMax);
            float diffPrevious = Math.abs((avg / (nextInt / 2)) - currentMax);
            if (diffPrevious < diffCurrent) {
                nextInt /= 2;
            }
        }

        Ref.ObjectRef<Bitmap> holder = this.bitmapHolder;
        EditorViewModel.Companion companion2 = EditorViewModel.companion;
        Photo foregroundPhoto2 = EditorViewModel.foregroundPhoto;
        Intrinsics.checkNotNull(foregroundPhoto2);
        String imagePath = foregroundPhoto2.path;
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        Intrinsics.checkNotNullParameter(rect, "srcRect");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = nextInt;
        if (Build.VERSION.SDK_INT <= 23) {
            options.inPreferQualityOverSpeed = true;
        }
        if (Build.VERSION.SDK_INT <= 23) {
            options.inDither = true;
        }
        options.inMutable = true;
        // Dimensions of the same file; they serve as the width and height in the orientation
        // formulas below.
        ImageInfo fullDimensions = ImageUtils.INSTANCE.getImageInfo(imagePath);
        int rotatedWidth = fullDimensions.width;
        int rotatedHeight = fullDimensions.height;

        // Transform source rect to account for EXIF orientation
        Rect transformedRect = new Rect(rect);
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing tag reads as 1 and falls to default, leaving the rect as is. An exception
            // while reading also leaves it unchanged.
            int orientation = exif.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 6:
                    // Rotate 90° CW
                    transformedRect.set(rect.top, rotatedWidth - rect.right, rect.bottom, rotatedWidth - rect.left);
                    break;
                case 3:
                    // Rotate 180°
                    transformedRect.set(rotatedWidth - rect.right, rotatedHeight - rect.bottom, rotatedWidth - rect.left, rotatedHeight - rect.top);
                    break;
                case 8:
                    // Rotate 270° CW
                    transformedRect.set(rotatedHeight - rect.bottom, rect.left, rotatedHeight - rect.top, rect.right);
                    break;
                case 2:
                    // Mirrors across the width: x becomes width minus x, and y is unchanged.
                    transformedRect.set(rotatedWidth - rect.right, rect.top, rotatedWidth - rect.left, rect.bottom);
                    break;
                case 4:
                    // Mirrors across the height: y becomes height minus y.
                    transformedRect.set(rect.left, rotatedHeight - rect.bottom, rect.right, rotatedHeight - rect.top);
                    break;
                case 5:
                    // Swaps the x and y edges.
                    transformedRect.set(rect.top, rect.left, rect.bottom, rect.right);
                    break;
                case 7:
                    // Swaps x and y and flips both against height and width.
                    transformedRect.set(rotatedHeight - rect.bottom, rotatedWidth - rect.right, rotatedHeight - rect.top, rotatedWidth - rect.left);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap decodedRegion;
        try {
            BitmapRegionDecoder newInstance = BitmapRegionDecoder.newInstance(imagePath, false);
            try {
                // The decoder is recycled in finally whether or not decodeRegion throws.
                decodedRegion = newInstance.decodeRegion(transformedRect, options);
            } finally {
                newInstance.recycle();
            }
        } catch (Exception e) {
            // Fallback decodes the whole file as stored (before the EXIF turn) at the same sample size
            // and cuts out transformedRect divided by it. So 1000..3000 with sample 2 becomes 500..1500.
            Bitmap decodeFile = BitmapFactory.decodeFile(imagePath, options);
            Rect scaledRect = new Rect(transformedRect.left / nextInt, transformedRect.top / nextInt, transformedRect.right / nextInt, transformedRect.bottom / nextInt);
            Bitmap createBitmap = Bitmap.createBitmap(scaledRect.width(), scaledRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            Rect dst = new Rect(0, 0, createBitmap.getWidth(), createBitmap.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(decodeFile, scaledRect, dst, null);
            decodeFile.recycle();
            decodedRegion = createBitmap;
        }
        // A null region skips rotation and puts null into the holder.
        if (decodedRegion != null) {
            Matrix matrix = ImageUtils.INSTANCE.getExifRotationMatrix(imagePath);
            if (matrix != null) {
                Bitmap newBitmap = Bitmap.createBitmap(decodedRegion, 0, 0, decodedRegion.getWidth(), decodedRegion.getHeight(), matrix, true);
                if (newBitmap != null) {
                    // createBitmap can hand back the same bitmap, and recycling it then would
                    // destroy the result.
                    if (!Intrinsics.areEqual(decodedRegion, newBitmap)) {
                        decodedRegion.recycle();
                    }
                    decodedRegion = newBitmap;
                }
            }
        }
        holder.element = decodedRegion;

        return Unit.INSTANCE;
    }
}
