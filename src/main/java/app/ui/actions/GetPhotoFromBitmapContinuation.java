/*
 * Holds the resume state for the suspend function decodeBitmapAsync. On resumption, invokeSuspend
 * stores the result and calls decodeBitmapAsync again with this object, so that function continues
 * from its saved label.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.pellania.phototrimmer.fragments.MainFragment", f = "MainFragment.kt", l = {3442}, m = "getPhotoFromBitmap")
public final class GetPhotoFromBitmapContinuation extends ContinuationImpl {
    public Object result;
    public final MainFragment fragment;
    public int label;
    public Object pendingState;

    public GetPhotoFromBitmapContinuation(MainFragment mainFragment, Continuation<? super GetPhotoFromBitmapContinuation> dVar) {
        super((Continuation) dVar);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the label as a resumed call, the usual coroutine convention
        // that the callee checks and clears before reading the step.
        this.label |= Integer.MIN_VALUE;
        return this.fragment.decodeBitmapAsync(null, this);
    }
}
