/*
 * Handles clicks on the tutorial's two buttons, chosen by view id: play opens the tutorial video
 * through an ACTION_VIEW intent, understood calls removeTutorial, and any other id is ignored.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.LandingFragment;

import kotlin.jvm.internal.Intrinsics;

public final class TutorialClickListener implements View.OnClickListener {
    public final LandingFragment fragment;

    public TutorialClickListener(LandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LandingFragment fragment = this.fragment;
        // A null view throws before the switch is reached.
        Intrinsics.checkNotNullParameter(view, "view");
        switch (view.getId()) {
            case R.id.tutorial_play:
                {
                    // Opens the tutorial video
                    Activity activity = fragment.getMainActivity();
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // open the link.
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://www.youtube.com/watch?v=tutorial-video")));
                    break;
                }
            case R.id.tutorial_understood:
                fragment.removeTutorial();
                break;
            default:
                break;
        }
    }
}
