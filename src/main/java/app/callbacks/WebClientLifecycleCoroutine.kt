/*
 * Runs the fragment flow collector block each time the view lifecycle reaches STARTED and cancels
 * it below STARTED. The method suspends until that lifecycle is destroyed.
 */
package app.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment

class WebClientLifecycleCoroutine(
    private val fragment: WebClientFragment,
) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED,
        ) {
            FragmentFlowCollector(
                23,
                fragment,
            ).invoke(this)
        }
    }
}
