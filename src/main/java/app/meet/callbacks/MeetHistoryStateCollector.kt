/*
 * Runs FragmentFlowCollector(7, fragment) whenever the fragment is at least CREATED and cancels it
 * below that; collectState suspends until the lifecycle is destroyed.
 */
package app.meet.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import app.ui.flow.FragmentFlowCollector

class MeetHistoryStateCollector(private val fragment: MeetHistoryFragment) {
    suspend fun collectState() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED, FragmentFlowCollector(7, fragment))
    }
}
