/*
 * Shows a message dialog with an optional title, an optional message with an optional leading
 * icon, and ok and cancel buttons whose labels come from public fields. A null text hides its
 * view. onCreateView builds binding, and onViewCreated wires both buttons to one
 * MessageClickHandler, restores the four strings from a saved bundle, and applies them to the
 * views. Ok and cancel each dismiss the dialog and then run their own optional callback, and
 * onDismiss runs dismissCallback. Only the four strings go into the bundle, so iconRes and the
 * callbacks are not restored after recreation.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

import app.paths.bindings.MessageBinding;
import app.util.AppUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageDialog extends AppCompatDialogFragment {
    public static final int COMPANION;
    /**
     * Set by the caller before the view is created. A null title, message, ok text or cancel text
     * hides the matching view in onViewCreated.
     */
    public String titleText;
    public String messageText;
    /**
     * Drawable resource id shown before the message text. It is used only when messageText is not
     * null and is not saved in the bundle.
     */
    public Integer iconRes;
    public String okText;
    public String cancelText;
    /**
     * Optional. Ok runs confirmCallback, cancel runs cancelCallback, and onDismiss runs
     * dismissCallback, each after the dialog is dismissed.
     */
    public Function0<Unit> confirmCallback;
    public Function0<Unit> cancelCallback;
    public Function0<Unit> dismissCallback;
    public MessageBinding binding;

    static {
        COMPANION = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_my_alert, container, false);
        // Same lookup chain as in GridSizeDialog: missingId follows each lookup, so the throw
        // names the first view that is absent. The root is passed into MessageBinding twice.
        int missingId = R.id.cancel;
        Button cancel = (Button) view.findViewById(R.id.cancel);
        if (cancel != null) {
            ConstraintLayout mainLayout = (ConstraintLayout) view;
            missingId = R.id.message;
            TextView message = (TextView) view.findViewById(R.id.message);
            if (message != null) {
                missingId = R.id.ok;
                Button ok = (Button) view.findViewById(R.id.ok);
                if (ok != null) {
                    missingId = R.id.title;
                    TextView title = (TextView) view.findViewById(R.id.title);
                    if (title != null) {
                        MessageBinding binding = new MessageBinding(mainLayout, cancel, mainLayout, message, ok, title);
                        this.binding = binding;
                        MessageBinding messageBinding = this.binding;
                        Intrinsics.checkNotNull(messageBinding);
                        mainLayout = messageBinding.mainLayout;
                        Intrinsics.checkNotNullExpressionValue(mainLayout, "binding.mainLayout");
                        return (View) mainLayout;
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once cleared, onViewCreated's checkNotNull calls fail until onCreateView sets binding
        // again.
        this.binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // A null field is stored as a null string, and restoring it hides the matching view again.
        outState.putString("titleText", this.titleText);
        outState.putString("messageText", this.messageText);
        outState.putString("okText", this.okText);
        outState.putString("cancelText", this.cancelText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Cancel and ok each run dismiss() and then their own callback, if one is set. Clicks from any
        // other id do nothing.
        class MessageClickHandler extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                View clicked = (View) o;
                Intrinsics.checkNotNullParameter(clicked, "it");
                switch (clicked.getId()) {
                    case R.id.cancel:
                        MessageDialog.this.dismiss();
                        Function0<Unit> cancelCallback = MessageDialog.this.cancelCallback;
                        if (cancelCallback != null) {
                            cancelCallback.invoke();
                        }
                        break;
                    case R.id.ok:
                        MessageDialog.this.dismiss();
                        Function0<Unit> confirmCallback = MessageDialog.this.confirmCallback;
                        if (confirmCallback != null) {
                            confirmCallback.invoke();
                        }
                }

                return Unit.INSTANCE;
            }

            MessageClickHandler() {
                super(1);
            }
        }

        // One handler serves both buttons and tells them apart by view id.
        MessageClickHandler clickHandler = new MessageClickHandler();
        MessageBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.okButton.setOnClickListener(new ClickForwarderB1(clickHandler));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.cancelButton.setOnClickListener(new ClickForwarderB2(clickHandler));
        // Restored strings replace any values the caller set. A key missing from the bundle reads
        // as null and so hides its view.
        if (savedInstanceState != null) {
            this.titleText = savedInstanceState.getString("titleText");
            this.messageText = savedInstanceState.getString("messageText");
            this.okText = savedInstanceState.getString("okText");
            this.cancelText = savedInstanceState.getString("cancelText");
        }

        TextView textView;
        // When the title is shown, showView runs before setText, so a title hidden in the layout
        // becomes visible.
        if (this.titleText == null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            textView = binding.titleView;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.title");
            AppUtilsKt.hideView(textView);
        } else {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            textView = binding.titleView;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.title");
            AppUtilsKt.showView(textView);
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.titleView.setText(this.titleText);
        }

        if (this.messageText == null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            textView = binding.messageView;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.message");
            AppUtilsKt.hideView(textView);
        } else {
            // Unlike the title, the message view is not passed to showView here, so it keeps the
            // visibility it has in the layout.
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.messageView.setText(this.messageText);
            if (this.iconRes != null) {
                binding = this.binding;
                Intrinsics.checkNotNull(binding);
                TextView messageView = binding.messageView;
                Integer icon = this.iconRes;
                Intrinsics.checkNotNull(icon);
                // With the int overload, the icon goes on the left side, and a 0 leaves the top,
                // right and bottom empty.
                messageView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        }

        // Each button is shown only when it has a label. With okText and cancelText both null,
        // neither button appears.
        if (this.okText != null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.okButton.setText(this.okText);
        } else {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            Button okButton = binding.okButton;
            Intrinsics.checkNotNullExpressionValue(okButton, "binding.ok");
            AppUtilsKt.hideView(okButton);
        }

        if (this.cancelText != null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.cancelButton.setText(this.cancelText);
        } else {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            Button cancelButton = binding.cancelButton;
            Intrinsics.checkNotNullExpressionValue(cancelButton, "binding.cancel");
            AppUtilsKt.hideView(cancelButton);
        }

        // A null getDialog() or a null window simply skips the background, with no failure.
        Window window;
        // Sets the same background resource as GridSizeDialog.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
            }
        }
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
