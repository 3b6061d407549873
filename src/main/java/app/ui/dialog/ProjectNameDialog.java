/*
 * Shows a dialog that asks for a project name and reports it through callbacks. onCreateView
 * inflates the layout, checks that the cancel, ok and title views exist and keeps them in binding;
 * onViewCreated then relies on that binding to wire two buttons to one shared click handler, fill
 * the text field with initialName and set the window background. The handler acts only on the ok
 * and cancel ids: ok with empty text shows an error and keeps the dialog open, ok with text
 * dismisses and passes the name on, and cancel only dismisses. Any dismissal then fires
 * dismissListener from onDismiss.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.paths.bindings.ToolsPanelBinding;

import com.pellania.phototrimmer.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProjectNameDialog extends AppCompatDialogFragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * Runs after every dismissal, whether through ok, cancel or any other route; null means no
     * callback.
     */
    public Function0<Unit> dismissListener;

    /**
     * Gets the typed text only when it is non-empty, right after dismiss() is called.
     */
    public Function1<? super String, Unit> nameConfirmedListener;

    public ToolsPanelBinding binding;

    /**
     * Copied into the text field once, in onViewCreated, so it must be set before the view is
     * created.
     */
    public String initialName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_project_name, container, false);

        ImageButton cancel = view.findViewById(R.id.cancel);
        ImageButton ok = view.findViewById(R.id.ok);
        EditText title = view.findViewById(R.id.title);

        // The first view missing from the layout is reported by its resource name
        int missingId;
        if (cancel == null) {
            missingId = R.id.cancel;
        } else if (ok == null) {
            missingId = R.id.ok;
        } else if (title == null) {
            missingId = R.id.title;
        } else {
            // The inflated root must be a ConstraintLayout or the cast throws; it serves both as
            // the binding root and as mainLayout.
            ConstraintLayout mainLayout = (ConstraintLayout) view;
            binding = new ToolsPanelBinding(mainLayout, cancel, mainLayout, ok, title);

            return binding.mainLayout;
        }
        // Reached only when one of the three lookups returned null; getResourceName turns that id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
    }

    /**
     * Releases the binding after the superclass step; binding stays null until onCreateView runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The handler reads binding when a click arrives, not when it is built, so it always sees
        // the current binding.
        ProjectNameClickHandler clickHandler = new ProjectNameClickHandler();

        binding.removeButton.setOnClickListener(new ClickAdapterFour(clickHandler));

        binding.addButton.setOnClickListener(new ClickAdapterThree(clickHandler));

        binding.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            // Only this callback acts; the other two are required by TextWatcher and do nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                // Typing clears the empty name error
                if (s.length() > 0) {
                    binding.nameEdit.setError(null);
                }
            }
        });

        // Runs after the watcher is attached, so setting the text also fires onTextChanged.
        binding.nameEdit.setText(initialName);

        // getDialog() or its window may be null; either case just skips the background.
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
            }
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The superclass step runs first, then the listener, on every dismissal.
        super.onDismiss(dialog);

        Function0<Unit> dismissListener = this.dismissListener;
        if (dismissListener != null)
            dismissListener.invoke();
    }

    final class ProjectNameClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
        ProjectNameClickHandler() {
            super(1);
        }

        public Unit invoke(View view) {
            switch (view.getId()) {
                case R.id.ok: {
                    String name = binding.nameEdit.getText().toString();
                    // Only an exactly empty string is rejected: "  " has length 2 and is accepted
                    // as a name.
                    if (name.length() == 0) {
                        // The dialog stays open; the error remains until typing makes the text
                        // non-empty.
                        binding.nameEdit.setError(getResources().getString(R.string.empty_name));
                    } else {

                        // Dismissed before the callback runs, so the listener sees the dialog
                        // already closing.
                        ProjectNameDialog.this.dismiss();

                        Function1<? super String, Unit> nameConfirmedListener = ProjectNameDialog.this.nameConfirmedListener;
                        if (nameConfirmedListener != null)
                            nameConfirmedListener.invoke(name);
                    }
                    break;
                }
                case R.id.cancel: {
                    ProjectNameDialog.this.dismiss();
                    break;
                }
            }
            // Any id other than ok or cancel falls through the switch and does nothing.
            return Unit.INSTANCE;
        }
    }
}
