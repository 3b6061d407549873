/*
 * A coroutine body, run when MainFragment's session is restored, that decides how editing resumes.
 * Without a foreground photo it clears the session and exits. Otherwise it restores the render
 * view's aspect ratio from the static canvas size. Unless the canvas is being resized, it then
 * picks a tool code, checking in order for a rounded-rectangle trim shape, an ellipse trim shape,
 * a merge bitmap, or any non-bitmap path with a nonzero anchor index. A chosen code is posted to
 * the status value. If none is chosen, a pending resize runs and the action buttons and pending
 * actions are updated.
 */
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

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
   c = "com.pellania.phototrimmer.fragments.MainFragment$onSessionRestored$1",
   f = "MainFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SessionRestoreCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final MainFragment fragment;

   public SessionRestoreCoroutine(MainFragment fragment, Continuation<? super SessionRestoreCoroutine> continuation) {
      super(2, (Continuation)continuation);
      this.fragment = fragment;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      return (Continuation<Unit>)(Continuation)new SessionRestoreCoroutine(this.fragment, (Continuation)continuation);
   }

   @Override
   public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
      Continuation completion = (Continuation)continuation;
      // Each invocation runs on a fresh instance, and the body calls nothing that suspends, so
      // invokeSuspend finishes in this call and returns Unit.
      return new SessionRestoreCoroutine(this.fragment, completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // An exception passed in as the resumed result is rethrown here, before any work is done.
      ResultKt.throwOnFailure(result);
      if (EditorViewModel.foregroundPhoto == null) {
         this.fragment.clearSessionAndExit();
         return Unit.INSTANCE;
      }

      RenderView renderView = this.fragment.getRenderView();
      renderView.setAspectRatio(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight, true);
      // -1 means no tool was chosen. The order of checks matters: a project with both a round-rect
      // trim shape and a merge bitmap restores as 51, not 52.
      int tool = -1;
      if (!this.fragment.getMainActivity().getViewModel().resizingCanvas) {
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

      // While resizingCanvas is true, tool stays -1, so a resize always ends up in the else branch
      // below.
      if (tool != -1) {
         this.fragment.getViewModel3().status.setValue(Integer.valueOf(tool));
      } else {
         if (this.fragment.getMainActivity().getViewModel().resizingCanvas) {
            this.fragment.resizeCanvas();
         }

         this.fragment.updateActionButtons();
         this.fragment.processPendingActions();
      }

      return Unit.INSTANCE;
   }
}
