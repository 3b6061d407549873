// Stand-in for the Google Mobile Ads service (InterstitialAd): it never loads or shows an ad; every load
// ends in the callback's onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** Error code 3 is the ad service's "no fill". */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(3, "No ad: the ad service is a stand-in"));
    }

    public abstract void show(Activity activity);
}
