/*
 * Runs FragmentFlowCollector(0, fragment) whenever the fragment's view lifecycle is at least
 * STARTED and cancels it below that; invokeSuspend suspends until the view lifecycle is destroyed.
 */
package app.ui.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment

class LocationLifecycleCoroutine(
    val fragment: ViewLocationFragment
) {
    suspend fun invokeSuspend() {
            fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, FragmentFlowCollector(0, fragment) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }
}
