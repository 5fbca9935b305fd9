/*
 * Runs the audit flow collector only while the fragment's view is at least STARTED;
 * repeatOnLifecycle cancels it on stop, restarts it on start and returns once the view is
 * destroyed.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment

class GroupLeaderAuditCollector(private val fragment: GroupLeaderAuditFragment) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            GroupLeaderAuditFlowCollector(fragment, 1).collect()
        }
    }
}
