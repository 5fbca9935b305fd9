/*
 * Once launched, runs FragmentFlowCollector tag 20 for the HouseKeepingFragment each time its view
 * lifecycle reaches STARTED and cancels it on stop. It returns only when that lifecycle is
 * destroyed.
 */
package app.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import kotlinx.coroutines.CoroutineScope

class HouseKeepingFlowCollector(private val `$parent`: HouseKeepingFragment) :
    suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    `$parent`.getViewLifecycleOwner().repeatOnLifecycle(Lifecycle.State.STARTED,
        FragmentFlowCollector(20, `$parent`) as suspend CoroutineScope.() -> Unit)
  }
}
