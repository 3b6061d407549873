/*
 * Observes an integer action code and dispatches it; each known code either opens a dialog or
 * starts a save, new-canvas or exit flow through the fragment and its activity, and null or
 * unmatched codes do nothing. The dialog branches share one pattern: look up a fragment by tag,
 * reuse it if it has the expected type or else create one, reassign its callbacks to this
 * fragment, and call show only for a newly created dialog. That way a dialog already held by the
 * fragment manager is not shown a second time.
 */
package app.ui.actions;

import android.graphics.Point;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.project.data.ProjectSummary;
import app.ui.dialog.CanvasSizeDialog;
import app.ui.dialog.ExportDialog;
import app.ui.dialog.GridSizeDialog;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.Objects;

import unnamed.MainFragmentCameraAction;
import unnamed.MainFragmentRefreshAction;
import unnamed.MainFragmentSaveToastAction;
import unnamed.MainFragmentSaveToastRefreshAction;
import unnamed.MainFragmentStorageAction;

public final class ToolbarActionObserver implements Observer {
    public final MainFragment fragment;

    public ToolbarActionObserver(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onChanged(Object object) {
        MainFragment mainFragment = this.fragment;
        Integer action = (Integer) object;
        if (action != null && action.intValue() == 102) {
            boolean granted = true;
            // Without storage write permission the export dialog is not opened; the request is
            // made, and this action must arrive again after permission is granted.
            if (ContextCompat.checkSelfPermission(mainFragment.requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                // Permission request through the parent fragment manager, request code 80
                mainFragment.requestPermissions(permissions, 80);
                granted = false;
            }
            if (granted) {
                // Height is rebuilt from the width and the aspect ratio; a 1200 by 800 canvas
                // gives a ratio of 1.5, a width of 1200 and a height of 800, and the int casts
                // drop any fraction.
                float ratio = EditorViewModel.canvasWidth / EditorViewModel.canvasHeight;
                int width = (int) EditorViewModel.canvasWidth;
                int height = (int) (width / ratio);
                AppCompatDialogFragment found = mainFragment.findFragmentByTag("ExportDialog");
                // A fragment under this tag that has another type counts as absent, so a new
                // dialog is created and shown under the same tag.
                ExportDialog existing = found instanceof ExportDialog ? (ExportDialog) found : null;
                ExportDialog dialog;
                if (existing == null) {
                    dialog = new ExportDialog();
                } else {
                    dialog = existing;
                }
                dialog.width = width;
                dialog.height = height;
                String title;
                if (mainFragment.getMainActivity().hasProject()) {
                    // With an open project, its title becomes the file name and requireNonNull
                    // throws if that title is null; without a project, the localized default name
                    // is used.
                    ProjectSummary project = mainFragment.getMainActivity().getViewModel().currentProject;
                    title = project.title;
                    Objects.requireNonNull(title);
                } else {
                    title = mainFragment.getString(R.string.my_image);
                }
                dialog.fileName = title;
                // The format is reset to 0 every time, even on a reused dialog.
                dialog.selectedFormat = 0;
                dialog.dismissCallback = new ReloadIfAttachedAction(mainFragment);
                dialog.exportCallback = new ImportFileCallback(mainFragment);
                // A reused dialog is not shown again; only its fields and callbacks change.
                if (existing == null) {
                    dialog.show(mainFragment.getMainActivity().getSupportFragmentManager(), "ExportDialog");
                }
            }
        } else if (action != null && action.intValue() == 103) {
            AppCompatDialogFragment found = mainFragment.findFragmentByTag("ScreenRotationDialog");
            ThreeOptionsDialog existing = found instanceof ThreeOptionsDialog ? (ThreeOptionsDialog) found : null;
            ThreeOptionsDialog dialog;
            if (existing == null) {
                dialog = new ThreeOptionsDialog();
            } else {
                dialog = existing;
            }
            dialog.setOptionOne(R.id.lock_rotation, R.string.lock, R.drawable.ic_lock_screen_rotation_24);
            dialog.setOptionTwo(R.id.unlock_rotation, R.string.unlock, R.drawable.ic_unlock_screen_rotation_24);
            // Preselection follows MainActivity.orientationLocked: true picks lock, false picks
            // unlock.
            dialog.selectedId = MainActivity.orientationLocked ? R.id.lock_rotation : R.id.unlock_rotation;
            dialog.onOptionSelected = new RotationLockHandler(mainFragment);
            dialog.onDismissed = new ReloadIfAttachedAction(mainFragment);
            if (existing == null) {
                dialog.show(mainFragment.getMainActivity().getSupportFragmentManager(), "ScreenRotationDialog");
            }
        } else if (action != null && action.intValue() == 104) {
            // Adjust mode is cleared before either branch. With unsaved changes, a question dialog
            // gets three MainFragmentCameraAction instances built with codes 0, 1 and 2; without
            // them, the canvas is reset at once.
            mainFragment.getRenderView().clearAdjustMode();
            if (EditorViewModel.saveChanges) {
                mainFragment.getMainActivity().showQuestionDialog(R.string.save_changes_quest,
                        new MainFragmentCameraAction(0, mainFragment), new MainFragmentCameraAction(1, mainFragment),
                        new MainFragmentCameraAction(2, mainFragment));
            } else {
                mainFragment.resetCanvas();
            }
        } else if (action != null && action.intValue() == 105) {
            // Codes 105 and 106 commit the render view's paths before updating an open project;
            // without a project they first ask for a name.
            if (mainFragment.getMainActivity().hasProject()) {
                mainFragment.getRenderView().commitPaths();
                // The same action class is built with 0 for the update path and 1 for the
                // name-dialog path, and codes 106 and 108 follow the same pairing.
                mainFragment.getMainActivity().updateProject(new MainFragmentSaveToastRefreshAction(0, mainFragment));
            } else {
                mainFragment.getMainActivity().showProjectNameDialog(new SavedFileNotifier(mainFragment),
                        new MainFragmentSaveToastRefreshAction(1, mainFragment));
            }
        } else if (action != null && action.intValue() == 107) {
            // Code 107 always asks for a new name, even when a project is open.
            mainFragment.getMainActivity().showProjectNameDialog(new SavedToastHandler(mainFragment),
                    new RefreshIfAttachedAction(mainFragment));
        } else if (action != null && action.intValue() == 108) {
            if (mainFragment.getMainActivity().hasProject()) {
                // Unlike codes 105 and 106, this update runs without committing paths first.
                mainFragment.getMainActivity().updateProject(new MainFragmentSaveToastAction(0, mainFragment));
            } else {
                mainFragment.getMainActivity().showProjectNameDialog(new SaveToastHandler(mainFragment),
                        new MainFragmentSaveToastAction(1, mainFragment));
            }
        } else if (action != null && action.intValue() == 106) {
            if (mainFragment.getMainActivity().hasProject()) {
                mainFragment.getRenderView().commitPaths();
                mainFragment.getMainActivity().updateProject(new MainFragmentRefreshAction(0, mainFragment));
            } else {
                mainFragment.getMainActivity().showProjectNameDialog(new SavedAsToastAction(mainFragment),
                        new MainFragmentRefreshAction(1, mainFragment));
            }
        } else if (action != null && action.intValue() == 109) {
            // With unsaved changes the user is asked first, with a ReloadIfAttachedAction as the
            // third choice; otherwise clearSessionAndExit runs directly.
            if (EditorViewModel.saveChanges) {
                ReloadIfAttachedAction cancelAction = new ReloadIfAttachedAction(mainFragment);
                mainFragment.getMainActivity().showQuestionDialog(R.string.save_changes_quest,
                        new MainFragmentStorageAction(0, mainFragment), new MainFragmentStorageAction(1, mainFragment),
                        cancelAction);
            } else {
                mainFragment.clearSessionAndExit();
            }
        } else if (action != null && action.intValue() == 110) {
            Point currentGridSize = mainFragment.getRenderView().getCurrentGridSize();
            // The live grid size from the render view is used only when isReady is set and autoFit
            // is not; otherwise the stored tileCols and tileRows are used. For example, with
            // isReady true, autoFit false and a 4 by 3 grid, the dialog opens at 4 by 3 whatever
            // the stored counts are.
            boolean useCurrentSize = mainFragment.getMainActivity().getViewModel().isReady
                    && !mainFragment.getMainActivity().getViewModel().autoFit;
            int width = useCurrentSize ? currentGridSize.x : mainFragment.getMainActivity().getViewModel().tileCols;
            int height = useCurrentSize ? currentGridSize.y : mainFragment.getMainActivity().getViewModel().tileRows;
            // This is read before the dialog is built and passed to RenderSettingsCallback, and it
            // defaults to true when the preference is unset.
            boolean changeBgColor = AppUtilsKt.getPrefBoolean(mainFragment.getMainActivity(), "gridChangeBgColor", true);
            AppCompatDialogFragment found = mainFragment.findFragmentByTag("GridDialog");
            GridSizeDialog existing = found instanceof GridSizeDialog ? (GridSizeDialog) found : null;
            GridSizeDialog dialog;
            if (existing == null) {
                dialog = new GridSizeDialog();
            } else {
                dialog = existing;
            }
            // Initial values are written only into a new dialog, so a reused one keeps what it
            // holds. The lines color and both callbacks are refreshed in either case.
            if (existing == null) {
                boolean isReady = mainFragment.getMainActivity().getViewModel().isReady;
                boolean autoFit = mainFragment.getMainActivity().getViewModel().autoFit;
                boolean enableBlur = mainFragment.getMainActivity().getViewModel().enableBlur;
                dialog.showGrid = isReady;
                dialog.fixedSize = autoFit;
                dialog.moveCellByCell = enableBlur;
                dialog.currWidth = width;
                dialog.currHeight = height;
            }
            dialog.linesColor = mainFragment.getMainActivity().getViewModel().shadowColor;
            dialog.dismissCallback = new ReloadIfAttachedAction(mainFragment);
            dialog.confirmCallback = new RenderSettingsCallback(mainFragment, changeBgColor);
            if (existing == null) {
                dialog.show(mainFragment.getMainActivity().getSupportFragmentManager(), "GridDialog");
            }
        } else if (action != null && action.intValue() == 111) {
            AppCompatDialogFragment found = mainFragment.findFragmentByTag("BackgroundDialog");
            ThreeOptionsDialog existing = found instanceof ThreeOptionsDialog ? (ThreeOptionsDialog) found : null;
            ThreeOptionsDialog dialog;
            if (existing == null) {
                dialog = new ThreeOptionsDialog();
            } else {
                dialog = existing;
            }
            dialog.setOptionOne(R.id.color, R.string.color, R.drawable.ic_fill_color_24);
            dialog.setOptionTwo(R.id.clear, R.string.clear, R.drawable.ic_clear_bg_24);
            // Third option: id, label and icon
            int[] optionValues = dialog.optionValues;
            optionValues[6] = R.id.image;
            optionValues[7] = R.string.image;
            optionValues[8] = R.drawable.ic_image_24;
            dialog.onDismissed = new ReloadIfAttachedAction(mainFragment);
            dialog.onOptionSelected = new MenuItemClickHandler(mainFragment);
            if (existing == null) {
                dialog.show(mainFragment.getMainActivity().getSupportFragmentManager(), "BackgroundDialog");
            }
        } else if (action != null && action.intValue() == 112) {
            AppCompatDialogFragment found = mainFragment.findFragmentByTag("CanvasSizeDialog");
            CanvasSizeDialog existing = found instanceof CanvasSizeDialog ? (CanvasSizeDialog) found : null;
            CanvasSizeDialog dialog;
            if (existing == null) {
                dialog = new CanvasSizeDialog();
            } else {
                dialog = existing;
            }
            // The canvas size comes from EditorViewModel's static fields, the same ones the export
            // branch reads.
            dialog.width = EditorViewModel.canvasWidth;
            dialog.height = EditorViewModel.canvasHeight;
            // The flag is true whenever findFillPath returns a path.
            dialog.sameAsBgImage = mainFragment.findFillPath() != null;
            Photo widthSource = EditorViewModel.backgroundPhoto;
            // Both overrides stay null when there is no background photo; otherwise they carry its
            // getWidth and getHeight values.
            dialog.widthOverride = widthSource == null ? null : Integer.valueOf(widthSource.getWidth());
            Photo heightSource = EditorViewModel.backgroundPhoto;
            dialog.heightOverride = heightSource != null ? Integer.valueOf(heightSource.getHeight()) : null;
            dialog.dismissCallback = new ReloadIfAttachedAction(mainFragment);
            dialog.sizeChangedListener = new CropRectCallback(mainFragment);
            if (existing == null) {
                dialog.show(mainFragment.getMainActivity().getSupportFragmentManager(), "CanvasSizeDialog");
            }
        }
    }
}
