/*
 * Fragment result callback for the "image_chosen" request: it reads a URI string from the result
 * bundle and hands the parsed Uri to the landing fragment's processImageUri.
 */
package app.ui.actions;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentKt;

import com.pellania.phototrimmer.fragments.LandingFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageChosenListener extends Lambda<Unit> implements Function2<String, Bundle, Unit> {
    public final LandingFragment fragment;

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(String obj, Bundle obj2) {
        String requestKey = (String) obj;
        Bundle bundle = (Bundle) obj2;
        Intrinsics.checkNotNullParameter(requestKey, "$noName_0");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // Unregistering first means this listener handles a single result; a later result under
        // the same key is not delivered here.
        FragmentKt.clearFragmentResultListener(fragment, "image_chosen");
        String uriStr = bundle.getString("image_chosen", null);
        // A bundle without the key yields null, and the result is dropped without any other
        // effect.
        if (uriStr != null) {
            LandingFragment mainActivity = fragment;
            Uri parse = Uri.parse(uriStr);
            Intrinsics.checkNotNullExpressionValue(parse, "parse(uriStr)");
            mainActivity.processImageUri(parse);
        }
        return Unit.INSTANCE;
    }

    public ImageChosenListener(LandingFragment fragment) {
        super(2);
        this.fragment = fragment;
    }
}
