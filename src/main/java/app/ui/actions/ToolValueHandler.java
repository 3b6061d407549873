/*
 * Applies a picked colour to one path according to the editor's current mode. With a gradient
 * active, the colour replaces the selected stop of the stroke or fill gradient, and the shader is
 * rebuilt. Otherwise the status tool code decides: 4 sets the stroke colour, 3 the fill colour,
 * and 5 acts only on bitmap paths. Any other code, null included, sets the background box fill and
 * the project's background colour.
 */
package app.ui.actions;

import app.drawing.ImageUtils;
import app.paths.bindings.MainScreenBinding;
import app.editor.ui.GradientSettings;
import app.shape.BitmapPath;
import app.shape.EditablePath;
import app.project.data.ProjectSummary;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ToolValueHandler extends Lambda implements Function1 {
   public final MainFragment fragment;
   public final int color;

   public ToolValueHandler(MainFragment fragment, int color) {
      super(1);
      this.fragment = fragment;
      this.color = color;
   }

   @Override
   public Object invoke(Object item) {
      EditablePath path = (EditablePath)item;
      Intrinsics.checkNotNullParameter(path, "it");
      GradientSettings gradient;
      if (this.fragment.getViewModel3().gradientActive) {
         int stopIndex = this.fragment.getViewModel3().selectedStop;
         if (this.fragment.getViewModel3().isStrokeMode()) {
            gradient = path.strokeGradient;
         } else {
            gradient = path.fillGradient;
         }

         // The chosen gradient must exist while gradient mode is active, or this check throws.
         Intrinsics.checkNotNull(gradient);
         int newColor = this.color;
         int[] colors = gradient.colors;
         // A stop index past the end of the colours array is ignored, but the shader is still
         // rebuilt.
         if (stopIndex < colors.length) {
            colors[stopIndex] = newColor;
         }

         gradient.rebuildShader();
      } else {
         Integer tool = (Integer)this.fragment.getViewModel3().status.getValue();
         boolean matches;
         if (tool != null && tool == 4) {
            matches = true;
         } else {
            matches = false;
         }

         if (matches) {
            path.strokeColor = this.color;
         } else {
            if (tool != null && tool == 3) {
               matches = true;
            } else {
               matches = false;
            }

            if (matches) {
               path.fillColor = this.color;
            } else {
               if (tool != null && tool == 5) {
                  matches = true;
               } else {
                  matches = false;
               }

               if (matches) {
                  if (path instanceof BitmapPath) {
                     if (this.fragment.getViewModel3().isState(5)) {
                        // Alpha channel scaled to the 0..80 opacity range
                        int opacity = (int)(float)Math.rint((float)(this.color >> 24 & 255) / 255.0F * (float)80);
                        // The opacity example: an alpha of 128 gives rint(128 / 255 * 80) =
                        // rint(40.16) = 40, and full alpha gives 80. A selected fill path, when
                        // found, only takes this opacity and is re-rendered.
                        BitmapPath selected = this.fragment.findSelectedFillPath();
                        if (selected != null) {
                           selected.opacity2 = opacity;
                           this.fragment.getMainActivity().getViewModel().renderPhoto(selected);
                        } else {
                           // Opacity mapped to the -1..1 range
                           float amount = (float)opacity / 80.0F * 2 + -1.0F;
                           // Opacity 40 gives 40 / 80 * 2 - 1 = 0, opacity 80 gives 1 and opacity
                           // 0 gives -1.
                           for (EditablePath selectedPath : this.fragment.getViewModel3().selectedPaths) {
                              if (!selectedPath.hidden) {
                                 EditablePath target = this.fragment.resolvePath(selectedPath);
                                 ImageUtils utils = ImageUtils.INSTANCE;
                                 // Fill is shifted from baseColor, which is not changed here, so
                                 // picking the same colour again gives the same result; stroke and
                                 // shadow are shifted from 0 each time.
                                 target.fillColor = utils.shiftColor(target.baseColor, amount);
                                 target.strokeColor = utils.shiftColor(0, amount);
                                 target.shadowColor = utils.shiftColor(0, amount);
                                 GradientSettings fill = target.fillGradient;
                                 if (fill != null) {
                                    GradientSettings baseFill = target.baseFillGradient;
                                    // Wherever a fill gradient exists, a base fill gradient must
                                    // exist too, or this check throws.
                                    Intrinsics.checkNotNull(baseFill);
                                    fill.adjustColors(baseFill, amount);
                                 }

                                 GradientSettings stroke = target.strokeGradient;
                                 if (stroke != null) {
                                    // No base is kept for the stroke gradient: it shifts from its own colours.
                                    stroke.adjustColors(stroke, amount);
                                 }

                                 EditablePath copy = target.rotationCopy;
                                 if (copy == null) {
                                    continue;
                                 }

                                 // The rotation copy gets values computed from the target's base
                                 // colour and base gradient, not from its own.
                                 copy.fillColor = utils.shiftColor(target.baseColor, amount);
                                 copy.strokeColor = utils.shiftColor(0, amount);
                                 copy.shadowColor = utils.shiftColor(0, amount);
                                 GradientSettings copyFill = copy.fillGradient;
                                 if (copyFill != null) {
                                    GradientSettings baseFill = target.baseFillGradient;
                                    Intrinsics.checkNotNull(baseFill);
                                    copyFill.adjustColors(baseFill, amount);
                                 }

                                 GradientSettings copyStroke = copy.strokeGradient;
                                 if (copyStroke == null) {
                                    continue;
                                 }

                                 copyStroke.adjustColors(copyStroke, amount);
                              }
                           }
                        }

                        // The modified mark and redraw run once, after the whole opacity change,
                        // whichever branch made it.
                        this.fragment.getMainActivity().onModified();
                        this.fragment.getRenderView().invalidate();
                     }

                     ((BitmapPath)path).outlineColor = this.color | -16777216;
                     // The outline colour set just above is made fully opaque by OR-ing with
                     // 0xFF000000; the binding must still be non-null to read the picker's gray
                     // mode.
                     MainScreenBinding binding = this.fragment.binding;
                     Intrinsics.checkNotNull(binding);
                     ((BitmapPath)path).invert = binding.colorPicker.getGrayMode();
                     // This re-render runs for every bitmap path under tool 5, even when the
                     // opacity block above did not.
                     this.fragment.getMainActivity().getViewModel().renderPhoto((BitmapPath)path);
                  }
               } else {
                  // The background colour is stored on both the background box and the current
                  // project, and the project may be null.
                  this.fragment.getMainActivity().getViewModel().getBackgroundBox().fillColor = this.color;
                  ProjectSummary project = this.fragment.getMainActivity().getViewModel().currentProject;
                  if (project != null) {
                     project.bgColor = this.color;
                  }
               }
            }
         }
      }

      return Unit.INSTANCE;
   }
}
