/*
 * Shows a dialog for renaming an item. onCreateView inflates the layout, checks that the cancel,
 * rename and title views exist and stores them in binding. onViewCreated fills the text field with
 * initialName, gives both buttons one shared RenameDialogClickListener built with this dialog, and
 * sets the window background when a window exists.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.paths.bindings.ActionPanelBinding;

import com.pellania.phototrimmer.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RenameItemDialog extends AppCompatDialogFragment {
    public static final int DEFAULT_MODE = 0;

    public Function1<? super String, Unit> nameConfirmedListener;

    public ActionPanelBinding binding;

    /**
     * Starts as "", so setText receives a non-null string unless a caller assigns null.
     */
    public String initialName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_rename_item, container, false);

        Button cancel = view.findViewById(R.id.cancel);
        Button rename = view.findViewById(R.id.rename);
        EditText title = view.findViewById(R.id.title);

        // The first view missing from the layout is reported by its resource name
        int missingId;
        if (cancel == null) {
            missingId = R.id.cancel;
        } else if (rename == null) {
            missingId = R.id.rename;
        } else if (title == null) {
            missingId = R.id.title;
        } else {
            // The root must be a ConstraintLayout or the cast throws; it is passed both as the
            // binding root and as mainLayout.
            ConstraintLayout mainLayout = (ConstraintLayout) view;
            binding = new ActionPanelBinding(mainLayout, cancel, mainLayout, rename, title);

            return binding.mainLayout;
        }
        // Reached only when a lookup returned null; the message names that view's resource.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
    }

    /**
     * Releases the binding after the superclass step; binding is null until onCreateView runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fills the field before the listeners are attached, so the text is in place before any
        // click can arrive.
        binding.textEdit.setText(initialName);

        // One listener instance, holding this dialog, serves both buttons.
        RenameDialogClickListener clickListener = new RenameDialogClickListener(this);

        binding.cancelButton.setOnClickListener(clickListener);

        binding.renameButton.setOnClickListener(clickListener);

        // getDialog() or its window may be null; either case skips the background.
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
            }
        }
    }
}
