/*
 * Wraps a no-argument callback so that running it first clears EditorViewModel's static
 * unsaved-changes flag and then runs the wrapped callback.
 */
package app.ui.actions;

import app.drawing.EditorViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearSaveFlagAction extends Lambda<Unit> implements Function0<Unit> {
    public final Function0<Unit> callback;

    public ClearSaveFlagAction(Function0<Unit> function) {
        super(0);
        this.callback = function;
    }

    @Override
    public final Unit invoke() {
        // The flag is cleared before the callback runs, so any code the callback reaches already
        // sees no pending changes.
        EditorViewModel.saveChanges = false;
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
