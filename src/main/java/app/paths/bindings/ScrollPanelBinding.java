package app.paths.bindings;

import android.widget.ScrollView;
import android.widget.TextView;

public final class ScrollPanelBinding {
    public final TextView bodyText;
    public final ScrollView scrollView;
    public final TextView titleText;

    /**
     * The first ScrollView is not stored; scrollView holds the third argument.
     */
    public ScrollPanelBinding(ScrollView scrollView, TextView textView, ScrollView scrollView2, TextView textView2) {
        this.titleText = textView;
        this.scrollView = scrollView2;
        this.bodyText = textView2;
    }
}
