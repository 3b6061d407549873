/*
 * Holds typed references to diag_three_options: a title and three option buttons under a
 * ConstraintLayout root. The caller inflates the layout and calls bind, which resolves each child
 * by id through Views.find and throws with the id's name if one is missing.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class ThreeOptionsBinding {
    public final ConstraintLayout mainLayout;
    public final Button option1;
    public final Button option2;
    public final Button option3;
    public final TextView title;

    /**
     * The root, then the views in id order (the root again as mainLayout). The first
     * ConstraintLayout is not stored.
     */
    public ThreeOptionsBinding(ConstraintLayout constraintLayout, ConstraintLayout mainLayout, Button option1, Button option2, Button option3, TextView title) {
        this.mainLayout = mainLayout;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.title = title;
    }

    /** Binds diag_three_options. */
    public static ThreeOptionsBinding bind(View root) {
        // Casting requires a ConstraintLayout root; that one object fills both layout parameters.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new ThreeOptionsBinding(mainLayout, mainLayout, Views.find(root, R.id.option1), Views.find(root, R.id.option2),
                Views.find(root, R.id.option3), Views.find(root, R.id.title));
    }
}
