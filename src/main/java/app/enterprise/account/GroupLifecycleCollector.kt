/*
 * While the group fragment's view is at least STARTED, sends each groupCreated event to
 * EventCollector, stopping on stop and resuming on restart.
 */
package app.enterprise.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFragment

class GroupLifecycleCollector(
    private val fragment: EnterpriseGroupFragment
){
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.groupCreated.collect(
                EventCollector(fragment)
            )
        }
    }
}
