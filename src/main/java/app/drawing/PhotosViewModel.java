/*
 * Holds the UI state for a photo screen as LiveData. photoState starts as Loading and is meant to
 * move to Loaded (carrying the photo), Failed or Empty. photoCount starts at 0.
 */
package app.drawing;

import android.app.Application;

import app.ui.actions.StatusViewModel;

import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the load state of a photo and a photo count.
 */
public final class PhotosViewModel extends StatusViewModel {

    /**
     * Static, so a single value is shared by every instance of this view model and outlives any
     * one of them.
     */
    public static boolean busy;

    public final Application app;

    /**
     * Loading, Failed and Empty carry no data and each exposes one shared instance. Only Loaded
     * holds a value.
     */
    public abstract static class LoadState<T> {
        public LoadState() {
        }

        /**
         * The marker parameter is ignored. Every subclass calls this form with null.
         */
        public LoadState(DefaultConstructorMarker marker) {
        }

        public static final class Loading extends LoadState {
            public Loading() { super(null); }
            public static final Loading instance = new Loading();
        }
        public static final class Loaded<T> extends LoadState<T> {
            public final T photo;
            public Loaded(T photo) {
                super(null);
                this.photo = photo;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Loaded)) {
                    return false;
                }
                Loaded<?> other = (Loaded<?>) o;
                // The photo field alone decides equality, and two Loaded states with null photos
                // are equal.
                return Intrinsics.areEqual(photo, other.photo);
            }

            @Override
            public int hashCode() {
                T photo = this.photo;
                // Returning 0 for a null photo keeps hashCode consistent with equals.
                return photo == null ? 0 : photo.hashCode();
            }

            @Override
            public String toString() {
                return "Loaded(photo=" + photo + ")";
            }
        }
        public static final class Failed extends LoadState { public Failed() { super(null); } public static final Failed instance = new Failed(); }
        public static final class Empty extends LoadState { public Empty() { super(null); } public static final Empty instance = new Empty(); }
    }

    /**
     * The raw type lets any LoadState subclass be posted. Observers first see Loading before any
     * result arrives.
     */
    public MutableLiveData<LoadState> photoState = new MutableLiveData(LoadState.Loading.instance);

    public MutableLiveData<Integer> photoCount = new MutableLiveData(0);

    public PhotosViewModel(Application app) {
        super(app);
        this.app = app;
    }
}
