package app.ui.actions;

import android.widget.Toast;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

public final class SavedFileNotifier extends r.n.b.g implements r.n.a.l {
    public final MainFragment fragment;

    @Override // r.n.a.l
    public Object f(Object obj) {
        String name = (String) obj;
        String message = fragment.D(R.string.saved_as) + " \"" + name + "\"";
        MainActivity context = fragment.getMainActivity();
        r.n.b.f.e(context, "context");
        r.n.b.f.e(message, "string");
        // Same toast as the save-and-exit callback, with duration 0 (LENGTH_SHORT) at Gravity.TOP.
        Toast show = Toast.makeText(context, message, 0);
        show.setGravity(48, 0, q.c.b.b.a.x(56, context));
        show.show();
        // The canvas is reset instead of clearing the session, so the screen stays open.
        fragment.resetCanvas();
        return r.i.a;
    }

    public SavedFileNotifier(MainFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
