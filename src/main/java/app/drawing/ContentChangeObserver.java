/*
 * Forwards each content change notification's selfChange flag to a BooleanCallback, with delivery
 * run through the given Handler.
 */
package app.drawing;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
    public final BooleanCallback callback;

    @Override
    public void onChange(boolean selfChange) {
       callback.onResult(selfChange);
    }

    public ContentChangeObserver(BooleanCallback callback, Handler handler) {
       super(handler);
       this.callback = callback;
    }
}
