package app.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.drawing.ImageUtils;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.DrawingFragment;

/**
 * Click handler for the drawing screen's continue, share and preview buttons; any other view id is
 * ignored.
 */
public final class DrawingClickListener implements View.OnClickListener {

    public final DrawingFragment fragment;

    public DrawingClickListener(DrawingFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void onClick(View view) {
        DrawingFragment this_ = this.fragment;
        int initialMode = DrawingFragment.initialMode;
        r.n.b.f.e(this_, "this$0");
        boolean adShown = true;
        switch (view.getId()) {
            case R.id.button_continue:
                this_.pendingUpdate = true;
                q.c.b.b.a.U0(this_.getMainActivity(), "lcdu", null);
                MainActivity mainActivity = this_.getMainActivity();
                // A pendingId of -1 means the last interstitial time is not loaded yet, so it is
                // read once from preferences. The default of 0 makes a first run count as long
                // overdue.
                if (mainActivity.pendingId == -1) {
                    r.n.b.f.e(mainActivity, "<this>");
                    r.n.b.f.e("lastIntersTime", "name");
                    mainActivity.pendingId = p.t.a.a(mainActivity.getApplicationContext()).getLong("lastIntersTime", 0);
                }
                long currentTimeMillis = System.currentTimeMillis();
                long lastTime = mainActivity.pendingId;
                // Elapsed milliseconds to minutes, e.g. 150000 ms gives 150 s, which is 2.5 min
                // and passes the two-minute gate.
                float seconds = ((float) (currentTimeMillis - lastTime)) / 1000.0f;
                float minutes = seconds / 60.0f;
                q.c.b.a.a.y.a interstitialAd = mainActivity.interstitialAd;
                // Show the interstitial at most once every two minutes
                if (interstitialAd == null || minutes <= 2.0f) {
                    adShown = false;
                }
                // The show time is kept in pendingId for this run and in preferences under
                // "lastIntersTime", so the gap also holds across restarts.
                if (adShown) {
                    r.n.b.f.c(interstitialAd);
                    interstitialAd.d(mainActivity);
                    long now = System.currentTimeMillis();
                    mainActivity.pendingId = now;
                    r.n.b.f.e(mainActivity, "<this>");
                    r.n.b.f.e("lastIntersTime", "name");
                    SharedPreferences.Editor edit = p.t.a.a(mainActivity.getApplicationContext()).edit();
                    edit.putLong("lastIntersTime", now);
                    edit.apply();
                }
                // navigateUp runs only on the path where no ad was shown; after an ad the screen
                // stays where it is.
                if (!adShown) {
                    this_.getMainActivity().navigateUp();
                    return;
                }
                return;
            case R.id.button_share:
                String sharePath = q.c.b.b.a.V(this_.getMainActivity(), "lcdu", null);
                // With no saved path under "lcdu" nothing is shared and the generic error is shown
                // instead.
                if (sharePath != null) {
                    Uri shareUri = ImageUtils.getUriFromPath(this_.getMainActivity(), sharePath);
                    Activity shareActivity = this_.getMainActivity();
                    r.n.b.f.e(shareUri, "uri");
                    // SEND with the image as EXTRA_STREAM and a wildcard image type, wrapped in a
                    // chooser so the user picks the receiving app.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.STREAM", shareUri);
                    shareIntent.setType("image/*");
                    shareActivity.startActivity(Intent.createChooser(shareIntent, shareActivity.getString(R.string.share_with)));
                    return;
                }
                this_.getMainActivity().showGenericError();
                return;
            case R.id.image_preview:
                String previewPath = q.c.b.b.a.V(this_.getMainActivity(), "lcdu", null);
                if (previewPath != null) {
                    Uri previewUri = ImageUtils.getUriFromPath(this_.getMainActivity(), previewPath);
                    Context requireContext = this_.getMainActivity();
                    r.n.b.f.e(requireContext, "context");
                    r.n.b.f.e(previewUri, "uri");
                    Intent viewIntent = new Intent();
                    viewIntent.setAction("android.intent.action.VIEW");
                    // Data and type are set in one call, because setting either one alone clears
                    // the other.
                    viewIntent.setDataAndType(previewUri, "image/*");
                    requireContext.startActivity(viewIntent);
                    return;
                }
                this_.getMainActivity().showGenericError();
                return;
            default:
                return;
        }
    }
}
