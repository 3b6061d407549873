/*
 * Dialog button handler that saves the current wall-clock time, in milliseconds since the epoch,
 * as lastRemindMeLater in RatePrompt's preferences. Unlike the other rating buttons, it leaves
 * showRater unchanged.
 */
package app.drawing;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class RemindLaterClickListener implements DialogInterface.OnClickListener {
    public final RatePrompt prompt;

    public RemindLaterClickListener(RatePrompt ratePrompt) {
        this.prompt = ratePrompt;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RatePrompt ratePrompt = this.prompt;
        Intrinsics.checkNotNullParameter(ratePrompt, "this$0");
        SharedPreferences.Editor edit = ratePrompt.prefs.edit();
        // Overwrites any earlier timestamp, so only the latest press is kept.
        edit.putLong("lastRemindMeLater", System.currentTimeMillis());
        edit.apply();
    }
}
