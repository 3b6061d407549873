/*
 * Maps the fr_help layout to fields. bind casts the root to ScrollView and finds two TextViews by
 * id through Views.find.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellania.phototrimmer.R;

public final class ScrollPanelBinding {
    /**
     * titleText holds example_of_use, and bodyText holds privacy_policy.
     */
    public final TextView titleText;
    public final ScrollView mainLayout;
    public final TextView bodyText;

    /**
     * The first ScrollView is not stored; mainLayout holds the third argument.
     */
    public ScrollPanelBinding(ScrollView scrollView, TextView textView, ScrollView scrollView2, TextView textView2) {
        this.titleText = textView;
        this.mainLayout = scrollView2;
        this.bodyText = textView2;
    }

    /** Binds fr_help. */
    public static ScrollPanelBinding bind(View root) {
        // Any root other than a ScrollView throws ClassCastException here.
        ScrollView mainLayout = (ScrollView) root;
        return new ScrollPanelBinding(mainLayout, Views.find(root, R.id.example_of_use), mainLayout, Views.find(root, R.id.privacy_policy));
    }
}
