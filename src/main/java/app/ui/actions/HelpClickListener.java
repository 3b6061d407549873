/*
 * Opens a web page through an ACTION_VIEW intent when clicked, with the device's current locale
 * appended to the query string.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.pellania.phototrimmer.fragments.HelpFragment;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class HelpClickListener implements View.OnClickListener {
    public final HelpFragment fragment;

    public HelpClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BaseFragment owner = this.fragment;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Context applicationContext = owner.getMainActivity().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "mainActivity.applicationContext");
        Intrinsics.checkNotNullParameter(applicationContext, "context");
        Locale locale;
        // API 24 added a locale list, and its first entry is the preferred locale; older versions
        // only expose the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = applicationContext.getResources().getConfiguration().getLocales().get(0);
            Intrinsics.checkNotNullExpressionValue(locale, "{\n            context.resources.configuration.locales.get(0)\n        }");
        } else {
            locale = applicationContext.getResources().getConfiguration().locale;
            Intrinsics.checkNotNullExpressionValue(locale, "{\n            @Suppress(\"DEPRECATION\")\n            context.resources.configuration.locale\n        }");
        }
        Activity activity = owner.getMainActivity();
        // stringPlus appends the Locale's toString, which includes the region, so a US English
        // setting yields "hl=en_US" rather than just "en".
        String url = Intrinsics.stringPlus("https://www.policies.example/policies/photo_trimmer.php?hl=", locale);
        Intrinsics.checkNotNullParameter(url, "url");
        // The Uri is resolved by whatever app handles web links; startActivity throws
        // ActivityNotFoundException if none can.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }
}
