/*
 * Continuation state for a suspending EditorViewModel call: it stores the value it is resumed with
 * and the label, then re-enters EditorViewModel.loadCloneMaskAsync with itself so that call can
 * carry on from where it suspended.
 */
package app.drawing;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.pellania.phototrimmer.MacViewModel", f = "MacViewModel.kt", l = {1170}, m = "getSessionSuspender")
public final class GetSessionContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public Object result;

    public final EditorViewModel viewModel;

    public GetSessionContinuation(EditorViewModel editorViewModel, Continuation<? super GetSessionContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label, which under the Kotlin suspend convention tells the callee it
        // is being resumed with this existing continuation.
        this.label |= 0x80000000;
        return EditorViewModel.loadCloneMaskAsync(this.viewModel, null, this);
    }
}
