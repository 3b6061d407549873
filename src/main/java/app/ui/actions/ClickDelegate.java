/*
 * Adapts a Kotlin one-argument function to a View click listener, so each click calls the stored
 * function with the clicked view.
 */
package app.ui.actions;

import android.view.View;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Forwards clicks to a function taking the clicked view
public final class ClickDelegate implements View.OnClickListener {
    public final Function1 function;

    public ClickDelegate(Function1 lVar) {
        function = lVar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function1 lVar = function;
        int defaultPageIndex = MainFragment.DEFAULT_PAGE_INDEX;
        // Throws if the delegate was built with a null function, before anything is invoked.
        Intrinsics.checkNotNullParameter(lVar, "$tmp0");
        lVar.invoke(view);
    }
}
