/*
 * Mirrors the picker view model's load state in the UI. Every change first hides the wait
 * indicator. Loading shows it again, Failed shows the generic error, and Idle does nothing. Loaded
 * stages the photo in EditorViewModel.clonePhoto, posts its path under "result_bubble_image_path"
 * and navigates up.
 */
package app.ui.actions;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.Observer;

import com.pellania.phototrimmer.MainActivity;
import app.drawing.EditorViewModel;
import app.drawing.Photo;
import app.imagepicker.ImagePickerViewModel;
import com.pellania.phototrimmer.fragments.ImagePickerFragment;

import java.util.Objects;

import kotlin.Pair;

public final class ImagePickerResultObserver implements Observer {
	public final ImagePickerFragment fragment;

	@Override
	public void onChanged(Object value) {
		BaseFragment owner = fragment;
		final ImagePickerViewModel.LoadState state = (ImagePickerViewModel.LoadState) value;
		owner.getMainActivity().hidePleaseWait(true);

		if (state instanceof ImagePickerViewModel.LoadState.Loaded) {
			EditorViewModel.Companion companion = EditorViewModel.companion;
			// The photo is staged before the result is posted because the receiving
			// BubbleResultCallback compares the posted path with clonePhoto's path.
			Photo photo = EditorViewModel.clonePhoto = (Photo) ((ImagePickerViewModel.LoadState.Loaded) state).getValue();
			Pair[] entries = new Pair[1];
			String path = photo.path;
			entries[0] = new Pair<>("result_bubble_image_path", path);
			FragmentKt.setFragmentResult(owner, "result_bubble_image_path", BundleKt.bundleOf(entries));
			owner.getMainActivity().navigateUp();
		} else if (!Objects.equals(state, ImagePickerViewModel.LoadState.Idle.INSTANCE)) {
			if (Objects.equals(state, ImagePickerViewModel.LoadState.Loading.INSTANCE)) {
				owner.getMainActivity().showPleaseWait(null, null);
			} else if (Objects.equals(state, ImagePickerViewModel.LoadState.Failed.INSTANCE)) {
				owner.getMainActivity().showGenericError();
			}
		}

	}

	public ImagePickerResultObserver(ImagePickerFragment fragment) {
		this.fragment = fragment;
	}
}
