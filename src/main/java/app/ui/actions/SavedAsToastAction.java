/*
 * Takes a saved file name and shows a short toast near the top of the screen with the saved_as
 * text followed by the quoted name. It then calls clearSessionAndExit on the fragment.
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

public final class SavedAsToastAction extends Lambda implements Function1 {
    public final MainFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        String name = (String) obj;
        // For a name of photo1, the message is the saved_as string, a space, then photo1 in double
        // quotes.
        String message = fragment.getString(R.string.saved_as) + " \"" + name + "\"";
        MainActivity context = fragment.getMainActivity();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "string");
        // Duration 0 is Toast.LENGTH_SHORT. Gravity 48 is Gravity.TOP, offset downward by
        // AppUtilsKt.dpToPx(56, context).
        Toast show = Toast.makeText(context, message, 0);
        show.setGravity(48, 0, AppUtilsKt.dpToPx(56, context));
        show.show();
        // The session is cleared only after the toast is shown, and the toast uses the activity as
        // its context, not the fragment.
        fragment.clearSessionAndExit();
        return Unit.INSTANCE;
    }

    public SavedAsToastAction(MainFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
