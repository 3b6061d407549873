/*
 * Builds a dialog fragment from diag_exit_with_ad through ButtonPanelBinding. onCreateView
 * inflates and binds the layout, onViewCreated fills the texts and gives both buttons one click
 * handler, and onDestroyView drops the binding. binding is therefore usable only between those two
 * calls. The text fields are read only in onViewCreated.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.pellania.phototrimmer.R;

import app.paths.bindings.ButtonPanelBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Question with a positive and a negative button above an ad card (the exit question of Landing).
 * The caller sets the texts and onPositive before showing it; a recreated dialog has lost them and
 * closes itself.
 */
public final class ContentDialog extends AppCompatDialogFragment {
    public static final int DEFAULT_MODE = 0;
    public String title;
    public String positiveText;
    public String negativeText;
    /**
     * Runs after dismiss() when the positive button is clicked; the negative button only dismisses.
     */
    public Function0<Unit> onPositive;
    public ButtonPanelBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ButtonPanelBinding.bind(inflater.inflate(R.layout.diag_exit_with_ad, container, false));
        return this.binding.contentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no reference to the destroyed view tree.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state means the fragment was recreated and the caller's fields are unset. The
        // close is posted to the view's queue so that it runs after this callback returns, and the
        // buttons are left unwired.
        if (savedInstanceState != null) {
            view.post(new DismissRunnableY(this));
            return;
        }

        final class ContentClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
            ContentClickHandler() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                // Dismissal comes first, so onPositive runs while the dialog is already closing;
                // any id other than ok only closes it.
                ContentDialog.this.dismiss();
                if (clicked.getId() == R.id.ok && onPositive != null) {
                    onPositive.invoke();
                }
                return Unit.INSTANCE;
            }
        }

        ContentClickHandler clickHandler = new ContentClickHandler();
        binding.actionButton.setOnClickListener(new ClickForwarderY1(clickHandler));
        binding.cancelButton.setOnClickListener(new ClickForwarderY2(clickHandler));
        // A null title leaves the title empty; a null button text keeps the layout's own label.
        binding.titleText.setText(title);
        if (positiveText != null) {
            binding.actionButton.setText(positiveText);
        }
        if (negativeText != null) {
            binding.cancelButton.setText(negativeText);
        }
        Dialog dialog = this.getDialog();
        Window window;
        // getDialog is null when the fragment is not shown as a dialog, and then the window
        // background is left alone.
        if (dialog != null && (window = dialog.getWindow()) != null) {
            window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }
}
