/*
 * Runs `FragmentFlowCollector` selector 25 each time the view lifecycle reaches STARTED and
 * cancels it below STARTED. It suspends until the view is destroyed.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment

suspend fun PhotoViewerLifecycleCoroutine(fragment: BulletinPhotoViewerFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.STARTED
    ) { FragmentFlowCollector(25, fragment).invoke(this) }
}
