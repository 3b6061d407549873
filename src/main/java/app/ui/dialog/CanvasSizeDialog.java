/*
 * Shows a dialog that asks for a canvas width and height and reports a valid pair to the caller.
 * onCreateView inflates the layout and builds the binding, onViewCreated fills the fields and
 * wires the buttons, and onDestroyView clears the binding again. One click handler serves both
 * buttons and checks the pressed view's id. When both numbers are above zero, the dialog closes
 * and passes them to sizeChangedListener with the checkbox state. Every dismissal, confirmed or
 * not, then runs dismissCallback.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

import app.paths.bindings.ControlPanelBinding;
import app.util.AppUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class CanvasSizeDialog extends AppCompatDialogFragment {
    public static final int defaultValue = 0;
    /**
     * Runs after super.onDismiss on every dismissal, whether from cancel or from a confirmed size;
     * when null, nothing extra happens.
     */
    public Function0<Unit> dismissCallback;
    /**
     * Read only in onViewCreated to show or hide the checkbox, so it must be set before the view
     * is created.
     */
    public boolean sameAsBgImage;
    /**
     * Receives width, height and the checkbox state, only after both values pass validation.
     */
    public Function3<? super Float, ? super Float, ? super Boolean, Unit> sizeChangedListener;
    /**
     * Non-null only between onCreateView and onDestroyView; the click handler dereferences it, so
     * it may only run while the view exists.
     */
    public ControlPanelBinding binding;
    /**
     * Starts at 24 and fills the text fields; every confirm that gets past the empty-field checks
     * overwrites it, even when the value is then refused.
     */
    public float width = 24.0f;
    public float height = 24.0f;
    public Integer widthOverride = null;
    public Integer heightOverride = null;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.dismissCallback != null) {
            this.dismissCallback.invoke();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.diag_canvas_size, viewGroup, false);
        // Holds the id of the view being looked up, so a null lookup names the right view in the
        // exception; with no height field, it is still R.id.height when the error is thrown.
        int missingId = R.id.cancel;
        ImageButton imageButton = (ImageButton) viewInflate.findViewById(R.id.cancel);
        if (imageButton != null) {
            missingId = R.id.height;
            EditText editText = (EditText) viewInflate.findViewById(R.id.height);
            if (editText != null) {
                missingId = R.id.height_unit;
                TextView textView = (TextView) viewInflate.findViewById(R.id.height_unit);
                if (textView != null) {
                    // The layout's root must be a ConstraintLayout, or this cast throws
                    // ClassCastException.
                    ConstraintLayout constraintLayout = (ConstraintLayout) viewInflate;
                    ImageButton imageButton2 = (ImageButton) viewInflate.findViewById(R.id.ok);
                    if (imageButton2 != null) {
                        CheckBox checkBox = (CheckBox) viewInflate.findViewById(R.id.same_as_bg_img_chk);
                        if (checkBox != null) {
                            EditText editText2 = (EditText) viewInflate.findViewById(R.id.width);
                            if (editText2 != null) {
                                TextView textView2 = (TextView) viewInflate.findViewById(R.id.width_unit);
                                if (textView2 != null) {
                                    this.binding = new ControlPanelBinding(constraintLayout, imageButton, editText, textView, constraintLayout, imageButton2, checkBox, editText2, textView2);
                                    return constraintLayout;
                                }
                                missingId = R.id.width_unit;
                            } else {
                                missingId = R.id.width;
                            }
                        } else {
                            missingId = R.id.same_as_bg_img_chk;
                        }
                    } else {
                        missingId = R.id.ok;
                    }
                }
            }
        }
        // Turns the missing id into its resource name for the message, so a broken layout fails at
        // once instead of at a later click.
        String resourceName = viewInflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, any use of binding throws NullPointerException, so no handler may touch it
        // once the view is gone.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Handles both buttons: a cancel id dismisses the dialog, and any other id is treated as
        // confirm.
        final class OkClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
            OkClickHandler() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                if (clicked.getId() == R.id.cancel) {
                    CanvasSizeDialog.this.dismiss();
                } else if (binding.widthEdit.getText().length() == 0) {
                    binding.widthEdit.setError(getString(R.string.empty_field));
                } else if (binding.heightEdit.getText().length() == 0) {
                    binding.heightEdit.setError(getString(R.string.empty_field));
                } else {
                    // width and height are stored before the positivity check, so rejected values
                    // still replace the previous ones.
                    // Text that is no number, such as a lone dot or minus sign, is refused like zero.
                    try {
                        CanvasSizeDialog.this.width = Float.parseFloat(binding.widthEdit.getText().toString());
                    } catch (NumberFormatException notANumber) {
                        CanvasSizeDialog.this.width = 0.0f;
                    }
                    try {
                        CanvasSizeDialog.this.height = Float.parseFloat(binding.heightEdit.getText().toString());
                    } catch (NumberFormatException notANumber) {
                        CanvasSizeDialog.this.height = 0.0f;
                    }
                    // Both values must be strictly positive; with width "0" and height "10", width
                    // is 0, so the next branch marks the width field.
                    if (CanvasSizeDialog.this.width > 0.0f && CanvasSizeDialog.this.height > 0.0f) {
                        CanvasSizeDialog.this.dismiss();
                        Function3<? super Float, ? super Float, ? super Boolean, Unit> listener = CanvasSizeDialog.this.sizeChangedListener;
                        if (listener != null) {
                            Float widthValue = Float.valueOf(CanvasSizeDialog.this.width);
                            Float heightValue = Float.valueOf(CanvasSizeDialog.this.height);
                            // The checkbox is read at click time, so its state is whatever the
                            // user left it at.
                            boolean sameAsBgChecked = binding.enabledCheck.isChecked();
                            listener.invoke(widthValue, heightValue, Boolean.valueOf(sameAsBgChecked));
                        }
                    } else if (CanvasSizeDialog.this.width <= 0.0f) {
                        binding.widthEdit.setError(getString(R.string.must_gt_zero));
                    } else {
                        binding.heightEdit.setError(getString(R.string.must_gt_zero));
                    }
                }
                return Unit.INSTANCE;
            }
        }

        // A single handler instance goes to both buttons, and its id check tells them apart.
        final OkClickHandler okHandler = new OkClickHandler();
        binding.okButton.setOnClickListener(new FunctionClickListenerB(okHandler));
        binding.backButton.setOnClickListener(new FunctionClickListenerA(okHandler));
        // Fills the fields from the current fields, so reopening shows the last values stored,
        // refused ones included.
        binding.widthEdit.setText(AppUtilsKt.toDecimalString(width, 0));
        binding.heightEdit.setText(AppUtilsKt.toDecimalString(height, 0));
        binding.root.requestFocus();
        CheckBox sameAsBgCheck = binding.enabledCheck;
        // The checkbox is shown only when sameAsBgImage is set, and it always starts unchecked.
        AppUtilsKt.setVisibility(sameAsBgCheck, sameAsBgImage);
        binding.enabledCheck.setChecked(false);
        binding.enabledCheck.setOnClickListener(new CropCheckListener(this));
        // getDialog can return null, so the background is set only when a dialog and its window
        // exist.
        Dialog dialog = this.getDialog();
        Window window;
        if (dialog != null && (window = dialog.getWindow()) != null) {
            window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }
}
