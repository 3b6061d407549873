/*
 * Applies a ruler value as the stroke width ratio of the path being edited. The raw value is
 * divided by 1000. If a pending path is set, only it and its rotation copy change. Otherwise every
 * visible selected path changes, as resolved through the fragment, together with its rotation
 * copy. Either way the activity is marked modified and the render view is redrawn.
 */
package app.ui.actions;

import app.shape.EditablePath;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.MainFragment;
import com.pellania.phototrimmer.views.RulerDecimal;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class RulerDecimalHandler extends Lambda implements Function2 {
   public final Ref.ObjectRef<EditablePath> pendingItem;
   public final MainFragment fragment;

   public RulerDecimalHandler(int ignored, Ref.ObjectRef<EditablePath> pendingItem, MainFragment fragment) {
      super(2);
      this.pendingItem = pendingItem;
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object first, Object second) {
      RulerDecimal ruler = (RulerDecimal)first;
      float value = ((Number)second).floatValue();
      Intrinsics.checkNotNullParameter(ruler, "$noName_0");
      // For example, a ruler value of 250 becomes a ratio of 0.25.
      value /= (float)1000;
      Object pending = this.pendingItem.element;
      if (pending != null) {
         EditablePath path = (EditablePath)pending;
         Intrinsics.checkNotNullParameter(path, "it");
         path.strokeWidthRatio = value;
         EditablePath copy = path.rotationCopy;
         if (copy != null) {
            copy.strokeWidthRatio = value;
         }
      } else if (!this.fragment.getViewModel3().selectedPaths.isEmpty()) {
         // With no pending path and an empty selection, no width changes, but the modified mark
         // and the redraw below still run.
         Iterable selected = this.fragment.getViewModel3().selectedPaths;
         MainFragment fragment = this.fragment;
         Iterator<EditablePath> iterator = ((Iterable<EditablePath>)selected).iterator();

         while(iterator.hasNext()) {
            EditablePath selectedPath = iterator.next();
            if (!selectedPath.hidden) {
               // The width is written to the path that resolvePath returns for each visible entry,
               // not to the selected entry itself.
               EditablePath path = fragment.resolvePath(selectedPath);
               Intrinsics.checkNotNullParameter(path, "it");
               path.strokeWidthRatio = value;
               EditablePath copy = path.rotationCopy;
               if (copy != null) {
                  copy.strokeWidthRatio = value;
               }
            }
         }
      }

      this.fragment.getMainActivity().onModified();
      this.fragment.getRenderView().invalidate();
      return Unit.INSTANCE;
   }
}
