package app.drawing;

import android.content.Intent;

import com.pellania.phototrimmer.MainActivity;

import app.ui.actions.BaseFragment;

/**
 * Hands a new image intent to whichever fragment is current when this runs. With no fragment, the
 * intent is dropped.
 */
@r.k.j.a.e(c = "com.pellania.phototrimmer.MainActivity$procImageIntent$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ProcessImageIntentContinuation extends r.k.j.a.h implements r.n.a.p_2 {
    public final MainActivity activity;
    public final Intent $intent;

    public ProcessImageIntentContinuation(MainActivity mainActivity, Intent intent, r.k.d<? super ProcessImageIntentContinuation> continuation) {
        super(2, (r.k.d) continuation);
        this.activity = mainActivity;
        this.$intent = intent;
    }

    @Override
    public final r.k.d<r.i> a(Object obj, r.k.d<?> continuation) {
        return (r.k.d<r.i>) (r.k.d) new ProcessImageIntentContinuation(this.activity, this.$intent, (r.k.d) continuation);
    }

    // Same effect as f, run directly rather than through a new instance, so the two must stay in
    // sync.
    @Override
    public Object e(Object obj, Object continuation) {
        MainActivity mainActivity = this.activity;
        Intent intent = this.$intent;
        r.k.d completion = (r.k.d) continuation;
        if (completion != null) {
            completion.getContext();
        }
        r.i unit = r.i.a;
        q.c.b.b.a.k1(unit);
        BaseFragment baseFragment = mainActivity.currentFragment;
        if (baseFragment != null) {
            baseFragment.onNewIntent(intent);
        }
        return unit;
    }

    @Override
    public final Object f(Object obj) {
        q.c.b.b.a.k1(obj);
        BaseFragment baseFragment = this.activity.currentFragment;
        // currentFragment is read at run time, so a fragment shown in the meantime receives the
        // intent.
        if (!(baseFragment == null)) {
            baseFragment.onNewIntent(this.$intent);
        }
        return r.i.a;
    }
}
