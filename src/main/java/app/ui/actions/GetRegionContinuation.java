/*
 * Holds the suspended state of MainFragment's region work and resumes it by calling
 * mergePathsAsync again with itself as the continuation.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.pellania.phototrimmer.fragments.MainFragment",
        f = "MainFragment.kt",
        l = 3532,
        m = "getRegionFromCurrentMainPhoto"
)
public final class GetRegionContinuation extends ContinuationImpl {
    public Object regionArg;
    public Object result;
    public int label;
    public final MainFragment fragment;

    public GetRegionContinuation(MainFragment fragment, Continuation<? super GetRegionContinuation> continuation) {
        super((Continuation) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label follows the Kotlin continuation convention that marks this
        // object as a resumption, so the resumed call reads its saved state from here rather than
        // from the null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.fragment.mergePathsAsync(null, null, this);
    }
}
