/*
 * Collects the fans-catch fragment's flows while its view lifecycle is at least STARTED;
 * repeatOnLifecycle cancels the block on stop, reruns it on start and suspends until the view is
 * destroyed.
 */
package app.fans.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import kotlinx.coroutines.CoroutineScope
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment

class FansCatchLifecycleCoroutine(
    private val fragment: FansCatchFragment
) {

    suspend fun start() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED, FragmentFlowCollector(1, fragment) as suspend CoroutineScope.() -> Unit
        )
    }
}
