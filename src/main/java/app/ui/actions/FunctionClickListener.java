/*
 * Adapts a Kotlin one-argument function to Android's click listener, so each click hands the
 * clicked View to callback and ignores what the function returns.
 */
package app.ui.actions;

import android.view.View;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener that forwards the clicked view to a function.
 */
public final class FunctionClickListener implements View.OnClickListener {
    public final Function1 callback;

    public FunctionClickListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        Function1 function = this.callback;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        // Throws at click time if callback is null, instead of failing inside invoke.
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(view);
    }
}
