/*
 * Holds the suspended state of the fragment's trim-with-paths coroutine.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.pellania.phototrimmer.fragments.MainFragment", f = "MainFragment.kt", l = {3647}, m = "getImageByTrimmingWithPaths")
public final class ImageTrimContinuation extends ContinuationImpl {
    public Object argument;
    public final MainFragment fragment;
    public int label;
    // Holds the value the suspended call resumed with; invokeSuspend stores it before re-entering.
    public Object result;

    // completion is the caller's continuation that receives the final result.
    public ImageTrimContinuation(MainFragment fragment, Continuation<? super ImageTrimContinuation> completion) {
        super((Continuation) completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // When resumed, the incoming value is stored and the sign bit of label is set. Then
        // fragment.cropSelectionAsync is entered again with null arguments and this object as its
        // continuation, so that call can tell a resume from a first entry by the flagged label.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.fragment.cropSelectionAsync(null, null, this);
    }
}
