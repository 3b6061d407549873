/*
 * Dialog button handler for RatePrompt's rating dialog. It first turns the prompt off for good by
 * writing showRater=false, then sends a VIEW intent for the app's own package, trying the market:
 * scheme before the Play Store web address.
 */
package app.drawing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
    public final RatePrompt prompt;

    public RateAppClickListener(RatePrompt ratePrompt) {
        this.prompt = ratePrompt;
    }

    /** Stops further rating prompts and opens the app's store page, falling back to the web page. */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RatePrompt ratePrompt = this.prompt;
        Intrinsics.checkNotNullParameter(ratePrompt, "this$0");
        SharedPreferences.Editor edit = ratePrompt.prefs.edit();
        edit.putBoolean("showRater", false);
        // apply updates the in-memory preferences at once, so the flag is off even if opening the
        // store fails below.
        edit.apply();
        String packageName = ratePrompt.activity.getPackageName();
        try {
            Activity activity = ratePrompt.activity;
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("market://details?id=", packageName))));
        } catch (ActivityNotFoundException unused) {
            Activity activity2 = ratePrompt.activity;
            // If no activity handles the web URI either, ActivityNotFoundException propagates from
            // here.
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=", packageName))));
        }
    }
}
