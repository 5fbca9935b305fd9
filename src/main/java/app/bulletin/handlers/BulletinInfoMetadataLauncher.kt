/*
 * Collects the metadata flow for the fragment's targetId into a BulletinInfoStateCollector
 * whenever the view reaches STARTED, and cancels it when the view drops below.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment

/** Launcher for bulletin metadata flow */
class BulletinInfoMetadataLauncher(private val fragment: BulletinInfoFragment) {
    suspend fun start() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // loadMataData is called again on each restart, building a fresh flow.
            fragment.viewModel.loadMataData(fragment.targetId).collect(BulletinInfoStateCollector(fragment))
        }
    }
}
