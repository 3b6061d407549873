/*
 * Coroutine body that cuts the selected region out of the clone mask as a trimmed ARGB bitmap. It
 * finds the bounding box of non-opaque mask pixels by sampling a grid, pads and clamps that box,
 * and then composes into a new bitmap. The crop path is drawn first and then erased by the mask
 * with DST_OUT. The result is passed out through bitmapResult, which is left untouched when
 * nothing is found. create and invoke both build a fresh instance that shares the same fragment
 * and result ref.
 */
package app.ui.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.drawing.EditorViewModel;
import app.drawing.MaskRenderer;
import app.shape.EditablePath;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.fragments.MainFragment$getBitmapFromSelection$2", f = "MainFragment.kt",
	l = {}, m = "invokeSuspend")
public final class SelectionBitmapTask extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MainFragment fragment;
	public final Ref.ObjectRef<Bitmap> bitmapResult;

	public SelectionBitmapTask(MainFragment fragment, Ref.ObjectRef<Bitmap> bitmapResult, Continuation<? super SelectionBitmapTask> completion) {
		super(2, (Continuation) completion);
		this.fragment = fragment;
		this.bitmapResult = bitmapResult;
	}

	@Override
	public final Continuation<Unit> create(Object value, Continuation<?> completion) {
		return (Continuation<Unit>) (Continuation) new SelectionBitmapTask(fragment, bitmapResult, (Continuation) completion);
	}

	@Override
	public Object invoke(Object scope, Object completion) {
		CoroutineScope coroutineScope = (CoroutineScope) scope;
		Continuation continuation = (Continuation) completion;
		return new SelectionBitmapTask(fragment, bitmapResult, continuation).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// Rethrows if the coroutine was resumed with a failure, before any bitmap is created.
		AppUtilsKt.throwIfFailure(result);
		Bitmap bmp;
		Bitmap target = null;
		// A 1×1 ALPHA_8 probe is filled with opaque black and read back. A zero alpha shows that
		// getPixel on this device loses ALPHA_8 alpha.
		Bitmap testMask = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(testMask);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.drawARGB(255, 0, 0, 0);
		Intrinsics.checkNotNullExpressionValue(testMask, "testMask");
		int pixel = testMask.getPixel(0, 0);
		// An ALPHA_8 pixel reads back without alpha here, so the mask is copied to ARGB_8888 first
		if ((pixel & 0xFF000000) == 0) {
			this.fragment.getClass();
			MaskRenderer maskRenderer = fragment.getMainActivity().getViewModel().cloneMask;
			Intrinsics.checkNotNull(maskRenderer);
			Bitmap bitmap = maskRenderer.tempBitmap;
			Intrinsics.checkNotNull(bitmap);
			// The copy is owned here and is recycled on both exits. The mask's own tempBitmap is
			// never recycled.
			Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(createBitmap).drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
			Intrinsics.checkNotNullExpressionValue(createBitmap, "bmp8888");
			bmp = createBitmap;
			target = createBitmap;
		} else {
			MaskRenderer maskRenderer = this.fragment.getMainActivity().getViewModel().cloneMask;
			Intrinsics.checkNotNull(maskRenderer);
			bmp = maskRenderer.tempBitmap;
		}
		Intrinsics.checkNotNull(bmp);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// The box starts inverted (left = width, right = 0), so the first hit sets all four edges.
		// With no hits its width stays negative.
		Rect trim = new Rect(width, height, 0, 0);
		// One pixel is sampled per step in each axis, giving about 512 samples along the longer
		// side. Example: 2048×1536 gives step 4, while 600×400 gives 1, raised to 2.
		int step = Math.max(width, height) / 512;
		if (step < 2) {
			step = 2;
		}
		IntProgression rows = RangesKt.step(RangesKt.until(0, height), step);
		int firstRow = rows.getFirst();
		int lastRow = rows.getLast();
		int rowStep = rows.getStep();
		// The loops run only when the progression is non-empty, so a zero width or height skips
		// sampling entirely.
		if ((rowStep > 0 && firstRow <= lastRow) || (rowStep < 0 && lastRow <= firstRow)) {
			int y = firstRow;
			while (true) {
				int nextY = y + rowStep;
				IntProgression cols = RangesKt.step(RangesKt.until(0, width), step);
				int firstCol = cols.getFirst();
				int lastCol = cols.getLast();
				int colStep = cols.getStep();
				if ((colStep > 0 && firstCol <= lastCol) || (colStep < 0 && lastCol <= firstCol)) {
					int x = firstCol;
					while (true) {
						int nextX = x + colStep;
						// Any pixel that is not fully opaque counts as selected content.
						if ((bmp.getPixel(x, y) & 0xFF000000) != 0xFF000000) {
							if (x < trim.left) {
								trim.left = x;
							}
							if (y < trim.top) {
								trim.top = y;
							}
							if (x > trim.right) {
								trim.right = x;
							}
							if (y > trim.bottom) {
								trim.bottom = y;
							}
						}
						// The loop ends on the progression's last value, because stepping past it
						// could go beyond the bitmap.
						if (x == lastCol) {
							break;
						}
						x = nextX;
					}
				}
				if (y == lastRow) {
					break;
				}
				y = nextY;
			}
		}
		// Nothing was found, or only a single sampled row or column was, giving a zero size. The
		// result ref keeps its previous value.
		if (trim.width() <= 0 || trim.height() <= 0) {
			if (target != null) {
				target.recycle();
			}
			return Unit.INSTANCE;
		}
		// Sampling can miss up to step − 1 pixels at each edge, so the box grows by two steps and
		// is then clamped. Example: step 4 with left 10 gives 2; right 2040 on a 2048-wide mask is
		// clamped to 2048.
		int offsetMax = step * 2;
		trim.left -= offsetMax;
		trim.top -= offsetMax;
		trim.right += offsetMax;
		trim.bottom += offsetMax;
		if (trim.left < 0) {
			trim.left = 0;
		}
		if (trim.top < 0) {
			trim.top = 0;
		}
		if (trim.right > width) {
			trim.right = width;
		}
		if (trim.bottom > height) {
			trim.bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(trim.width(), trim.height(), Bitmap.Config.ARGB_8888);
		Canvas outCanvas = new Canvas(output);
		PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
		Rect source = new Rect(0, 0, trim.width(), trim.height());
		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		// The crop path is drawn on the output first. Shifting the full canvas rect by the trim
		// origin lines the path up with the trimmed area.
		EditablePath maskPath = fragment.findCropPath();
		if (maskPath != null) {
			EditorViewModel.Companion companion = EditorViewModel.companion;
			float canvasWidth = EditorViewModel.canvasWidth;
			RectF rectF = new RectF(0.0f, 0.0f, canvasWidth, EditorViewModel.canvasHeight);
			rectF.offset(-trim.left, -trim.top);
			maskPath.drawScaled(outCanvas, rectF);
		}
		// With DST_OUT, the mask's alpha removes what is already drawn, so opaque mask areas erase
		// the path and only the selected region remains.
		maskPaint.setXfermode(xfermode);
		outCanvas.drawBitmap(bmp, trim, source, maskPaint);
		Ref.ObjectRef<Bitmap> resultRef = bitmapResult;
		resultRef.element = output;
		// Only the ARGB copy is recycled; output is handed to the caller.
		if (target != null) target.recycle();
		return Unit.INSTANCE;
	}
}
