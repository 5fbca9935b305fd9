/*
 * Forwards the info pager view model's bulletinState to a BulletinInfoPagerStateForwarder while
 * the fragment's view is at least STARTED.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment

class BulletinInfoPagerStateLauncher(
    private val fragment: BulletinInfoPagerFragment,
) {

    suspend operator fun invoke() {
        // repeatOnLifecycle cancels the collection on STOP and starts it again on each START, so a
        // new forwarder is built every time.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.bulletinState.collect(BulletinInfoPagerStateForwarder(fragment))
        }
    }
}
