/*
 * Reacts to each image picker load state by updating the picker fragment and the main activity.
 * Every state first hides the please-wait indicator. A Loaded state replaces the fragment's image
 * list with the loaded values, toggles the empty-list message and refreshes the adapter. Loading
 * shows the please-wait indicator again, Failed shows a generic error, and Idle changes nothing
 * further. The images list and mAdapter belong to the fragment, so mAdapter must be initialised
 * before a Loaded state arrives, or an uninitialised-property exception is thrown.
 */
package app.ui.actions;

import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.paths.bindings.FrImagePickerBinding;
import app.imagepicker.ImagePickerViewModel;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.ImagePickerFragment;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePickerStateObserver implements Observer {
   public final ImagePickerFragment fragment;

   public ImagePickerStateObserver(ImagePickerFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      ImagePickerFragment fragment = this.fragment;
      ImagePickerViewModel.LoadState state = (ImagePickerViewModel.LoadState)value;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.getMainActivity().hidePleaseWait(true);
      if (state instanceof ImagePickerViewModel.LoadState.Loaded) {
         // Clearing before addAll makes the list match the loaded value exactly, rather than
         // appending it to earlier results.
         fragment.images.clear();
         fragment.images.addAll((Collection)((ImagePickerViewModel.LoadState.Loaded)state).getValue());
         // The empty-list message is shown for an empty list and hidden again once images arrive.
         if (fragment.images.isEmpty()) {
            FrImagePickerBinding binding = fragment.get_binding();
            Intrinsics.checkNotNull(binding);
            TextView noItemsMessage = binding.noItemsMessage;
            Intrinsics.checkNotNullExpressionValue(noItemsMessage, "binding.noItemsMessage");
            AppUtilsKt.showView(noItemsMessage);
         } else {
            AppUtilsKt.hideView(fragment.get_binding().noItemsMessage);
         }

         BaseAdapter adapter = fragment.mAdapter;
         if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
         }

         adapter.notifyDataSetChanged();
      } else if (!Intrinsics.areEqual(state, ImagePickerViewModel.LoadState.Idle.INSTANCE)) {
         if (Intrinsics.areEqual(state, ImagePickerViewModel.LoadState.Loading.INSTANCE)) {
            fragment.getMainActivity().showPleaseWait(null, null);
         } else if (Intrinsics.areEqual(state, ImagePickerViewModel.LoadState.Failed.INSTANCE)) {
            fragment.getMainActivity().showGenericError();
         }
      }

   }
}
