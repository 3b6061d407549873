package app.ui.actions;

import android.net.Uri;
import android.os.Bundle;

import com.pellania.phototrimmer.fragments.LandingFragment;

/**
 * Result listener for the "image_chosen" key.
 */
public final class ImageChosenListener extends r.n.b.g implements r.n.a.p_2 {
    public final LandingFragment fragment;

    @Override // r.n.a.p_2
    public Object e(Object obj, Object obj2) {
        String requestKey = (String) obj;
        Bundle bundle = (Bundle) obj2;
        r.n.b.f.e(requestKey, "$noName_0");
        r.n.b.f.e(bundle, "bundle");
        p.i.b.h.m(fragment, "image_chosen");
        // A missing string means the result is ignored. Uri.parse does not validate, so any string
        // reaches processImageUri.
        String uriStr = bundle.getString("image_chosen", null);
        if (uriStr != null) {
            LandingFragment mainActivity = fragment;
            Uri parse = Uri.parse(uriStr);
            r.n.b.f.d(parse, "parse(uriStr)");
            mainActivity.processImageUri(parse);
        }
        return r.i.a;
    }

    public ImageChosenListener(LandingFragment fragment) {
        super(2);
        this.fragment = fragment;
    }
}
