/*
 * Base view model holding two LiveData integers: status starts at -1 and progress starts at -100,
 * and methods restore each one to its start value.
 */
package app.ui.actions;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public abstract class StatusViewModel extends AndroidViewModel {
    public final MutableLiveData<Integer> status = new MutableLiveData<>(Integer.valueOf(-1));
    public final MutableLiveData<Integer> progress = new MutableLiveData<>(Integer.valueOf(-100));

    public StatusViewModel(Application application) {
        super(application);
    }

    public final void setStatus(int progress) {
        this.progress.setValue(progress);
    }

    /**
     * LiveData.setValue must be called on the main thread, and this holds for each method here
     * that writes a value.
     */
    public final void resetStatus() {
        this.status.setValue(-1);
    }

    public final void resetMaxProgress() {
        this.progress.setValue(-100);
    }

    /** Clears a handled event, so that it is not replayed (the name the dialog callbacks use). */
    public final void dismiss() {
        resetMaxProgress();
    }
}
