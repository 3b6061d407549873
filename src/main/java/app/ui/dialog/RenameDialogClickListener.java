/*
 * Handles clicks in the rename dialog. Cancel dismisses it. Rename reads the text field and marks
 * empty text with an error. Otherwise it hands the name to the dialog's nameConfirmedListener, and
 * clicks on any other id are ignored.
 */
package app.ui.dialog;

import android.view.View;

import com.pellania.phototrimmer.R;

import app.paths.bindings.ActionPanelBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RenameDialogClickListener implements View.OnClickListener {
    public final RenameItemDialog fragment;

    public RenameDialogClickListener(RenameItemDialog renameItemDialog) {
        this.fragment = renameItemDialog;
    }

    @Override
    public final void onClick(View view) {
        RenameItemDialog renameItemDialog = this.fragment;
        int id = view.getId();
        if (id == R.id.cancel) {
            renameItemDialog.dismiss();
        } else if (id == R.id.rename) {
            ActionPanelBinding actionPanelBinding = renameItemDialog.binding;
            // initialName is overwritten before the empty check, so even empty text replaces the
            // previous name on the dialog.
            renameItemDialog.initialName = actionPanelBinding.textEdit.getText().toString();
            // An empty name stops here with the error shown, and the dialog stays open for another
            // try.
            if (renameItemDialog.initialName.length() == 0) {
                ActionPanelBinding actionPanelBinding2 = renameItemDialog.binding;
                actionPanelBinding2.textEdit.setError(renameItemDialog.getString(R.string.empty_field));
                return;
            }
            // dismiss() runs only when a listener is set; with none, a valid rename click just stores
            // initialName.
            Function1<? super String, Unit> listener = renameItemDialog.nameConfirmedListener;
            if (listener != null) {
                listener.invoke(renameItemDialog.initialName);
                renameItemDialog.dismiss();
            }
        }
    }
}
