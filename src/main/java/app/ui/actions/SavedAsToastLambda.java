/*
 * Callback run after a project is saved under a name. It shows a short toast reading the saved-as
 * text followed by the quoted name, raised 56 dp from its gravity edge, then marks the activity
 * busy and navigates up.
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

public final class SavedAsToastLambda extends Lambda implements Function1 {
	public final MyProjectsFragment fragment;

	public SavedAsToastLambda(MyProjectsFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public Object invoke(Object o) {
		String name = (String) o;
		String string = fragment.getString(R.string.saved_as) + " \"" + name + "\"";
		MainActivity context = fragment.getMainActivity();
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(string, "string");
		Toast toast = Toast.makeText(context, string, 0);
		toast.setGravity(48, 0, AppUtilsKt.dpToPx(56, context));
		toast.show();
		// busy is set before navigateUp, so the activity is already marked busy while the
		// navigation runs.
		fragment.getMainActivity().busy = true;
		fragment.getMainActivity().navigateUp();
		return Unit.INSTANCE;
	}
}
