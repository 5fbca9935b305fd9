/*
 * Collects the view model's attachment download state into a new AttachmentDownloadStateCollector
 * while the fragment's view is at least STARTED.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment

/** Launcher for attachment download flow */
class BulletinInfoAttachmentLauncher(private val fragment: BulletinInfoFragment) {
    suspend fun start() {
        // repeatOnLifecycle suspends until the view is destroyed, so start needs its own
        // coroutine.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.attachmentDownloadState.collect(AttachmentDownloadStateCollector(fragment))
        }
    }
}
