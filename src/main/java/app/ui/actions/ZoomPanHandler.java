package app.ui.actions;

import android.graphics.PointF;
import android.graphics.RectF;

import app.drawing.EditorViewModel;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ZoomPanHandler extends Lambda implements Function2 {
   public final PointF startPoint;
   public final float zoom;
   public final MainFragment fragment;
   public final int mode;

   public ZoomPanHandler(PointF startPoint, float zoom, MainFragment fragment, int mode) {
      super(2);
      this.startPoint = startPoint;
      this.zoom = zoom;
      this.fragment = fragment;
      this.mode = mode;
   }

   @Override
   public Object invoke(Object first, Object second) {
      float angle = ((Number)first).floatValue();
      ((Boolean)second).booleanValue();
      // The offset is always zero, so dx and dy are always 0 and the translate below does not move
      // anything.
      PointF offset = new PointF(0.0F, 0.0F);
      RectF rect = EditorViewModel.backgroundRect;
      float pivotX = this.startPoint.x * this.zoom + rect.left;
      float pivotY = this.startPoint.y * this.zoom + rect.top;
      float dx = offset.x * this.zoom;
      float dy = offset.y * this.zoom;
      float rotation = this.fragment.getViewModel3().imageInfo.rotation;
      this.fragment.getRenderView().setPivot(pivotX, pivotY);
      this.fragment.getRenderView().translate(dx, dy);
      // Only mode 9 sets a rotation from the angle: once the drag has begun (and kept the old
      // frame for undo), the typed degrees become its start rotation and a zero move applies them.
      if (this.mode == 9) {
         this.fragment.getCanvasTransform().startRotation = AppUtilsKt.degreesToRadians(angle);
         this.fragment.getRenderView().translate(dx, dy);
      }

      // Rotation is taken from the view model transform at the end, and dragMode always ends at
      // -1.
      this.fragment.getCanvasTransform().startRotation = rotation;
      this.fragment.getRenderView().applyOffset(0.0F, 0.0F);
      this.fragment.getCanvasTransform().dragMode = -1;
      return Unit.INSTANCE;
   }
}
