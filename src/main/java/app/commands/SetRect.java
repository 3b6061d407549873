/*
 * Changes the fragment's selected rectangle, and can undo the change: apply passes currRect to
 * setSelectedRect and revert passes prevRect. Both do nothing when getFragment returns null;
 * targetPath is always null for this command.
 */
package app.commands;

import android.graphics.RectF;

import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SetRect extends PathAction {
    public final RectF currRect;
    public final RectF prevRect;

    /**
     * Both rectangles are kept as the same objects passed in, so changing them later changes what
     * apply and revert set.
     */
    public SetRect(MyApp myApp, RectF prevURectF, RectF currURectF) {
        super(myApp, null);
        Intrinsics.checkNotNullParameter(myApp, "app");
        Intrinsics.checkNotNullParameter(prevURectF, "prevURectF");
        Intrinsics.checkNotNullParameter(currURectF, "currURectF");
        this.prevRect = prevURectF;
        this.currRect = currURectF;
    }

    @Override // app.commands.PathAction
    public void apply() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setSelectedRect(this.currRect);
        }
    }

    @Override // app.commands.PathAction
    public void revert() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setSelectedRect(this.prevRect);
        }
    }
}
