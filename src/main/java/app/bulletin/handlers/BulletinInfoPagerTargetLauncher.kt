/*
 * Loads target data for the fragment's targetId and feeds each emission to a
 * BulletinInfoPagerStateCollector while the view is at least STARTED.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment

class BulletinInfoPagerTargetLauncher(
    private val fragment: BulletinInfoPagerFragment,
) {

    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // A fresh flow is requested on every restart, so loadTargetData runs again after each
            // stop and start.
            fragment.viewModel.loadTargetData(
                fragment.requireContext(),
                fragment.targetId
            ).collect(BulletinInfoPagerStateCollector(fragment))
        }
    }
}
