package app.ui.actions;

import app.drawing.EditorViewModel;
import app.shape.BitmapPath;
import app.shape.EditablePath;
import app.shape.EllipsePath;
import app.shape.RoundRectPath;

import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.vac.RenderView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Restores the editor after a session is restored.
 */
@r.k.j.a.e(
   c = "com.pellania.phototrimmer.fragments.MainFragment$onSessionRestored$1",
   f = "MainFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SessionRestoreCoroutine extends r.k.j.a.h implements r.n.a.p_2 {
   public final MainFragment fragment;

   public SessionRestoreCoroutine(MainFragment fragment, r.k.d<? super SessionRestoreCoroutine> continuation) {
      super(2, (r.k.d)continuation);
      this.fragment = fragment;
   }

   @Override
   public final r.k.d<r.i> a(Object value, r.k.d<?> continuation) {
      return (r.k.d<r.i>)(r.k.d)new SessionRestoreCoroutine(this.fragment, (r.k.d)continuation);
   }

   @Override
   public Object e(Object scope, Object continuation) {
      r.k.d completion = (r.k.d)continuation;
      return new SessionRestoreCoroutine(this.fragment, completion).f(r.i.a);
   }

   @Override
   public final Object f(Object result) {
      q.c.b.b.a.k1(result);
      // Without a source photo, the session is cleared and nothing else runs.
      if (EditorViewModel.sourcePhoto == null) {
         this.fragment.clearSessionAndExit();
         return r.i.a;
      }

      RenderView renderView = this.fragment.getRenderView();
      // The aspect ratio comes from the canvas width and height.
      renderView.setAspectRatio(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight, true);
      int tool = -1;
      // While the canvas is resizing, no tool is picked, so control falls through to resizeCanvas
      // below.
      if (!this.fragment.getMainActivity().getViewModel().resizingCanvas) {
         // The first match picks the tool: round-rect trim 51, ellipse trim 50, merge bitmap 52,
         // then 53 for any non-bitmap path with a nonzero anchorIndex.
         if (this.fragment.getMainActivity().getViewModel().trimShape instanceof RoundRectPath) {
            tool = 51;
         } else if (this.fragment.getMainActivity().getViewModel().trimShape instanceof EllipsePath) {
            tool = 50;
         } else if (this.fragment.getMainActivity().getViewModel().mergeBitmap != null) {
            tool = 52;
         } else {
            Iterable paths = (Iterable)this.fragment.getMainActivity().getViewModel().paths;
            Collection editedPaths = new ArrayList();
            Iterator iterator = paths.iterator();

            boolean edited;
            while(iterator.hasNext()) {
               Object candidate = iterator.next();
               EditablePath path = (EditablePath)candidate;
               // Bitmap paths never count here, whatever their anchor index.
               if (!(path instanceof BitmapPath) && path.anchorIndex != 0) {
                  edited = true;
               } else {
                  edited = false;
               }

               if (edited) {
                  editedPaths.add(candidate);
               }
            }

            if (!editedPaths.isEmpty()) {
               tool = 53;
            }
         }
      }

      // When a tool is set, the action-button update and pending actions are skipped in this call.
      if (tool != -1) {
         this.fragment.getViewModel3().currentTool.i(Integer.valueOf(tool));
      } else {
         if (this.fragment.getMainActivity().getViewModel().resizingCanvas) {
            this.fragment.resizeCanvas();
         }

         this.fragment.updateActionButtons();
         // Pending actions are processed only after the action buttons are updated.
         this.fragment.processPendingActions();
      }

      return r.i.a;
   }
}
