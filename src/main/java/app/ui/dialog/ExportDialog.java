/*
 * Collects export settings in a dialog fragment built from diag_export through
 * SpinnerPanelBinding. onViewCreated copies the fields into the views, wires the three buttons to
 * one click handler and attaches a RatioWatcher to each size field. The handler cancels, toggles
 * keepRatio, or validates the inputs. When all inputs pass, it stores them back into the fields,
 * dismisses and calls exportCallback. Until then width and height are the ratio source for
 * RatioWatcher.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.pellania.phototrimmer.R;

import app.paths.bindings.SpinnerPanelBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

/**
 * Asks for the exported file's name, width, height (both strictly positive) and format, and reports
 * them to exportCallback. The caller sets the fields before showing it.
 */
public final class ExportDialog extends AppCompatDialogFragment {
    public static final int DEFAULT_MODE = 0;
    /**
     * Invoked from onDismiss on each dismissal: Cancel, a successful export, or any other way the
     * dialog closes.
     */
    public Function0<Unit> dismissCallback;
    /**
     * Arguments arrive as (file name, width, height, format).
     */
    public Function4<? super String, ? super Integer, ? super Integer, ? super Integer, Unit> exportCallback;
    public SpinnerPanelBinding binding;
    public int width;
    public int height;
    public String fileName;
    /**
     * Position in the format list: 0 png, 1 jpg, 2 webp.
     */
    public int selectedFormat;
    /**
     * While on, editing one side sets the other at the width:height ratio the dialog was given.
     */
    public boolean keepRatio = true;
    /**
     * True while a RatioWatcher writes the other size field. That setText fires the other field's
     * watcher at once, and this flag makes that watcher return instead of writing back.
     */
    private boolean updatingSize;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.dismissCallback != null) {
            this.dismissCallback.invoke();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = SpinnerPanelBinding.bind(layoutInflater.inflate(R.layout.diag_export, viewGroup, false));
        return this.binding.mainLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        final class ExportClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
            ExportClickHandler() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                // Cancel and keep_ratio are matched by id; any other clicked view is taken as OK.
                if (clicked.getId() == R.id.cancel) {
                    ExportDialog.this.dismiss();
                } else if (clicked.getId() == R.id.keep_ratio) {
                    keepRatio = !keepRatio;
                    // Full opacity shows the ratio lock on; 0.4 shows it off.
                    clicked.setAlpha(keepRatio ? 1.0f : 0.4f);
                } else if (binding.outputName.getText().toString().trim().length() == 0) {
                    binding.outputName.setError(getString(R.string.empty_name));
                } else if (binding.width.getText().length() == 0) {
                    binding.width.setError(getString(R.string.empty_field));
                } else if (binding.height.getText().length() == 0) {
                    binding.height.setError(getString(R.string.empty_field));
                } else {
                    // Text that is present but not a valid int, such as 3000000000 or a lone sign,
                    // comes back as 0 and is reported as not greater than zero; negative numbers
                    // fail the same way.
                    int newWidth = parseSize(binding.width);
                    int newHeight = parseSize(binding.height);
                    if (newWidth <= 0) {
                        binding.width.setError(getString(R.string.must_gt_zero));
                    } else if (newHeight <= 0) {
                        binding.height.setError(getString(R.string.must_gt_zero));
                    } else {
                        ExportDialog.this.width = newWidth;
                        ExportDialog.this.height = newHeight;
                        ExportDialog.this.fileName = binding.outputName.getText().toString().trim();
                        ExportDialog.this.selectedFormat = binding.spinner.getSelectedItemPosition();
                        // The callback gets the values after dismiss() is called; they are the
                        // ones just written into the fields.
                        ExportDialog.this.dismiss();
                        if (exportCallback != null) {
                            exportCallback.invoke(fileName, newWidth, newHeight, selectedFormat);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }

        ExportClickHandler clickHandler = new ExportClickHandler();
        binding.okButton.setOnClickListener(new ClickForwarderZ1(clickHandler));
        binding.cancelButton.setOnClickListener(new ClickForwarderZ2(clickHandler));
        binding.keepRatio.setOnClickListener(new ClickForwarderZ3(clickHandler));
        binding.keepRatio.setAlpha(keepRatio ? 1.0f : 0.4f);
        // The spinner position is passed on unchanged as the format code, so this order must match
        // the codes exportCallback receives.
        ArrayAdapter<String> formats = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, new String[]{"PNG", "JPG", "WEBP"});
        formats.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinner.setAdapter(formats);
        binding.spinner.setSelection(selectedFormat);
        binding.outputName.setText(fileName);
        // The size fields are filled before the watchers are attached, so these writes do not
        // trigger a ratio update.
        binding.width.setText(String.valueOf(width));
        binding.height.setText(String.valueOf(height));
        binding.width.addTextChangedListener(new RatioWatcher(true));
        binding.height.addTextChangedListener(new RatioWatcher(false));
        binding.mainLayout.requestFocus();
        Dialog dialog = this.getDialog();
        Window window;
        if (dialog != null && (window = dialog.getWindow()) != null) {
            window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }

    /**
     * The field's whole number, or 0 when it does not fit an int.
     */
    static int parseSize(EditText edit) {
        // Empty text or an out-of-range number throws and yields 0. A leading minus parses, so
        // "-5" gives -5, which callers treat like 0.
        try {
            return Integer.parseInt(edit.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets the other side from the edited one while keepRatio is on.
     */
    final class RatioWatcher implements TextWatcher {
        final boolean widthEdited;

        RatioWatcher(boolean widthEdited) {
            this.widthEdited = widthEdited;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // width and height still hold the size the dialog was given, so they set the ratio. A
            // zero or negative side, a destroyed view or a write already in progress skips the
            // update.
            if (updatingSize || !keepRatio || binding == null || width <= 0 || height <= 0) {
                return;
            }
            // An empty, partial or overflowing entry gives 0 or less and leaves the other side as
            // it is.
            int value = parseSize(widthEdited ? binding.width : binding.height);
            if (value <= 0) {
                return;
            }
            // Set before setText, because setText calls the other watcher synchronously.
            updatingSize = true;
            if (widthEdited) {
                // For a 1200x800 ratio, typing 600 gives 600*800/1200 = 400. For 4000x100, typing
                // 10 gives 0.25, which rounds to 0 and is raised to 1.
                binding.height.setText(String.valueOf(Math.max(1, Math.round(value * (float) height / width))));
            } else {
                binding.width.setText(String.valueOf(Math.max(1, Math.round(value * (float) width / height))));
            }
            updatingSize = false;
        }
    }
}
