/*
 * Undoable command that passes the render view the current rect on apply and the previous rect on
 * revert. Both do nothing when getFragment returns null.
 */
package app.commands;

import android.graphics.RectF;

import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

public final class ChangeRectAction extends PathAction {
    public final RectF prevRect;
    public final RectF currRect;

    public ChangeRectAction(MyApp myApp, RectF prevRectF,
                            RectF currRectF) {
        super(myApp, null);
        // Both RectF objects are stored by reference, not copied, so any later change to them
        // alters what undo and redo apply.
        this.prevRect = prevRectF;
        this.currRect = currRectF;
    }

    @Override
    public void apply() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            fragment.getRenderView().applyNewRect(currRect, null);
        }
    }

    @Override
    public void revert() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            fragment.getRenderView().applyNewRect(prevRect, null);
        }
    }
}
