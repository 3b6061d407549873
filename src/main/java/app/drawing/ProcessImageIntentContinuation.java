/*
 * Coroutine body that forwards an incoming intent to whichever fragment the main activity
 * currently shows, by calling that fragment's onNewIntent. create copies the captured activity and
 * intent onto a new completion, and invokeSuspend does the forwarding when resumed. invoke does
 * the same inline and returns Unit. The fragment is read when the body runs, not when the lambda
 * is built, so a fragment swap in between changes which fragment receives the intent. With no
 * current fragment the intent is dropped.
 */
package app.drawing;

import android.content.Intent;

import com.pellania.phototrimmer.MainActivity;

import app.ui.actions.BaseFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.pellania.phototrimmer.MainActivity$procImageIntent$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ProcessImageIntentContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    // Intent to forward, passed on as given with no null check here.
    public final Intent $intent;

    public ProcessImageIntentContinuation(MainActivity mainActivity, Intent intent, Continuation<? super ProcessImageIntentContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.activity = mainActivity;
        this.$intent = intent;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The receiver scope is ignored; only the activity, the intent and the new completion are
        // carried over.
        return (Continuation<Unit>) (Continuation) new ProcessImageIntentContinuation(this.activity, this.$intent, (Continuation) continuation);
    }

    // Same effect as invokeSuspend, run directly rather than through a new instance, so the two must stay in
    // sync.
    @Override
    public Object invoke(CoroutineScope obj, Continuation<? super Unit> continuation) {
        MainActivity mainActivity = this.activity;
        Intent intent = this.$intent;
        Continuation completion = continuation;
        // The completion's context is read and discarded; a null completion is tolerated.
        if (completion != null) {
            completion.getContext();
        }
        Unit unit = Unit.INSTANCE;
        // Unit is not a failure result, so this check cannot throw.
        ResultKt.throwOnFailure(unit);
        BaseFragment baseFragment = mainActivity.currentFragment;
        if (baseFragment != null) {
            baseFragment.onNewIntent(intent);
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any fragment is touched.
        ResultKt.throwOnFailure(obj);
        BaseFragment baseFragment = this.activity.currentFragment;
        if (!(baseFragment == null)) {
            baseFragment.onNewIntent(this.$intent);
        }
        return Unit.INSTANCE;
    }
}
