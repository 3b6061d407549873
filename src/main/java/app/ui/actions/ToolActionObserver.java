/*
 * Runs the setup for a tool whenever the observed tool-action value changes. The nested checks
 * compare the value with fixed integer codes one after another. The first match wins, and null or
 * any unmatched code falls through to showing the bottom buttons. Depending on the code, a branch
 * hides the toolbar or bottom buttons, opens a ruler whose callback edits paths, shows gradient
 * points, opens a trim shape, or makes the pending clone photo the new foreground.
 */
package app.ui.actions;

import android.graphics.RectF;

import androidx.lifecycle.Observer;

import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.editor.ui.PathEditor;
import app.paths.bindings.MainScreenBinding;
import app.shape.BitmapPath;
import app.shape.EditablePath;
import app.shape.RoundRectPath;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Observer for tool action changes. Handles toolbar button visibility and
 * tool-specific initialization based on the current tool action.
 */
public final class ToolActionObserver implements Observer {
    public final MainFragment fragment;

    public ToolActionObserver(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        MainFragment fragment = this.fragment;
        Integer toolAction = (Integer) value;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Null fails every comparison, so it reaches the innermost default branch.
        if (toolAction == null || toolAction != 18) {
            if (toolAction == null || toolAction != 16) {
                if (toolAction == null || toolAction != 17) {
                    if (toolAction == null || toolAction != 51) {
                        if (toolAction == null || toolAction != 50) {
                            if (toolAction == null || toolAction != 52) {
                                if (toolAction == null || toolAction != 53) {
                                    if (toolAction == null || toolAction != 1) {
                                        if (toolAction == null || toolAction != 6) {
                                            if (toolAction == null || toolAction != 2) {
                                                if (toolAction == null || toolAction != 3) {
                                                    if (toolAction == null || toolAction != 4) {
                                                        if (toolAction == null || toolAction != 5) {
                                                            fragment.setBottomButtonsVisible(true);
                                                            fragment.updateActionButtons();
                                                        } else {
                                                            // Code 5 opens the color picker seeded from the
                                                            // selected fill path. findSelectedFillPath must
                                                            // return a path here, or checkNotNull throws.
                                                            fragment.setToolbarVisible(false);
                                                            BitmapPath fillPath = fragment.findSelectedFillPath();
                                                            Intrinsics.checkNotNull(fillPath);
                                                            BitmapPath fillPath2 = fillPath;
                                                            int tintColor = fillPath2.tintColor;
                                                            // A tint of -1 is replaced with a fixed fallback
                                                            // color before the picker opens.
                                                            if (tintColor == -1) {
                                                                tintColor = -16711681;
                                                            }
                                                            // alpha from the stored opacity (0..80) combined with the tint's RGB
                                                            fragment.showColorPicker(((int) (float) Math.rint((fillPath2.opacity2 / 80.0f) * 255)) << 24 | (16777215 & tintColor), false, false, false);
                                                            fragment.updateActionButtons();
                                                        }
                                                    } else if (!fragment.getSelectionModel().busy) {
                                                        fragment.showGradientPoints();
                                                    }
                                                } else if (!fragment.getSelectionModel().busy) {
                                                    fragment.showGradientPoints();
                                                }
                                            } else {
                                                // Code 2 edits the trim shape's corner ratio with a
                                                // 0..100 ruler when the shape is a RoundRectPath.
                                                // Any other shape leaves the ruler closed.
                                                fragment.setToolbarVisible(false);
                                                EditablePath editablePath = fragment.getMainActivity().getViewModel().trimShape;

                                                RoundRectPath roundRectPath = null;
                                                if (editablePath instanceof RoundRectPath) {

                                                    roundRectPath = (RoundRectPath) editablePath;
                                                } else {
                                                    roundRectPath = null;
                                                }

                                                if (roundRectPath != null) {
                                                    // The ratio is copied into spareValue, and the ruler
                                                    // starts at it times 100: 0.25 starts at 25.
                                                    roundRectPath.spareValue = roundRectPath.cornerRatio;
                                                    fragment.setupRuler(0, 100, 1, (int) (roundRectPath.spareValue * 100), new RulerChangeCallback(roundRectPath, fragment));
                                                }
                                            }
                                        } else if (!fragment.getSelectionModel().busy) {
                                            fragment.showGradientPoints();
                                        }
                                    } else {
                                        // Code 1 hides the selection and opens a 0..1000 ruler on
                                        // stroke width. savedOutlineWidth records each affected
                                        // path's width before the ruler changes it.
                                        fragment.setToolbarVisible(false);
                                        fragment.markSelectedAsHidden();
                                        Ref.ObjectRef<EditablePath> pathRef = new Ref.ObjectRef<>();

                                        int durationMs = 0;
                                        if (fragment.getSelectionModel().selected != null) {
                                            EditablePath selected = fragment.getSelectionModel().selected;
                                            Intrinsics.checkNotNull(selected);
                                            pathRef.element = fragment.resolvePath(selected);
                                            pathRef.element.savedOutlineWidth = pathRef.element.strokeWidthRatio;
                                            // The start value is the ratio in thousandths,
                                            // truncated by the int cast: 0.0157 gives 15.
                                            durationMs = (int) (pathRef.element.strokeWidthRatio * 1000);
                                        } else if (fragment.getSelectionModel().selectedPaths.isEmpty()) {
                                        } else {
                                            // For a multi-selection the start value comes from
                                            // getCurrentPath and pathRef stays null. Each resolved
                                            // path still saves its width.
                                            durationMs = (int) (fragment.getCurrentPath().strokeWidthRatio * 1000);
                                            for (EditablePath unresolvedPath : fragment.getSelectionModel().selectedPaths) {
                                                EditablePath resolvedPath = fragment.resolvePath(unresolvedPath);
                                                resolvedPath.savedOutlineWidth = resolvedPath.strokeWidthRatio;
                                            }
                                        }
                                        // The handler gets the same 1000 scale as the ruler, so
                                        // ruler steps map back to ratios.
                                        RulerDecimalHandler callback = new RulerDecimalHandler(1000, pathRef, fragment);
                                        fragment.setupRuler(0, 1000, 1, durationMs, callback);
                                    }
                                } else {
                                    // Code 53 enters path editing. When a crop path exists, a rect
                                    // is fitted to the canvas width at the background's aspect and
                                    // centred vertically. Example: canvas 1080, background 2:1,
                                    // view height 1800 gives (0,630,1080,1170).
                                    if (fragment.findCropPath() != null) {
                                        EditorViewModel.Companion companion = EditorViewModel.companion;
                                        float targetWidth = EditorViewModel.defaultCanvasSize.x;
                                        float width = EditorViewModel.backgroundRect.width() / EditorViewModel.backgroundRect.height();
                                        float targetHeight = targetWidth / width;
                                        float height = (fragment.getRenderView().getHeight() - targetHeight) / 2.0f;
                                        RectF targetRect = new RectF(0.0f, height, targetWidth, targetHeight + height);
                                        float backgroundArea = EditorViewModel.backgroundRect.height() * EditorViewModel.backgroundRect.width();

                                        // only animate when the fitted rect is larger than the background
                                        if (targetRect.height() * targetRect.width() > backgroundArea) {
                                            fragment.getRenderView().startAnimation(targetRect, 0.5f, null);
                                        }
                                    }

                                    // Bottom buttons are hidden and the path-type buttons are
                                    // shown.
                                    fragment.setBottomButtonsVisible(false);
                                    fragment.setPathsVisible(true);
                                    MainScreenBinding binding = fragment.binding;
                                    Intrinsics.checkNotNull(binding);
                                    // Listeners are attached only once, with pathLine used as the
                                    // marker. One shared listener serves all four path-type
                                    // buttons.
                                    if (!binding.pathLine.hasOnClickListeners()) {
                                        PathTypeClickListener listener = new PathTypeClickListener(fragment);
                                        MainScreenBinding binding2 = fragment.binding;
                                        Intrinsics.checkNotNull(binding2);
                                        binding2.pathLine.setOnClickListener(listener);
                                        MainScreenBinding binding3 = fragment.binding;
                                        Intrinsics.checkNotNull(binding3);
                                        binding3.pathCubic.setOnClickListener(listener);
                                        MainScreenBinding binding4 = fragment.binding;
                                        Intrinsics.checkNotNull(binding4);
                                        binding4.pathQuadratic.setOnClickListener(listener);
                                        MainScreenBinding binding5 = fragment.binding;
                                        Intrinsics.checkNotNull(binding5);
                                        binding5.pathArc.setOnClickListener(listener);
                                    }
                                    PathEditor.applySelectionDefaults$default(fragment.getCanvasTransform(), false, 0.0f, false, 6);
                                    fragment.getRenderView().invalidate();
                                    fragment.updateActionButtons();
                                }
                            } else {
                                // Code 52 starts trim selection unless a clone mask already
                                // exists; in that case it only refreshes the buttons and redraws.
                                fragment.closePanels();
                                fragment.setBottomButtonsVisible(false);
                                if (fragment.getMainActivity().getViewModel().cloneMask == null) {
                                    fragment.startTrimSelect();
                                } else {
                                    fragment.updateActionButtons();
                                    fragment.getRenderView().invalidate();
                                }
                            }
                        } else {
                            // Code 50 opens a new circle path as the trim shape when none exists,
                            // and otherwise shows the existing trim frame.
                            fragment.closePanels();
                            fragment.setBottomButtonsVisible(false);
                            if (fragment.getMainActivity().getViewModel().trimShape == null) {
                                fragment.openPath(fragment.createCirclePath(), true, true);
                            } else {
                                fragment.showTrimFrame(false);
                            }
                        }
                    } else {
                        // Code 51 does the same with a rectangle path.
                        fragment.closePanels();
                        fragment.setBottomButtonsVisible(false);
                        if (fragment.getMainActivity().getViewModel().trimShape == null) {
                            fragment.openPath(fragment.createRectPath(), true, true);
                        } else {
                            fragment.showTrimFrame(false);
                        }
                    }
                } else {
                    // Code 17 hides the wait indicator. If a clone photo is pending, it becomes
                    // the foreground, and the paths are reset to just the crop path sized to the
                    // photo.
                    fragment.getMainActivity().hidePleaseWait();
                    fragment.getSelectionModel().resetStatus();
                    EditorViewModel.Companion companion = EditorViewModel.companion;
                    Photo photo = EditorViewModel.clonePhoto;
                    if (photo != null) {
                        Intrinsics.checkNotNull(photo);
                        if (fragment.canFinishTrimming(true)) {
                            // Runs only when canFinishTrimming(true) allows, before the paths are
                            // replaced.
                            fragment.onOkAction();
                        }
                        BitmapPath findCropPath = fragment.findCropPath();
                        if (findCropPath != null) {
                            findCropPath.clearBitmaps();
                            findCropPath.strokeWidthRatio = 0.0f;
                            // Bounds keep the photo's aspect with the short side as 1: 3000x2000
                            // gives (0,0,1.5,1.0).
                            float min = Math.min(photo.getWidth(), photo.getHeight());
                            float widthRatio = photo.getWidth() / min;
                            float heightRatio = photo.getHeight() / min;
                            findCropPath.setBounds(new RectF(0.0f, 0.0f, widthRatio, heightRatio));
                        }
                        fragment.getMainActivity().getViewModel().paths.clear();
                        if (findCropPath != null) {
                            fragment.getMainActivity().getViewModel().paths.add(findCropPath);
                        }
                        fragment.getMainActivity().getViewModel().clearTasks();

                        companion.setForegroundPhoto(fragment.getMainActivity(), photo);
                        float photoWidth = photo.getWidth();
                        float photoHeight = photo.getHeight();
                        // Canvas size is set before computeTileGrid and setAspectRatio are called.
                        EditorViewModel.canvasWidth = photoWidth;
                        EditorViewModel.canvasHeight = photoHeight;
                        fragment.getMainActivity().getViewModel().computeTileGrid();
                        fragment.getRenderView().setAspectRatio(photo.getWidth(), photo.getHeight(), true);
                        fragment.updateActionButtons();
                        // Cleared last, so a repeated code 17 does not apply the same photo twice.
                        EditorViewModel.clonePhoto = null;
                    }
                }
            } else {
                // Code 16 shows the wait indicator and resets selection status. Codes 17 and 18
                // hide it again.
                fragment.getMainActivity().showPleaseWait(
                        null, null);
                fragment.getSelectionModel().resetStatus();
            }
        } else {
            // Code 18 only hides the wait indicator and resets selection status.
            fragment.getMainActivity().hidePleaseWait();
            fragment.getSelectionModel().resetStatus();
        }
    }
}
