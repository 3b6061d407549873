/*
 * Given a saved file name, shows a short toast near the top of the screen with the saved_as text
 * and the quoted name, then resets the fragment's canvas.
 */
package app.ui.actions;

import android.widget.Toast;

import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SavedFileNotifier extends Lambda implements Function1 {
    public final MainFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        String name = (String) obj;
        String message = fragment.getString(R.string.saved_as) + " \"" + name + "\"";
        MainActivity context = fragment.getMainActivity();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "string");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast show = Toast.makeText(context, message, 0);
        // Gravity 48 is Gravity.TOP. The y offset of 56 dp, converted to pixels, keeps the toast
        // below the top edge.
        show.setGravity(48, 0, AppUtilsKt.dpToPx(56, context));
        show.show();
        // The canvas is reset only after the toast has been shown.
        fragment.resetCanvas();
        return Unit.INSTANCE;
    }

    public SavedFileNotifier(MainFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
