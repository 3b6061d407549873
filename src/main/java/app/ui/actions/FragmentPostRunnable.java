/*
 * Runnable that, when run, passes the stored position to the fragment's color picker through
 * applyColor, with true as the second argument.
 */
package app.ui.actions;

import app.paths.bindings.MainScreenBinding;

import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentPostRunnable implements Runnable {
    public final MainFragment fragment;
    public final int position;

    public FragmentPostRunnable(MainFragment mainFragment, int i) {
        this.fragment = mainFragment;
        this.position = i;
    }

    @Override
    public final void run() {
        MainFragment fragment = this.fragment;
        int position = this.position;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MainScreenBinding binding = fragment.binding;
        // Throws if the fragment's binding is null at the time the posted runnable runs, so it
        // must run while the binding exists.
        Intrinsics.checkNotNull(binding);
        binding.colorPicker.applyColor(position, true);
    }
}
