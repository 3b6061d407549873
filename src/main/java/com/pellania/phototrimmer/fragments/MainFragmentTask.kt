/*
 * Runs one fragment action picked by taskId when invoked: 0 shows the wait indicator, then colours
 * the buttons; 1 discards the selection; any other id does nothing.
 */
package com.pellania.phototrimmer.fragments

import androidx.lifecycle.lifecycleScope
import app.ui.actions.applyColoringButtons

class MainFragmentTask(private val taskId: Int, private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        when (taskId) {
            0 -> {
                fragment.mainActivity.showPleaseWait()
                // The colouring waits until the fragment's lifecycle reaches CREATED, so the wait
                // indicator shows first.
                fragment.lifecycleScope.launchWhenCreated(
                    { fragment.applyColoringButtons() }
                )
            }
            1 -> {
                fragment.discardSelection()
            }
        }
    }
}
