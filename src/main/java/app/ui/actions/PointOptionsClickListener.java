/*
 * Click listener that opens PointOptionsDialog to enter exact coordinates or an angle for a
 * touched handle. In path mode it reads the point from the selected path and picks a dialog mode
 * from the point index and the kind of child shape under it. It wires PathEditFunction for item
 * choices and TransformTouchCallback for confirmed values. Otherwise it reads a handle of the
 * canvas transform, makes it relative to the background rectangle, and wires PanGestureHandler and
 * ZoomPanHandler. Coordinates shown in the dialog are scaled by the smaller side of the canvas.
 */
package app.ui.actions;

import android.graphics.PointF;
import android.view.View;

import app.drawing.EditorViewModel;
import app.shape.EditablePath;
import app.shape.PolylinePath;
import app.shape.SmoothCurveShape;
import app.ui.dialog.PointOptionsDialog;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PointOptionsClickListener implements View.OnClickListener {
	public final MainFragment fragment;
	public final float touchX;
	public final float touchY;
	public final int pointIndex;
	public final boolean pathMode;

	public PointOptionsClickListener(MainFragment fragment, float touchX, float touchY, int pointIndex, boolean pathMode) {
		this.fragment = fragment;
		this.touchX = touchX;
		this.touchY = touchY;
		this.pointIndex = pointIndex;
		this.pathMode = pathMode;
	}

	@Override
	public final void onClick(View view) {
		final MainFragment fragment = this.fragment;
		final float touchX = this.touchX;
		final float touchY = this.touchY;
		final int pointIndex = this.pointIndex;
		final boolean pathMode = this.pathMode;
		int pageIndex = MainFragment.DEFAULT_PAGE_INDEX;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		Boolean bool = null;
		fragment.hideGearIfVisible();
		if (pathMode) {
			// Starting mode: index -2 gives 2; an endpoint index on a path with startCapped gives
			// 0; anything else gives 3, which means still unresolved.
			int mode = 2;
			if (pointIndex == -2) {
				mode = 2;
			} else if (fragment.getViewModel3().selected.startCapped &&
					fragment.getViewModel3().selected.isEndpointIndex(pointIndex)) {
				mode = 0;
			} else {
                mode = 3;
            }
			final Ref.ObjectRef<EditablePath> path = new Ref.ObjectRef<>();
			final Ref.ObjectRef<EditablePath> target = new Ref.ObjectRef<>();
			// Negative indices are special handles rather than path points, so no child lookup
			// happens for them and path and target stay unset.
			if (pointIndex >= 0) {
				EditablePath p = fragment.getViewModel3().selected;
				Intrinsics.checkNotNullParameter(p, "p");
				path.element = p;
				if (pointIndex >= 0 && !p.isEndpointIndex(pointIndex)) {
					target.element = p.getChild(pointIndex);
					if (p.isEndpoint(pointIndex)) {
						mode = 0;
					} else {
						if (target.element == null) {
							Intrinsics.throwUninitializedPropertyAccessException("targetPath");
							throw null;
						}
						// A point inside a polyline or smooth curve child that is not that child's
						// own endpoint gets mode 1. Any other child leaves the mode unchanged.
						if ((target.element instanceof PolylinePath ||
								target.element instanceof SmoothCurveShape) &&
								!target.element.isEndpointIndex(
										p.indexOfChild(target.element, pointIndex))) {
							mode = 1;
						}
					}
				}
				// Mode 3 means no rule matched. The loop below repeats the classification at most
				// once per child of the selected path and stops as soon as the mode leaves 3.
				bool = mode != 3;
				if (!bool) {
					int count = 0;
					int size = fragment.getViewModel3().selected.children.size();
					if (size > 0) {
						do {
							count++;
							EditablePath current = path.element;
							if (current == null) {
								Intrinsics.throwUninitializedPropertyAccessException("path");
								throw null;
							}
							Intrinsics.checkNotNullParameter(current, "p");
							path.element = current;
							if (pointIndex >= 0 && !current.isEndpointIndex(pointIndex)) {
								target.element = current.getChild(pointIndex);
								if (current.isEndpoint(pointIndex)) {
									mode = 0;
								} else {
									if (target.element == null) {
										Intrinsics.throwUninitializedPropertyAccessException("targetPath");
										throw null;
									}
									if ((target.element instanceof PolylinePath ||
											target.element instanceof SmoothCurveShape) &&
											!target.element.isEndpointIndex(
													current.indexOfChild(target.element, pointIndex))) {
										mode = 1;
									}
								}
							}
							bool = mode != 3;
						} while (!bool && count < size);
					}
				}
			}
			// Path points are stored in canvas-relative units. Example: point (0.5, 0.25) on a
			// 1080×1920 canvas uses scale 1080 and shows 540 and 270.
			PointF pointF = fragment.getViewModel3().selected.getPoint(pointIndex);
			EditorViewModel.Companion companion = EditorViewModel.companion;
			float scale = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
			PointOptionsDialog pointOptionsDialog = new PointOptionsDialog();
			pointOptionsDialog.mode = mode;
			pointOptionsDialog.defaultDegrees = AppUtilsKt.angleToDegrees(fragment.getViewModel3().selected.rotation);
			pointOptionsDialog.defaultX = pointF.x * scale;
			pointOptionsDialog.defaultY = pointF.y * scale;
			// Index -3 is the rotation handle, so the dialog opens in degree mode with the path's
			// rotation as its default.
			pointOptionsDialog.degreeMode = pointIndex == -3;
			// The listeners receive path and target as shared refs, so they see whatever the
			// classification above stored there.
			pointOptionsDialog.itemSelectedListener = new PathEditFunction(path, target, pointIndex, fragment);
			pointOptionsDialog.valuesConfirmedListener =
					new TransformTouchCallback(scale, pointF, fragment, touchX, touchY, pointIndex);
			pointOptionsDialog.show(fragment.getMainActivity().getSupportFragmentManager(), "PointOptionsDialog");
			return;
		}
		// Handles come back as a flat x,y array, so handle i sits at indices 2i and 2i+1.
		float[] originalPoints = fragment.getCanvasTransform().computeHandles();
		float x = originalPoints[pointIndex * 2];
		float y = originalPoints[(pointIndex * 2) + 1];
		EditorViewModel.Companion companion = EditorViewModel.companion;
		float bgSize = Math.min(EditorViewModel.backgroundRect.width(), EditorViewModel.backgroundRect.height());
		// Example: background left 100, top 200, size 800×600 and handle (500, 500) give bgSize
		// 600 and (0.667, 0.5). On a 1080-wide canvas the defaults become 720 and 540.
		PointF relatedPoint = new PointF((x - EditorViewModel.backgroundRect.left) / bgSize,
				(y - EditorViewModel.backgroundRect.top) / bgSize);
		float canvasScale = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
		PointOptionsDialog pointOptionsDialog = new PointOptionsDialog();
		pointOptionsDialog.mode = 2;
		pointOptionsDialog.defaultDegrees = AppUtilsKt.angleToDegrees(fragment.getViewModel3().imageInfo.rotation);
		// In this array index 9 is the rotation handle, so degree mode uses the image rotation.
		pointOptionsDialog.degreeMode = pointIndex == 9;
		pointOptionsDialog.defaultX = relatedPoint.x * canvasScale;
		pointOptionsDialog.defaultY = relatedPoint.y * canvasScale;
		pointOptionsDialog.valuesConfirmedListener = new PanGestureHandler(canvasScale, pointIndex, relatedPoint, bgSize, fragment);
		pointOptionsDialog.degreesConfirmedListener =
				new ZoomPanHandler(relatedPoint, bgSize, fragment, pointIndex);
		pointOptionsDialog.show(fragment.getMainActivity().getSupportFragmentManager(), "PointOptionsDialog");
	}
}
