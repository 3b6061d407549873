/*
 * Leaves the landing screen after saving the session: it stops observing photoState, resets it to
 * Loading and navigates home. The launch helper runs this in the activity's lifecycle scope once
 * the activity is at least created.
 */
package app.ui.actions

import androidx.lifecycle.lifecycleScope
import app.drawing.PhotosViewModel
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.LandingFragment

suspend fun LandingFragment.removeLandingObservers() {
    mainActivity.viewModel.saveCurrentSessionSuspender()
    mainActivity.hidePleaseWait()
    viewModel2.photoState.removeObservers(viewLifecycleOwner)
    viewModel2.photoState.value = PhotosViewModel.LoadState.Loading.instance
    navigateTo(R.id.destination_home)
}

/** Starts removeLandingObservers in the activity's scope once it is created (Java callers). */
fun LandingFragment.launchRemoveLandingObservers() =
    mainActivity.lifecycleScope.launchWhenCreated { removeLandingObservers() }
