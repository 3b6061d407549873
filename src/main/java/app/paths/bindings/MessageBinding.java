/*
 * Holds typed references to the diag_my_alert layout: title, message and the OK and Cancel buttons
 * under a ConstraintLayout root. It only binds; the caller inflates the layout and passes its root
 * to bind, which finds each child by id through Views.find.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class MessageBinding {
    public final Button cancelButton;
    public final ConstraintLayout mainLayout;
    public final TextView messageView;
    public final Button okButton;
    public final TextView titleView;

    /**
     * The root, then the views in id order (the root again as mainLayout). The first
     * ConstraintLayout is not stored.
     */
    public MessageBinding(ConstraintLayout constraintLayout, Button cancel, ConstraintLayout mainLayout, TextView message, Button ok, TextView title) {
        this.cancelButton = cancel;
        this.mainLayout = mainLayout;
        this.messageView = message;
        this.okButton = ok;
        this.titleView = title;
    }

    /** Binds diag_my_alert. */
    public static MessageBinding bind(View root) {
        // The root must be a ConstraintLayout and is passed twice, once for each layout parameter.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new MessageBinding(mainLayout, Views.find(root, R.id.cancel), mainLayout, Views.find(root, R.id.message),
                Views.find(root, R.id.ok), Views.find(root, R.id.title));
    }
}
