package app.drawing;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pellania.phototrimmer.MainActivity;

/**
 * Only stores the activity; this class adds no behaviour of its own.
 */
public final class MainActivityCallback implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
