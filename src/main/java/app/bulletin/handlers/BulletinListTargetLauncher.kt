/*
 * Loads target data for the list fragment's target and passes each emission to
 * BulletinListStateCollector, cancelling on STOP and requesting a new flow on every START.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment

class BulletinListTargetLauncher(
    private val fragment: BulletinListFragment,
) {

    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.loadTargetData(
                fragment.requireContext(),
                fragment.getTargetId()
            ).collect(BulletinListStateCollector(fragment))
        }
    }
}
