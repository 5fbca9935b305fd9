/*
 * Runs GroupLeaderAuditFlowCollector with code 2 whenever the fragment's view is STARTED.
 * Collection is cancelled on stop and restarted on the next start. run() suspends until the view
 * lifecycle is destroyed.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment

class GroupLeaderAuditLifecycleCoroutine(
    val fragment: GroupLeaderAuditFragment
) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            GroupLeaderAuditFlowCollector(fragment, 2).collect()
        }
    }
}
