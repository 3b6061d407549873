/*
 * Applies a pan gesture to the render view from a screen position given as two numbers. The
 * position is divided by scale. Unless mode is 9, the offset is that point minus startPoint; mode
 * 9 uses a zero offset. The pivot is startPoint scaled by zoom and shifted by the top-left corner
 * of the background rectangle, and the offset is scaled by zoom before the translate.
 */
package app.ui.actions;

import android.graphics.PointF;
import android.graphics.RectF;

import app.drawing.EditorViewModel;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PanGestureHandler extends Lambda implements Function2 {
   public final float scale;
   public final int mode;
   public final PointF startPoint;
   public final float zoom;
   public final MainFragment fragment;

   public PanGestureHandler(float scale, int mode, PointF startPoint, float zoom, MainFragment fragment) {
      super(2);
      this.scale = scale;
      this.mode = mode;
      this.startPoint = startPoint;
      this.zoom = zoom;
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object first, Object second) {
      // For example, with scale 2, zoom 1.5 and startPoint (10, 20), a touch at (40, 60) maps to
      // (20, 30), giving an offset of (10, 10) and a translation of (15, 15).
      float x = ((Number)first).floatValue() / this.scale;
      float y = ((Number)second).floatValue() / this.scale;
      PointF offset;
      if (this.mode != 9) {
         PointF start = this.startPoint;
         offset = new PointF(x - start.x, y - start.y);
      } else {
         offset = new PointF(0.0F, 0.0F);
      }

      RectF rect = EditorViewModel.backgroundRect;
      float pivotX = this.startPoint.x * this.zoom + rect.left;
      float pivotY = this.startPoint.y * this.zoom + rect.top;
      float dx = offset.x * this.zoom;
      float dy = offset.y * this.zoom;
      float rotation = this.fragment.getViewModel3().imageInfo.rotation;
      this.fragment.getRenderView().setPivot(pivotX, pivotY);
      this.fragment.getRenderView().translate(dx, dy);
      // Rotation is copied from the view model transform after the translate, and dragMode always
      // ends at -1.
      this.fragment.getCanvasTransform().startRotation = rotation;
      this.fragment.getRenderView().applyOffset(0.0F, 0.0F);
      this.fragment.getCanvasTransform().dragMode = -1;
      return Unit.INSTANCE;
   }
}
