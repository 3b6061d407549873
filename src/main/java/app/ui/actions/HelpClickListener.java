package app.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.pellania.phototrimmer.fragments.HelpFragment;

import java.util.Locale;

/**
 * Opens the policies page in a browser and passes the current locale as the hl query parameter.
 */
public final class HelpClickListener implements View.OnClickListener {
    public final HelpFragment fragment;

    public HelpClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BaseFragment owner = this.fragment;
        int defaultValue = HelpFragment.DEFAULT_VALUE;
        r.n.b.f.e(owner, "this$0");
        Context applicationContext = owner.getMainActivity().getApplicationContext();
        r.n.b.f.d(applicationContext, "mainActivity.applicationContext");
        r.n.b.f.e(applicationContext, "context");
        Locale locale;
        // From API 24 the configuration holds a locale list, and the first entry is the primary
        // locale. Older versions only have the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = applicationContext.getResources().getConfiguration().getLocales().get(0);
            r.n.b.f.d(locale, "{\n            context.resources.configuration.locales.get(0)\n        }");
        } else {
            locale = applicationContext.getResources().getConfiguration().locale;
            r.n.b.f.d(locale, "{\n            @Suppress(\"DEPRECATION\")\n            context.resources.configuration.locale\n        }");
        }
        Activity activity = owner.getMainActivity();
        String url = r.n.b.f.j("https://www.policies.example/policies/photo_trimmer.php?hl=", locale);
        r.n.b.f.e(url, "url");
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }
}
