package app.drawing;

import com.pellania.phototrimmer.MainActivity;

/**
 * Only stores the activity; this class adds no behaviour of its own.
 */
public final class MainActivityCallback implements q.c.b.a.a.a0.b.c {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
