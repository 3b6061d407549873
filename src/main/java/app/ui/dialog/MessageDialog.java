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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

import app.paths.bindings.MessageBinding;
import app.util.AppUtilsKt;

/**
 * Simple message dialog. The caller sets texts and callbacks before showing it. A null title or
 * message hides that text view, and a null okText or cancelText hides that button.
 */
public final class MessageDialog extends p.b.c.t {
    public static final int COMPANION;
    public String titleText;
    public String messageText;
    /**
     * Only the four strings go into saved state. iconRes and the callbacks are not written there.
     */
    public Integer iconRes;
    public String okText;
    public String cancelText;
    public r.n.a.a<r.i> confirmCallback;
    public r.n.a.a<r.i> cancelCallback;
    public r.n.a.a<r.i> dismissCallback;
    public MessageBinding binding;

    static {
        COMPANION = 0;
    }

    @Override
    public View U(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        r.n.b.f.e(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_my_alert, container, false);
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
                        // mainLayout fills two slots: the binding's root and its named mainLayout
                        // view.
                        MessageBinding binding = new MessageBinding(mainLayout, cancel, mainLayout, message, ok, title);
                        this.binding = binding;
                        MessageBinding messageBinding = this.binding;
                        r.n.b.f.c(messageBinding);
                        mainLayout = messageBinding.mainLayout;
                        r.n.b.f.d(mainLayout, "binding.mainLayout");
                        return (View) mainLayout;
                    }
                }
            }
        }

        // Reached only when one of the required views is absent from the inflated layout.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void W() {
        super.W();
        this.binding = null;
    }

    @Override
    public void h0(Bundle outState) {
        r.n.b.f.e(outState, "outState");
        super.h0(outState);
        outState.putString("titleText", this.titleText);
        outState.putString("messageText", this.messageText);
        outState.putString("okText", this.okText);
        outState.putString("cancelText", this.cancelText);
    }

    @Override
    public void k0(View view, Bundle savedInstanceState) {
        r.n.b.f.e(view, "view");

        // Cancel and ok each run G0 and then their own callback, if one is set. Clicks from any
        // other id do nothing.
        class MessageClickHandler extends r.n.b.g implements r.n.a.l {
            @Override
            public final Object f(Object o) {
                View clicked = (View) o;
                r.n.b.f.e(clicked, "it");
                switch (clicked.getId()) {
                    case R.id.cancel:
                        MessageDialog.this.G0(false, false);
                        r.n.a.a<r.i> cancelCallback = MessageDialog.this.cancelCallback;
                        if (cancelCallback != null) {
                            cancelCallback.a();
                        }
                        break;
                    case R.id.ok:
                        MessageDialog.this.G0(false, false);
                        r.n.a.a<r.i> confirmCallback = MessageDialog.this.confirmCallback;
                        if (confirmCallback != null) {
                            confirmCallback.a();
                        }
                }

                return r.i.a;
            }

            MessageClickHandler() {
                super(1);
            }
        }

        MessageClickHandler clickHandler = new MessageClickHandler();
        MessageBinding binding = this.binding;
        r.n.b.f.c(binding);
        binding.okButton.setOnClickListener(new MessageOkClickListener(clickHandler));
        binding = this.binding;
        r.n.b.f.c(binding);
        binding.cancelButton.setOnClickListener(new MessageCancelClickListener(clickHandler));
        // Saved strings overwrite whatever the fields held, before any view is filled from them.
        if (savedInstanceState != null) {
            this.titleText = savedInstanceState.getString("titleText");
            this.messageText = savedInstanceState.getString("messageText");
            this.okText = savedInstanceState.getString("okText");
            this.cancelText = savedInstanceState.getString("cancelText");
        }

        TextView textView;
        if (this.titleText == null) {
            binding = this.binding;
            r.n.b.f.c(binding);
            textView = binding.titleView;
            r.n.b.f.d(textView, "binding.title");
            AppUtilsKt.hideView(textView);
        } else {
            binding = this.binding;
            r.n.b.f.c(binding);
            textView = binding.titleView;
            r.n.b.f.d(textView, "binding.title");
            AppUtilsKt.showView(textView);
            binding = this.binding;
            r.n.b.f.c(binding);
            binding.titleView.setText(this.titleText);
        }

        if (this.messageText == null) {
            binding = this.binding;
            r.n.b.f.c(binding);
            textView = binding.messageView;
            r.n.b.f.d(textView, "binding.message");
            AppUtilsKt.hideView(textView);
        } else {
            binding = this.binding;
            r.n.b.f.c(binding);
            binding.messageView.setText(this.messageText);
            // The icon is applied only when a message is shown. It sits at the left of the message
            // text, and the 0 arguments leave top, right and bottom without drawables.
            if (this.iconRes != null) {
                binding = this.binding;
                r.n.b.f.c(binding);
                TextView messageView = binding.messageView;
                Integer icon = this.iconRes;
                r.n.b.f.c(icon);
                messageView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        }

        if (this.okText != null) {
            binding = this.binding;
            r.n.b.f.c(binding);
            binding.okButton.setText(this.okText);
        } else {
            binding = this.binding;
            r.n.b.f.c(binding);
            Button okButton = binding.okButton;
            r.n.b.f.d(okButton, "binding.ok");
            AppUtilsKt.hideView(okButton);
        }

        if (this.cancelText != null) {
            binding = this.binding;
            r.n.b.f.c(binding);
            binding.cancelButton.setText(this.cancelText);
        } else {
            binding = this.binding;
            r.n.b.f.c(binding);
            Button cancelButton = binding.cancelButton;
            r.n.b.f.d(cancelButton, "binding.cancel");
            AppUtilsKt.hideView(cancelButton);
        }

        // A null l0 or a null window simply skips the background, with no failure.
        Window window;
        Dialog dialog = this.l0;
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
            }
        }
    }

    /**
     * dismissCallback, if set, runs after super.onDismiss, in addition to any confirm or cancel
     * callback.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        r.n.b.f.e(dialog, "dialog");
        super.onDismiss(dialog);
        r.n.a.a<r.i> callback = this.dismissCallback;
        if (callback != null) {
            callback.a();
        }
    }
}
