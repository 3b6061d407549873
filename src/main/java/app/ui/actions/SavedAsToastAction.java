package app.ui.actions;

import android.widget.Toast;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

public final class SavedAsToastAction extends r.n.b.g implements r.n.a.l {
    public final MainFragment fragment;

    @Override // r.n.a.l
    public Object f(Object obj) {
        String name = (String) obj;
        // For a name of photo1 this gives the saved_as text followed by "photo1" in quotes.
        String message = fragment.D(R.string.saved_as) + " \"" + name + "\"";
        MainActivity context = fragment.getMainActivity();
        r.n.b.f.e(context, "context");
        r.n.b.f.e(message, "string");
        // Duration 0 is Toast.LENGTH_SHORT. Gravity 48 is Gravity.TOP, offset downward by
        // q.c.b.b.a.x(56, context).
        Toast show = Toast.makeText(context, message, 0);
        show.setGravity(48, 0, q.c.b.b.a.x(56, context));
        show.show();
        // The toast is shown before the session is cleared and the screen is left.
        fragment.clearSessionAndExit();
        return r.i.a;
    }

    public SavedAsToastAction(MainFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
