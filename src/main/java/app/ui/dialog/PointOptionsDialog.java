package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.paths.bindings.SettingsPanelBinding;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.R;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog for editing a point either as x/y coordinates or as degrees, chosen by degreeMode.
 * Results leave only through the listener fields, and each of them may be null.
 */
public final class PointOptionsDialog extends AppCompatDialogFragment {
    public static final int DEFAULT_MODE = 0;

    public Function2<? super Float, ? super Float, Unit> valuesConfirmedListener;

    public Function1<? super Integer, Unit> itemSelectedListener;

    public Function2<? super Float, ? super Boolean, Unit> degreesConfirmedListener;

    public SettingsPanelBinding binding;

    /**
     * Picks which action button onViewCreated shows. 0 matches DEFAULT_MODE and is also the field's initial
     * value.
     */
    public int mode;
    /**
     * When true, ok reports degrees through degreesConfirmedListener; otherwise it reports x and y
     * through valuesConfirmedListener.
     */
    public boolean degreeMode;

    /**
     * Shown in the fields when the dialog opens, and used again on ok when a field is left empty.
     */
    public float defaultX;
    public float defaultY;
    public float defaultDegrees;

    /**
     * Inflates the layout and binds its views. Every listed view must exist, or a
     * NullPointerException naming the first missing one is thrown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_point_options, container, false);

        ImageButton cancel = view.findViewById(R.id.cancel);
        EditText degrees = view.findViewById(R.id.degrees);
        TextView degreesLabel = view.findViewById(R.id.degrees_label);
        ImageButton ok = view.findViewById(R.id.ok);
        Button removePoint = view.findViewById(R.id.remove_point);
        Button splitPath = view.findViewById(R.id.split_path);
        TextView title = view.findViewById(R.id.title);
        TextView xLabel = view.findViewById(R.id.x_label);
        EditText xPosition = view.findViewById(R.id.x_position);
        TextView yLabel = view.findViewById(R.id.y_label);
        EditText yPosition = view.findViewById(R.id.y_position);

        // The first view missing from the layout is reported by its resource name
        int missingId;
        if (cancel == null) {
            missingId = R.id.cancel;
        } else if (degrees == null) {
            missingId = R.id.degrees;
        } else if (degreesLabel == null) {
            missingId = R.id.degrees_label;
        } else if (ok == null) {
            missingId = R.id.ok;
        } else if (removePoint == null) {
            missingId = R.id.remove_point;
        } else if (splitPath == null) {
            missingId = R.id.split_path;
        } else if (title == null) {
            missingId = R.id.title;
        } else if (xLabel == null) {
            missingId = R.id.x_label;
        } else if (xPosition == null) {
            missingId = R.id.x_position;
        } else if (yLabel == null) {
            missingId = R.id.y_label;
        } else if (yPosition == null) {
            missingId = R.id.y_position;
        } else {
            // The root must be a ConstraintLayout, or the cast throws ClassCastException. It fills
            // both the root and mainLayout slots of the binding.
            ConstraintLayout mainLayout = (ConstraintLayout) view;
            binding = new SettingsPanelBinding(mainLayout, cancel, degrees, degreesLabel, mainLayout, ok,
                    removePoint, splitPath, title, xLabel, xPosition, yLabel, yPosition);

            return binding.mainLayout;
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
    }

    /**
     * Releases the binding after the superclass step. binding stays null until onCreateView runs again, so
     * nothing may read it in between.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Fills the fields and wires the buttons. This only happens on a fresh open, because the
     * recreated case returns first.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A recreated dialog closes itself right away
        if (savedInstanceState != null) {
            // view.post defers the call until after onViewCreated returns, instead of running it during view
            // setup.
            view.post(new PointOptionsDismissRunnable(this));
            return;
        }

        PointOptionsClickHandler clickHandler = new PointOptionsClickHandler();

        // Mode 0 offers splitting the path, mode 1 removing the point, any other mode neither
        switch (mode) {
            case 1:
                AppUtilsKt.hideView(binding.splitPath);
                AppUtilsKt.showView(binding.removePoint);
                break;
            case 0:
                AppUtilsKt.showView(binding.splitPath);
                AppUtilsKt.hideView(binding.removePoint);
                break;
            default:
                AppUtilsKt.hideView(binding.splitPath);
                AppUtilsKt.hideView(binding.removePoint);
        }

        binding.splitPath.setOnClickListener(new ClickAdapterOne(clickHandler));
        binding.removePoint.setOnClickListener(new ClickAdapterTwo(clickHandler));
        binding.sortButton.setOnClickListener(new PointOptionsClickForwarder2(clickHandler));
        binding.menuButton.setOnClickListener(new PointOptionsClickForwarder1(clickHandler));

        // Locale.US keeps '.' as the decimal separator, so Float.parseFloat can read the text
        // back; 12.5f shows as "12.500000".
        binding.searchEdit.setText(String.format(Locale.US, "%f", defaultDegrees));
        binding.keywordEdit.setText(String.format(Locale.US, "%f", defaultX));
        binding.hintEdit.setText(String.format(Locale.US, "%f", defaultY));

        // The Dialog from getDialog() may be null, and so may its window; either case skips the
        // background.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
            }
        }
    }

    /** The number in field, or fallback when the field is empty or its text is no number. */
    private static float numberOr(EditText field, float fallback) {
        try {
            return Float.parseFloat(field.getText().toString());
        } catch (NumberFormatException notANumber) {
            return fallback;
        }
    }

    /**
     * One handler serves every wired button and dispatches by view id. Each branch calls dismiss()
     * first.
     */
    private final class PointOptionsClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
        PointOptionsClickHandler() {
            super(1);
        }

        public Unit invoke(View view) {
            switch (view.getId()) {
                case R.id.ok: {
                    PointOptionsDialog.this.dismiss();

                    PointOptionsDialog dialog = PointOptionsDialog.this;

                    // Empty fields fall back to the values the dialog was opened with
                    if (dialog.degreeMode) {
                        // So does text that is no number, such as a lone sign or point, or a comma.
                        float degrees = numberOr(binding.searchEdit, defaultDegrees);

                        Function2<? super Float, ? super Boolean, Unit> degreesConfirmedListener = dialog.degreesConfirmedListener;
                        if (degreesConfirmedListener != null) {
                            // The second argument is always true from this dialog.
                            degreesConfirmedListener.invoke(degrees, true);
                        }
                    } else {
                        float x = numberOr(binding.keywordEdit, defaultX);
                        float y = numberOr(binding.hintEdit, defaultY);

                        Function2<? super Float, ? super Float, Unit> valuesConfirmedListener = dialog.valuesConfirmedListener;
                        if (valuesConfirmedListener != null) {
                            valuesConfirmedListener.invoke(x, y);
                        }
                    }
                    break;
                }
                case R.id.cancel: {
                    PointOptionsDialog.this.dismiss();
                    break;
                }
                // Any id other than ok and cancel is passed unchanged to itemSelectedListener.
                default: {
                    PointOptionsDialog.this.dismiss();

                    Function1<? super Integer, Unit> itemSelectedListener = PointOptionsDialog.this.itemSelectedListener;
                    if (itemSelectedListener != null) {
                        itemSelectedListener.invoke(view.getId());
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }
}
