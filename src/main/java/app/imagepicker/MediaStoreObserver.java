package app.imagepicker;

import android.database.ContentObserver;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Content observer that passes the selfChange flag of each change notification to a callback.
 */
public final class MediaStoreObserver extends ContentObserver{

	/**
	 * Receives only the selfChange flag of each notification, never the changed URI.
	 */
	public final Function1<Boolean,Unit> callback ;

	public MediaStoreObserver(Function1<? super Boolean,Unit> callback, Handler handler){
		super(handler);
		this.callback= (Function1<Boolean,Unit>) callback;
	}
	@Override
	public void onChange(boolean selfChange) {
		this.callback.invoke(selfChange);
	}
}
