/*
 * Two no-argument MyProjectsFragment actions behind one Function0, selected by caseIndex. Case 0
 * shows the "saved" toast and then makes the main activity refresh. Case 1 resets max progress,
 * but only while the fragment is added.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.util.AppUtilsKt;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MyProjectsSaveToastShowAction extends Lambda implements Function0 {
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                // Short "saved" toast near the top of the screen
                Context context = ((MyProjectsFragment) this.fragment).getMainActivity();
                String string = context.getString(R.string.saved);
                Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, AppUtilsKt.dpToPx(56, context));
                toast.show();
                ((MyProjectsFragment) this.fragment).getMainActivity().needsRefresh = true;
                ((MyProjectsFragment) this.fragment).getMainActivity().refresh();
                return Unit.INSTANCE;
            case 1:
                // Skipped when the fragment is not added, so a late call has no effect.
                if (((MyProjectsFragment) this.fragment).isAdded()) {
                    ((MyProjectsFragment) this.fragment).getProjectsViewModel().resetMaxProgress();
                }
                return Unit.INSTANCE;
        }
        // Any caseIndex other than 0 or 1 throws NullPointerException.
        throw null;
    }

    public MyProjectsSaveToastShowAction(int i, Object obj) {
        super(0);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
