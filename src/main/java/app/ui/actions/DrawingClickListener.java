/*
 * Handles clicks on the drawing screen by view id. The continue button clears the saved result
 * path, may show an interstitial ad, and otherwise navigates back. Share and preview read the
 * saved path under the "lcdu" preference key and hand it to other apps through intents. All three
 * actions go through the fragment's MainActivity. MainActivity also keeps the time of the last ad
 * in memory in pendingId, alongside the persisted "lastIntersTime" preference.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.drawing.ImageUtils;
import app.util.AppUtilsKt;
import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.DrawingFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DrawingClickListener implements View.OnClickListener {

    /**
     * Supplies the MainActivity used for preferences, the ad and navigation; the listener keeps no
     * state of its own.
     */
    public final DrawingFragment fragment;

    public DrawingClickListener(DrawingFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void onClick(View view) {
        DrawingFragment this_ = this.fragment;
        int initialMode = DrawingFragment.initialMode;
        Intrinsics.checkNotNullParameter(this_, "this$0");
        boolean adShown = true;
        switch (view.getId()) {
            case R.id.button_continue:
                this_.pendingUpdate = true;
                // Clearing the saved path here means later share or preview clicks read null and
                // fall to showGenericError until a path is stored again.
                AppUtilsKt.putPrefString(this_.getMainActivity(), "lcdu", null);
                MainActivity mainActivity = this_.getMainActivity();
                // -1 marks the in-memory timestamp as not yet loaded, so preferences are read only
                // once; with no stored value it becomes 0, so the first check sees decades elapsed
                // and allows the ad.
                if (mainActivity.pendingId == -1) {
                    Intrinsics.checkNotNullParameter(mainActivity, "<this>");
                    Intrinsics.checkNotNullParameter("lastIntersTime", "name");
                    mainActivity.pendingId = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).getLong("lastIntersTime", 0);
                }
                long currentTimeMillis = System.currentTimeMillis();
                long lastTime = mainActivity.pendingId;
                // Elapsed milliseconds become minutes: 90,000 ms gives 90 s and 1.5 minutes, which
                // is not above 2, so no ad is shown and the screen navigates up.
                float seconds = ((float) (currentTimeMillis - lastTime)) / 1000.0f;
                float minutes = seconds / 60.0f;
                InterstitialAd interstitialAd = mainActivity.interstitialAd;
                // Show the interstitial at most once every two minutes
                if (interstitialAd == null || minutes <= 2.0f) {
                    adShown = false;
                }
                // After showing, the time is saved both in memory and in preferences (apply writes
                // asynchronously), so the two-minute gap also holds across restarts.
                if (adShown) {
                    Intrinsics.checkNotNull(interstitialAd);
                    interstitialAd.show(mainActivity);
                    long now = System.currentTimeMillis();
                    mainActivity.pendingId = now;
                    Intrinsics.checkNotNullParameter(mainActivity, "<this>");
                    Intrinsics.checkNotNullParameter("lastIntersTime", "name");
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).edit();
                    edit.putLong("lastIntersTime", now);
                    edit.apply();
                }
                // Navigation happens only on the no-ad path; when the ad is shown this method
                // returns without calling navigateUp.
                if (!adShown) {
                    this_.getMainActivity().navigateUp();
                    return;
                }
                return;
            case R.id.button_share:
                // The stored path is turned into a Uri and sent with ACTION_SEND as a stream
                // extra; wrapping it in a chooser lets the user pick the receiving app.
                String sharePath = AppUtilsKt.getPrefString(this_.getMainActivity(), "lcdu", null);
                if (sharePath != null) {
                    Uri shareUri = ImageUtils.INSTANCE.getUriFromPath(this_.getMainActivity(), sharePath);
                    Activity shareActivity = this_.getMainActivity();
                    Intrinsics.checkNotNullParameter(shareUri, "uri");
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.STREAM", shareUri);
                    shareIntent.setType("image/*");
                    shareActivity.startActivity(Intent.createChooser(shareIntent, shareActivity.getString(R.string.share_with)));
                    return;
                }
                this_.getMainActivity().showGenericError();
                return;
            case R.id.image_preview:
                String previewPath = AppUtilsKt.getPrefString(this_.getMainActivity(), "lcdu", null);
                if (previewPath != null) {
                    Uri previewUri = ImageUtils.INSTANCE.getUriFromPath(this_.getMainActivity(), previewPath);
                    Context requireContext = this_.getMainActivity();
                    Intrinsics.checkNotNullParameter(requireContext, "context");
                    Intrinsics.checkNotNullParameter(previewUri, "uri");
                    Intent viewIntent = new Intent();
                    viewIntent.setAction("android.intent.action.VIEW");
                    // Data and type are set together because Intent.setData clears the type and
                    // setType clears the data.
                    viewIntent.setDataAndType(previewUri, "image/*");
                    requireContext.startActivity(viewIntent);
                    return;
                }
                this_.getMainActivity().showGenericError();
                return;
            // Clicks from any other view id are ignored.
            default:
                return;
        }
    }
}
