package app.imagepicker;

import android.database.ContentObserver;
import android.os.Handler;

import app.util2.i;
import r.n.a.l;

/**
 * Content observer that passes the selfChange flag of each change notification to a callback.
 */
public final class MediaStoreObserver extends ContentObserver{

	/**
	 * Receives only the selfChange flag of each notification, never the changed URI.
	 */
	public final l<Boolean,i> callback ;

	public MediaStoreObserver(l<? super Boolean,i> callback, Handler handler){
		super(handler);
		this.callback= (l<Boolean,i>) callback;
	}
	@Override
	public void onChange(boolean selfChange) {
		this.callback.f(selfChange);
	}
}
