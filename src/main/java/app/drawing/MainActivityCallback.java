/*
 * Ads initialization listener that holds the main activity so it can act on that activity once the
 * ads SDK has started.
 */
package app.drawing;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pellania.phototrimmer.MainActivity;

/**
 * Once the ad service is ready, loads the activity's interstitial.
 */
public final class MainActivityCallback implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // status is not inspected, so the interstitial load is requested even if some adapters
        // failed to start.
        this.activity.loadInterstitialAd();
    }
}
