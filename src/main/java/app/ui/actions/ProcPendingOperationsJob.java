package app.ui.actions;

import com.pellania.phototrimmer.fragments.MainFragment;

/**
 * Coroutine body with no suspension points. Both e and f end by setting status 104 on the
 * fragment's view model.
 */
@r.k.j.a.e(c = "com.pellania.phototrimmer.fragments.MainFragment$procPendingOperations$1", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class ProcPendingOperationsJob extends r.k.j.a.h implements r.n.a.p_2 {
    public final MainFragment fragment;

    public ProcPendingOperationsJob(MainFragment mainFragment, r.k.d<? super ProcPendingOperationsJob> completion) {
        super(2, (r.k.d) completion);
        fragment = mainFragment;
    }

    @Override // r.k.j.a.a
    public final r.k.d<r.i> a(Object value, r.k.d<?> completion) {
        // Each call builds a fresh job bound to the same fragment and the new completion.
        return (r.k.d<r.i>) (r.k.d) new ProcPendingOperationsJob(fragment, (r.k.d) completion);
    }

    @Override // r.n.a.p_2
    public Object e(Object scopeArg, Object completionArg) {
        m.a.u scope = (m.a.u) scopeArg;
        r.k.d completion = (r.k.d) completionArg;
        MainFragment mainFragment = this.fragment;
        if (completion != null) {
            completion.getContext();
        }
        r.i unit = r.i.a;
        q.c.b.b.a.k1(unit);
        mainFragment.getViewModel3().setStatus(104);
        return unit;
    }

    @Override
    public final Object f(Object result) {
        q.c.b.b.a.k1(result);
        fragment.getViewModel3().setStatus(104);
        return r.i.a;
    }
}
