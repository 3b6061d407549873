/*
 * Suspend lambda bound to a MainFragment. The coroutine machinery runs it through create and then
 * invokeSuspend, or callers can run the body directly through invoke.
 */
package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body with no suspension points. Both invoke and invokeSuspend end by setting status 104 on the
 * fragment's view model.
 */
@DebugMetadata(c = "com.pellania.phototrimmer.fragments.MainFragment$procPendingOperations$1", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class ProcPendingOperationsJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainFragment fragment;

    public ProcPendingOperationsJob(MainFragment mainFragment, Continuation<? super ProcPendingOperationsJob> completion) {
        super(2, (Continuation) completion);
        fragment = mainFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each start gets a fresh instance bound to the same fragment; the value argument is not
        // used.
        return (Continuation<Unit>) (Continuation) new ProcPendingOperationsJob(fragment, (Continuation) completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(CoroutineScope scopeArg, Continuation<? super Unit> completionArg) {
        Continuation completion = (Continuation) completionArg;
        MainFragment mainFragment = this.fragment;
        if (completion != null) {
            // The context is read and discarded; invoke runs the body inline rather than going
            // through create and invokeSuspend.
            completion.getContext();
        }
        Unit unit = Unit.INSTANCE;
        // Unit is not a failure result, so this check never throws here.
        ResultKt.throwOnFailure(unit);
        mainFragment.getViewModel3().setStatus(104);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the exception if the coroutine was resumed with a failure, which skips the
        // status update.
        ResultKt.throwOnFailure(result);
        fragment.getViewModel3().setStatus(104);
        return Unit.INSTANCE;
    }
}
