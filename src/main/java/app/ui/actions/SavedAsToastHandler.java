/*
 * Runs with the name a project was just saved under. It shows a toast made of the localized
 * saved-as text followed by the quoted name, placed by gravity with a 56 dp vertical offset
 * converted to pixels. It then opens a project.
 */
package app.ui.actions;

import android.widget.Toast;

import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Handler for showing "Saved as" toast and opening project.
 */
public final class SavedAsToastHandler extends Lambda implements Function1 {
    public final MyProjectsFragment fragment;

    public SavedAsToastHandler(MyProjectsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object nameArg) {
        String name = (String) nameArg;
        // Example: name Beach gives the saved_as string, a space, then "Beach" in quotes.
        String string = this.fragment.getString(R.string.saved_as) + " \"" + name + "\"";
        MainActivity mainActivity = fragment.getMainActivity();
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        Intrinsics.checkNotNullParameter(string, "string");
        Toast makeText = Toast.makeText(mainActivity, string, 0);
        makeText.setGravity(48, 0, AppUtilsKt.dpToPx(56, mainActivity));
        makeText.show();
        // The project opened is picked by the view model's selectedPosition, not by the name
        // passed in.
        fragment.openProject(fragment.getProjectsViewModel().selectedPosition);
        return Unit.INSTANCE;
    }
}
