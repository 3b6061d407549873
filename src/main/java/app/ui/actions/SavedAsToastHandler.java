package app.ui.actions;

import android.widget.Toast;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;

/**
 * Handler for showing "Saved as" toast and opening project.
 */
public final class SavedAsToastHandler extends r.n.b.g implements r.n.a.l {
    public final MyProjectsFragment fragment;

    public SavedAsToastHandler(MyProjectsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object f(Object nameArg) {
        String name = (String) nameArg;
        // The name is wrapped in double quotes after the label, so "Photo 1" appears with its
        // quotes.
        String string = this.fragment.D(R.string.saved_as) + " \"" + name + "\"";
        MainActivity mainActivity = fragment.getMainActivity();
        r.n.b.f.e(mainActivity, "context");
        r.n.b.f.e(string, "string");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast makeText = Toast.makeText(mainActivity, string, 0);
        // 48 is Gravity.TOP, so the toast sits at the top edge.
        makeText.setGravity(48, 0, q.c.b.b.a.x(56, mainActivity));
        makeText.show();
        // Opens the view model's current project, not a project looked up by name.
        fragment.openProject(fragment.getProjectsViewModel().currentProject);
        return r.i.a;
    }
}
