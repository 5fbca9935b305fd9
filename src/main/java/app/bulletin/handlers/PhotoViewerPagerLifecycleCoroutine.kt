/*
 * Runs `FragmentFlowCollector` selector 26 each time the view lifecycle reaches STARTED and
 * cancels it below STARTED. It suspends until the view is destroyed.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerPagerFragment

suspend fun PhotoViewerPagerLifecycleCoroutine(fragment: BulletinPhotoViewerPagerFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.STARTED
    ) { FragmentFlowCollector(26, fragment).invoke(this) }
}
