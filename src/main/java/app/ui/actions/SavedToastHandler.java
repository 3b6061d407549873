/*
 * Confirms a save: it builds the saved_as text plus the file name in double quotes and shows it as
 * a short toast at the top gravity, offset 56 dp down. It then updates the fragment title. The
 * argument must be a String or the cast fails.
 */
package app.ui.actions;

import android.widget.Toast;

import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SavedToastHandler extends Lambda implements Function1 {
   public final MainFragment fragment;

   public SavedToastHandler(MainFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object item) {
      String fileName = (String)item;
      String message = this.fragment.getString(R.string.saved_as) + " \"" + fileName + "\"";
      MainActivity activity = this.fragment.getMainActivity();
      Toast toast = Toast.makeText(activity, message, 0);
      toast.setGravity(48, 0, AppUtilsKt.dpToPx(56, activity));
      toast.show();
      this.fragment.updateTitle();
      return Unit.INSTANCE;
   }
}
