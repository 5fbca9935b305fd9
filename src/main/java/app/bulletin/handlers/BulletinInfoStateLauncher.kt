/*
 * Forwards the view model's bulletinState to a BulletinInfoStateForwarder while the fragment's
 * view is STARTED; collection stops below STARTED and restarts with a new forwarder.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment

/** Launcher for bulletin state flow */
class BulletinInfoStateLauncher(private val fragment: BulletinInfoFragment) {
    suspend fun start() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.bulletinState.collect(BulletinInfoStateForwarder(fragment))
        }
    }
}
