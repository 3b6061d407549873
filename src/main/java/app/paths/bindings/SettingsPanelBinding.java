/*
 * Maps the diag_point_options dialog's views to fields. bind casts the root to ConstraintLayout
 * and finds eleven children by id through Views.find, and the constructor stores seven of them
 * plus the root by position.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.phototrimmer.R;

public final class SettingsPanelBinding {
    /**
     * removePoint holds remove_point and splitPath holds split_path. Both are Buttons, so only
     * their order decides which is which.
     */
    public final Button removePoint;
    public final ImageButton sortButton;
    /**
     * hintEdit holds y_position, keywordEdit holds x_position, and searchEdit holds degrees.
     */
    public final EditText hintEdit;
    public final EditText keywordEdit;
    /**
     * menuButton holds cancel, and sortButton holds ok.
     */
    public final ImageButton menuButton;
    public final ConstraintLayout mainLayout;
    public final Button splitPath;
    public final EditText searchEdit;

    /**
     * Four TextViews and the first ConstraintLayout are passed but not kept. The three EditTexts
     * go to degrees, xPosition and yPosition strictly by position.
     */
    public SettingsPanelBinding(ConstraintLayout constraintLayout, ImageButton imageButton, EditText editText, TextView textView, ConstraintLayout constraintLayout2, ImageButton imageButton2, Button button, Button button2, TextView textView2, TextView textView3, EditText editText2, TextView textView4, EditText editText3) {
        this.menuButton = imageButton;
        this.searchEdit = editText;
        this.mainLayout = constraintLayout2;
        this.sortButton = imageButton2;
        this.removePoint = button;
        this.splitPath = button2;
        this.keywordEdit = editText2;
        this.hintEdit = editText3;
    }

    /** Binds diag_point_options. */
    public static SettingsPanelBinding bind(View root) {
        // The cast throws ClassCastException for any other root. The labels and title are looked
        // up only to fill constructor slots.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        return new SettingsPanelBinding(mainLayout, Views.find(root, R.id.cancel), Views.find(root, R.id.degrees),
                Views.find(root, R.id.degrees_label), mainLayout, Views.find(root, R.id.ok), Views.find(root, R.id.remove_point),
                Views.find(root, R.id.split_path), Views.find(root, R.id.title), Views.find(root, R.id.x_label),
                Views.find(root, R.id.x_position), Views.find(root, R.id.y_label), Views.find(root, R.id.y_position));
    }
}
