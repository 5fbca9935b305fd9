/*
 * Asks the view model for the target data of the fragment's targetId and passes it to a
 * BulletinSearchStateCollector; the request is made again each time the view restarts.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment

/** Launcher for target data flow */
class BulletinSearchTargetLauncher(private val fragment: BulletinSearchListFragment) {
    suspend fun start() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.vm.loadTargetData(fragment.requireContext(), fragment.targetId)
                .collect(BulletinSearchStateCollector(fragment))
        }
    }
}
