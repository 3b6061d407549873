package app.ui.actions

import app.drawing.LoadState
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.LandingFragment

suspend fun LandingFragment.removeLandingObservers() {
    mainActivity.viewModel.saveCurrentSessionSuspender()
    mainActivity.hidePleaseWait()
    // Observers are removed before the state goes back to Loading, so that reset does not reach
    // them.
    viewModel2.photoState.removeObservers(viewLifecycleOwner)
    viewModel2.photoState.value = LoadState.Loading
    navigateTo(R.id.destination_home)
}
