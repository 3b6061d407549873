/*
 * Shows a grid options dialog with three check boxes, width and height fields and a group of
 * line-color radio buttons, then reports the choices through confirmCallback. The public fields
 * hold the starting state: onViewCreated first replaces them with a saved bundle if there is one,
 * then copies them into the views. Clicks on four views reach one GridClickHandler, which
 * dispatches on the view id: some clicks re-run the enable and dim rules in updateCheckBoxes,
 * updateSizeFields and updateLinesColors, ok validates the fields and confirms, and any other id
 * dismisses. binding must be set by onCreateView before any other method runs, and onDestroyView
 * clears it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

import app.paths.bindings.OptionsPanelBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class GridSizeDialog extends AppCompatDialogFragment {
    public static final int COMPANION;
    /**
     * Starting checked states for the three check boxes, applied in onViewCreated. A caller may
     * set them before the view exists, and a saved bundle overrides them. Clicks change only the
     * check boxes, never these fields, so onSaveInstanceState reads the views instead.
     */
    public boolean fixedSize;
    /**
     * This matches the default branch of getSelectedLinesColor. Any value other than the two named
     * constants selects the black radio button in onViewCreated.
     */
    public int linesColor = 856756497;
    public boolean moveCellByCell;
    public boolean showGrid;
    /**
     * Called from the ok branch with, in order, the checked states of showCheck, lockCheck and
     * autoCheck, the parsed width and height, and linesColor.
     */
    public Function6<? super Boolean, ? super Boolean, ? super Boolean, ? super Integer, ? super Integer, ? super Integer, Unit> confirmCallback;
    /**
     * Run from onDismiss after the superclass call, so it fires on whichever path closes the
     * dialog, ok included.
     */
    public Function0<Unit> dismissCallback;
    /**
     * Starting contents of the width and height fields, written as decimal text in onViewCreated.
     * The default 0 shows as "0", and a field saved while blank comes back as 0.
     */
    public int currWidth;
    public int currHeight;
    /**
     * Set in onCreateView and cleared in onDestroyView. Every method that reads it must run between those two.
     */
    public OptionsPanelBinding binding;

    static {
        COMPANION = 0;
    }

    public GridSizeDialog() {
        super();
    }

    /**
     * Enables statusText and modeGroup, or dims and disables them, following showCheck, so the
     * color choice only looks usable while the grid is shown.
     */
    public final void updateLinesColors() {
        OptionsPanelBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        boolean checked = binding.showCheck.isChecked();
        OptionsPanelBinding binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        TextView linesColorsLabel = binding0.statusText;
        Intrinsics.checkNotNullExpressionValue(linesColorsLabel, "binding.linesColorsLabel");
        this.setEnabledWithAlpha(linesColorsLabel, checked);

        OptionsPanelBinding binding1 = this.binding;
        Intrinsics.checkNotNull(binding1);
        RadioGroup linesColorGroup = binding1.modeGroup;
        Intrinsics.checkNotNullExpressionValue(linesColorGroup, "binding.linesColorGroup");
        this.setEnabledWithAlpha(linesColorGroup, checked);

        OptionsPanelBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        binding2.modeGroup.setEnabled(checked);
    }

    /**
     * The size fields are usable only when lockCheck and showCheck are both checked. For example,
     * lockCheck checked with showCheck unchecked leaves enabled false. Calling setEnabled on the
     * LinearLayout does not reach its children, so both EditTexts are disabled one by one below;
     * the parent's alpha still dims them along with it.
     */
    public final void updateSizeFields() {
        OptionsPanelBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        boolean fixedSizeChecked = binding.lockCheck.isChecked();
        boolean enabled = false;
        if (fixedSizeChecked) {
            OptionsPanelBinding binding0 = this.binding;
            Intrinsics.checkNotNull(binding0);
            if (binding0.showCheck.isChecked()) {
                enabled = true;
            }
        }

        OptionsPanelBinding binding1 = this.binding;
        Intrinsics.checkNotNull(binding1);
        LinearLayout sizeContainer = binding1.extraPanel;
        Intrinsics.checkNotNullExpressionValue(sizeContainer, "binding.sizeContainer");
        this.setEnabledWithAlpha(sizeContainer, enabled);
        OptionsPanelBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        binding2.extraEdit.setEnabled(enabled);
        OptionsPanelBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        binding3.inputEdit.setEnabled(enabled);
    }

    /**
     * Pairs the enabled flag with opacity, full when enabled and one eighth when disabled, so a
     * disabled control is also plainly faded.
     */
    public final void setEnabledWithAlpha(View view, boolean enabled) {
        if (enabled) {
            view.setEnabled(true);
            view.setAlpha(1.0F);
        } else {
            view.setEnabled(false);
            view.setAlpha(0.125F);
        }
    }

    /**
     * Maps the checked radio id to a color value. These three values must stay in step with the
     * switch on linesColor in onViewCreated, or a saved color will restore to the wrong button.
     */
    public final int getSelectedLinesColor() {
        // getCheckedRadioButtonId gives -1 when no button is checked, so no selection also falls
        // to the default value.
        OptionsPanelBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        int color;
        switch (binding.modeGroup.getCheckedRadioButtonId()) {
            case R.id.lines_color_red:
                color = 872349696;
                break;
            case R.id.lines_color_white:
                color = 1728053247;
                break;
            default:
                color = 856756497;
        }

        return color;
    }

    /**
     * Both branches differ only in the flag passed, which follows showCheck. lockCheck and
     * autoCheck are enabled or dimmed together, and then updateSizeFields and updateLinesColors
     * re-apply their rules, because both of those also depend on showCheck. Unchecking show grid
     * therefore dims all dependent controls in one pass.
     */
    public final void updateCheckBoxes() {
        OptionsPanelBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        if (binding.showCheck.isChecked()) {
            OptionsPanelBinding binding0 = this.binding;
            Intrinsics.checkNotNull(binding0);
            CheckBox lockCheck = binding0.lockCheck;
            Intrinsics.checkNotNullExpressionValue(lockCheck, "binding.fixedSize");
            this.setEnabledWithAlpha(lockCheck, true);
            OptionsPanelBinding binding1 = this.binding;
            Intrinsics.checkNotNull(binding1);
            CheckBox autoCheck = binding1.autoCheck;
            Intrinsics.checkNotNullExpressionValue(autoCheck, "binding.moveCellByCell");
            this.setEnabledWithAlpha(autoCheck, true);
            this.updateSizeFields();
        } else {
            OptionsPanelBinding binding2 = this.binding;
            Intrinsics.checkNotNull(binding2);
            CheckBox lockCheck = binding2.lockCheck;
            Intrinsics.checkNotNullExpressionValue(lockCheck, "binding.fixedSize");
            this.setEnabledWithAlpha(lockCheck, false);
            OptionsPanelBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            CheckBox autoCheck = binding3.autoCheck;
            Intrinsics.checkNotNullExpressionValue(autoCheck, "binding.moveCellByCell");
            this.setEnabledWithAlpha(autoCheck, false);
            this.updateSizeFields();
        }

        this.updateLinesColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_grid, container, false);
        int missingId = R.id.cancel;
        ImageButton cancel = (ImageButton) view.findViewById(R.id.cancel);
        if (cancel != null) {
            missingId = R.id.fixed_size;
            CheckBox fixedSizeBox = (CheckBox) view.findViewById(R.id.fixed_size);
            if (fixedSizeBox != null) {
                missingId = R.id.height;
                EditText height = (EditText) view.findViewById(R.id.height);
                if (height != null) {
                    missingId = R.id.lines_color_black;
                    RadioButton linesColorBlack = (RadioButton) view.findViewById(R.id.lines_color_black);
                    if (linesColorBlack != null) {
                        missingId = R.id.lines_color_group;
                        RadioGroup linesColorGroup = (RadioGroup) view.findViewById(R.id.lines_color_group);
                        if (linesColorGroup != null) {
                            missingId = R.id.lines_color_red;
                            RadioButton linesColorRed = (RadioButton) view.findViewById(R.id.lines_color_red);
                            if (linesColorRed != null) {
                                missingId = R.id.lines_color_white;
                                RadioButton linesColorWhite = (RadioButton) view.findViewById(R.id.lines_color_white);
                                if (linesColorWhite != null) {
                                    missingId = R.id.lines_colors_label;
                                    TextView linesColorsLabel = (TextView) view.findViewById(R.id.lines_colors_label);
                                    if (linesColorsLabel != null) {
                                        ConstraintLayout mainLayout = (ConstraintLayout) view;
                                        missingId = R.id.move_cell_by_cell;
                                        CheckBox moveCellByCellBox = (CheckBox) view.findViewById(R.id.move_cell_by_cell);
                                        if (moveCellByCellBox != null) {
                                            missingId = R.id.ok;
                                            ImageButton ok = (ImageButton) view.findViewById(R.id.ok);
                                            if (ok != null) {
                                                missingId = R.id.show_grid;
                                                CheckBox showGridBox = (CheckBox) view.findViewById(R.id.show_grid);
                                                if (showGridBox != null) {
                                                    missingId = R.id.size_container;
                                                    LinearLayout sizeContainer = (LinearLayout) view.findViewById(R.id.size_container);
                                                    if (sizeContainer != null) {
                                                        missingId = R.id.width;
                                                        EditText width = (EditText) view.findViewById(R.id.width);
                                                        if (width != null) {
                                                            // The root layout goes into the binding twice, as
                                                            // the first and the tenth argument. The return value
                                                            // is the binding's mainLayout rather than the
                                                            // inflated view.
                                                            OptionsPanelBinding binding = new OptionsPanelBinding(mainLayout,
                                                                    cancel,
                                                                    fixedSizeBox,
                                                                    height,
                                                                    linesColorBlack,
                                                                    linesColorGroup,
                                                                    linesColorRed,
                                                                    linesColorWhite,
                                                                    linesColorsLabel,
                                                                    mainLayout,
                                                                    moveCellByCellBox,
                                                                    ok,
                                                                    showGridBox,
                                                                    sizeContainer,
                                                                    width);
                                                            this.binding = binding;
                                                            OptionsPanelBinding optionsPanelBinding = this.binding;
                                                            Intrinsics.checkNotNull(optionsPanelBinding);
                                                            mainLayout = optionsPanelBinding.mainLayout;
                                                            Intrinsics.checkNotNullExpressionValue(mainLayout, "binding.mainLayout");
                                                            return (View) mainLayout;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric id into its full resource name, so the error reads as
        // a name rather than a number.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on every method that reads binding fails its checkNotNull with a
        // NullPointerException, so none may be called until onCreateView runs again.
        this.binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        OptionsPanelBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        Editable text = binding.extraEdit.getText();
        Intrinsics.checkNotNullExpressionValue(text, "binding.width.text");
        // height starts at 0 and keeps it when the height field is blank, the same rule as for
        // width.
        int height = 0;
        int width;
        // When StringsKt.isBlank(text) holds, 0 is stored instead of parsing the text.
        if (StringsKt.isBlank(text)) {
            width = 0;
        } else {
            OptionsPanelBinding binding0 = this.binding;
            Intrinsics.checkNotNull(binding0);
            width = Integer.parseInt(binding0.extraEdit.getText().toString());
        }

        OptionsPanelBinding binding1 = this.binding;
        Intrinsics.checkNotNull(binding1);
        text = binding1.inputEdit.getText();
        Intrinsics.checkNotNullExpressionValue(text, "binding.height.text");
        if (!StringsKt.isBlank(text)) {
            OptionsPanelBinding binding2 = this.binding;
            Intrinsics.checkNotNull(binding2);
            height = Integer.parseInt(binding2.inputEdit.getText().toString());
        }

        OptionsPanelBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        // These six keys must match the getBoolean and getInt calls at the top of onViewCreated.
        outState.putBoolean("showGrid", binding3.showCheck.isChecked());
        OptionsPanelBinding binding4 = this.binding;
        Intrinsics.checkNotNull(binding4);
        outState.putBoolean("fixedSize", binding4.lockCheck.isChecked());
        OptionsPanelBinding binding5 = this.binding;
        Intrinsics.checkNotNull(binding5);
        outState.putBoolean("moveCellByCell", binding5.autoCheck.isChecked());
        // Stores the color value, not a radio id. onViewCreated maps it back to a button.
        outState.putInt("linesColor", this.getSelectedLinesColor());
        outState.putInt("currWidth", width);
        outState.putInt("currHeight", height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (savedInstanceState != null) {
            this.showGrid = savedInstanceState.getBoolean("showGrid");
            this.fixedSize = savedInstanceState.getBoolean("fixedSize");
            this.moveCellByCell = savedInstanceState.getBoolean("moveCellByCell");
            this.linesColor = savedInstanceState.getInt("linesColor");
            this.currWidth = savedInstanceState.getInt("currWidth");
            this.currHeight = savedInstanceState.getInt("currHeight");
        }

        // One object handles every click on the four views given listeners below and dispatches on
        // the id of the clicked view.
        class GridClickHandler extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                View clicked = (View) o;
                Intrinsics.checkNotNullParameter(clicked, "it");
                switch (clicked.getId()) {
                    // Toggling fixed size only re-applies the rule that the size fields need both
                    // lockCheck and showCheck.
                    case R.id.fixed_size: {
                        int companion = GridSizeDialog.COMPANION;
                        GridSizeDialog.this.updateSizeFields();
                        break;
                    }
                    // Width is checked first, then height, and only the first empty field gets the
                    // empty_field error. For example, an empty width with an empty height marks
                    // only width. Any error leaves the dialog open and calls no callback.
                    case R.id.ok:
                        OptionsPanelBinding binding = GridSizeDialog.this.binding;
                        Intrinsics.checkNotNull(binding);
                        Editable text = binding.extraEdit.getText();
                        Intrinsics.checkNotNullExpressionValue(text, "binding.width.text");
                        boolean empty;
                        if (text.length() == 0) {
                            empty = true;
                        } else {
                            empty = false;
                        }

                        if (empty) {
                            OptionsPanelBinding binding0 = GridSizeDialog.this.binding;
                            Intrinsics.checkNotNull(binding0);
                            binding0.extraEdit.setError(GridSizeDialog.this.getResources().getString(R.string.empty_field));
                        } else {
                            OptionsPanelBinding binding1 = GridSizeDialog.this.binding;
                            Intrinsics.checkNotNull(binding1);
                            text = binding1.inputEdit.getText();
                            Intrinsics.checkNotNullExpressionValue(text, "binding.height.text");
                            if (text.length() == 0) {
                                empty = true;
                            } else {
                                empty = false;
                            }

                            if (empty) {
                                OptionsPanelBinding binding2 = GridSizeDialog.this.binding;
                                Intrinsics.checkNotNull(binding2);
                                binding2.inputEdit.setError(GridSizeDialog.this.getResources().getString(R.string.empty_field));
                            } else {
                                // dismiss() runs before the values are read. The values still come from
                                // binding, which stays set until onDestroyView.
                                GridSizeDialog.this.dismiss();
                                OptionsPanelBinding binding3 = GridSizeDialog.this.binding;
                                Intrinsics.checkNotNull(binding3);
                                int width = Integer.parseInt(binding3.extraEdit.getText().toString());
                                OptionsPanelBinding binding4 = GridSizeDialog.this.binding;
                                Intrinsics.checkNotNull(binding4);
                                int height = Integer.parseInt(binding4.inputEdit.getText().toString());
                                GridSizeDialog dialog = GridSizeDialog.this;
                                // linesColor takes the chosen color before the callback runs, so
                                // the sixth argument and the field agree, and the value stays on
                                // this instance.
                                dialog.linesColor = dialog.getSelectedLinesColor();
                                Function6 confirmCallback = GridSizeDialog.this.confirmCallback;
                                // The callback is optional. Without one, confirming only runs dismiss()
                                // and updates linesColor.
                                if (confirmCallback != null) {
                                    OptionsPanelBinding binding5 = GridSizeDialog.this.binding;
                                    Intrinsics.checkNotNull(binding5);
                                    Boolean checked = binding5.showCheck.isChecked();
                                    binding5 = GridSizeDialog.this.binding;
                                    Intrinsics.checkNotNull(binding5);
                                    Boolean fixedSize = binding5.lockCheck.isChecked();
                                    binding5 = GridSizeDialog.this.binding;
                                    Intrinsics.checkNotNull(binding5);
                                    confirmCallback.invoke(checked, fixedSize, binding5.autoCheck.isChecked(), width, height, GridSizeDialog.this.linesColor);
                                }
                            }
                        }
                        break;
                    // Toggling show grid updates lockCheck, autoCheck, the size fields and the
                    // color controls together through updateCheckBoxes.
                    case R.id.show_grid: {
                        int companion = GridSizeDialog.COMPANION;
                        GridSizeDialog.this.updateCheckBoxes();
                        break;
                    }
                    // Any other id, such as the cancel button, runs dismiss() and reports nothing to
                    // confirmCallback.
                    default:
                        GridSizeDialog.this.dismiss();
                }

                return Unit.INSTANCE;
            }

            /**
             * The 1 given to Lambda is the arity, matching the single View argument of invoke.
             */
            GridClickHandler() {
                super(1);
            }
        }

        // One handler instance is shared by the four listeners, and the view id tells them apart.
        // autoCheck and modeGroup get no listener; their state is read only when saving or
        // confirming.
        GridClickHandler clickHandler = new GridClickHandler();
        OptionsPanelBinding binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        binding0.okButton.setOnClickListener(new ClickForwarderA1(clickHandler));
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        binding0.pinButton.setOnClickListener(new ClickForwarderA2(clickHandler));
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        binding0.showCheck.setOnClickListener(new ClickForwarderA3(clickHandler));
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        // setChecked does not fire an OnClickListener, so setting the state here does not run the
        // handler. The update calls at the end apply the dependent states instead.
        binding0.showCheck.setChecked(this.showGrid);
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        binding0.lockCheck.setOnClickListener(new ClickForwarderA4(clickHandler));
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        binding0.lockCheck.setChecked(this.fixedSize);
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        CheckBox checkBox = binding0.lockCheck;
        Intrinsics.checkNotNullExpressionValue(checkBox, "binding.fixedSize");
        // lockCheck and autoCheck are dimmed here from the field, and updateCheckBoxes at the end
        // sets them again from showCheck, which was just given the same value.
        this.setEnabledWithAlpha(checkBox, this.showGrid);
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        // Integers are written back as decimal text. onSaveInstanceState and the ok branch parse them again.
        binding0.extraEdit.setText(String.valueOf(this.currWidth));
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        binding0.inputEdit.setText(String.valueOf(this.currHeight));
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        checkBox = binding0.autoCheck;
        Intrinsics.checkNotNullExpressionValue(checkBox, "binding.moveCellByCell");
        this.setEnabledWithAlpha(checkBox, this.showGrid);
        binding0 = this.binding;
        Intrinsics.checkNotNull(binding0);
        binding0.autoCheck.setChecked(this.moveCellByCell);
        // Turns the stored color back into a radio button, the reverse of getSelectedLinesColor.
        // For example, 872349696 checks lines_color_red, and any unmatched value, 0 included,
        // checks lines_color_black.
        switch (this.linesColor) {
            case 1728053247:
                binding0 = this.binding;
                Intrinsics.checkNotNull(binding0);
                binding0.modeGroup.check(R.id.lines_color_white);
                break;
            case 872349696:
                binding0 = this.binding;
                Intrinsics.checkNotNull(binding0);
                binding0.modeGroup.check(R.id.lines_color_red);
                break;
            default:
                binding0 = this.binding;
                Intrinsics.checkNotNull(binding0);
                binding0.modeGroup.check(R.id.lines_color_black);
        }

        // updateCheckBoxes calls the other two again itself, so the final enabled and dimmed
        // states follow showCheck and lockCheck as they now stand.
        this.updateSizeFields();
        this.updateLinesColors();
        this.updateCheckBoxes();
        // window stays null when getDialog() is null, and the check that follows runs before
        // setBackgroundDrawableResource.
        Dialog dialog = this.getDialog();
        Window window;
        if (dialog == null) {
            window = (Window) null;
        } else {
            window = dialog.getWindow();
        }

        // With no dialog or no window, checkNotNull throws NullPointerException here, so the
        // background is only set when the fragment runs as a dialog with a window.
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        Function0<Unit> callback = this.dismissCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

}
