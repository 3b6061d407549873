/*
 * Click listener that passes the clicked view's id to launchImageSource, so one listener can serve
 * several buttons and the id picks the image source.
 */
package app.ui.actions;

import android.view.View;

import com.pellania.phototrimmer.fragments.LandingFragment;

public final class MenuClickListener implements View.OnClickListener {
    public final LandingFragment fragment;

    public MenuClickListener(LandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LandingFragment fragment = this.fragment;
        fragment.launchImageSource(view.getId());
    }
}
