/*
 * Continuation object that carries the suspended state of loadImageAsync on MainFragment. It keeps
 * the fragment, a slot for saved state, the last resumed result and the label that records where
 * the suspended call stopped.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.pellania.phototrimmer.fragments.MainFragment", f = "MainFragment.kt", l = 3313,
	m = "getBitmapFromSelection")
public final class BitmapSelectionContinuation extends ContinuationImpl {
	public final MainFragment fragment;
	public Object savedState;
	public Object result;
	public int label;

	public BitmapSelectionContinuation(MainFragment fragment, Continuation<? super BitmapSelectionContinuation> completion) {
		super((Continuation) completion);
		this.fragment = fragment;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Setting the sign bit marks label as a resume while leaving the lower bits, which hold
		// the resume point, unchanged. loadImageAsync is then re-entered with this same object.
		this.label |= Integer.MIN_VALUE;
		return fragment.loadImageAsync(this);
	}
}
