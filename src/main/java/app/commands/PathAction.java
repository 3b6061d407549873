/*
 * Base class of the undoable path commands. Subclasses override apply and revert, and may override
 * clear; the base apply and revert do nothing. app and targetPath may each be null, depending on
 * the subclass.
 */
package app.commands;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.MyApp;
import com.pellania.phototrimmer.fragments.MainFragment;

import app.shape.EditablePath;
import app.ui.actions.BaseFragment;

public class PathAction {
    public MyApp app;
    public EditablePath targetPath;

    public PathAction(MyApp myApp, EditablePath editablePath) {
        this.app = myApp;
        this.targetPath = editablePath;
    }

    /**
     * Returns null when app or its activity is null, or when the current fragment is not a
     * MainFragment. Callers skip their UI work in that case.
     */
    public final MainFragment getFragment() {
        BaseFragment baseFragment;
        MainActivity mainActivity;
        MyApp myApp = this.app;
        MainFragment mainFragment = null;
        if (myApp == null || (mainActivity = myApp.activity) == null) {
            baseFragment = null;
        } else {
            baseFragment = mainActivity.currentFragment;
        }
        if (baseFragment instanceof MainFragment) {
            mainFragment = (MainFragment) baseFragment;
        }
        return mainFragment;
    }

    public void apply() {
    }

    /**
     * After this, any subclass that calls checkNotNull on targetPath throws from apply or revert.
     */
    public void clear() {
        this.targetPath = null;
    }

    public void revert() {
    }
}
