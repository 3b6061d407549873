/*
 * Dialog button handler that turns off future rating prompts by writing showRater=false to
 * RatePrompt's preferences, without opening the store page or recording a reminder time.
 */
package app.drawing;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class ShowRaterClickListener implements DialogInterface.OnClickListener {
    public final RatePrompt prompt;

    public ShowRaterClickListener(RatePrompt ratePrompt) {
        this.prompt = ratePrompt;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RatePrompt ratePrompt = this.prompt;
        Intrinsics.checkNotNullParameter(ratePrompt, "this$0");
        SharedPreferences.Editor edit = ratePrompt.prefs.edit();
        edit.putBoolean("showRater", false);
        // apply saves to disk in the background, but the in-memory value changes at once.
        edit.apply();
    }
}
