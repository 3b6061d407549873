/*
 * Maps the diag_exit_with_ad dialog's views to fields. bind casts the root to ConstraintLayout,
 * looks up six children by id with Views.find, and passes them with the root to the constructor,
 * which stores them by position.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class ButtonPanelBinding {
    /**
     * actionButton holds the ok button, and cancelButton holds cancel.
     */
    public final Button actionButton;
    public final Button cancelButton;
    public final CardView card;
    public final ConstraintLayout contentLayout;
    /**
     * frame holds ad_container, and card holds ad_card.
     */
    public final FrameLayout frame;
    public final TextView messageText;
    public final TextView titleText;

    /**
     * The first ConstraintLayout is not stored. contentLayout takes the third argument, which bind
     * fills with the same root, so a non-ConstraintLayout root fails at the cast in bind.
     */
    public ButtonPanelBinding(ConstraintLayout constraintLayout, Button button, ConstraintLayout constraintLayout2, TextView textView, CardView cardView, FrameLayout frameLayout, Button button2, TextView textView2) {
        this.cancelButton = button;
        this.contentLayout = constraintLayout2;
        this.titleText = textView;
        this.card = cardView;
        this.frame = frameLayout;
        this.actionButton = button2;
        this.messageText = textView2;
    }

    /** Binds diag_exit_with_ad. */
    public static ButtonPanelBinding bind(View root) {
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new ButtonPanelBinding(mainLayout, Views.find(root, R.id.cancel), mainLayout, Views.find(root, R.id.title),
                Views.find(root, R.id.ad_card), Views.find(root, R.id.ad_container), Views.find(root, R.id.ok),
                Views.find(root, R.id.message));
    }
}
