/*
 * Collects viewModel.leaderChange into a GroupLeaderChangeResultCollector while the fragment's
 * view lifecycle is STARTED. Collection is cancelled on stop and restarted on start, and collect()
 * suspends until the view is destroyed.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment

/**
 * 在畫面 STARTED 狀態下收集群主變更的資料。
 */
class GroupLeaderChangeLifecycleCollector(
    private val fragment: GroupLeaderChangeFragment
) {
    // GroupLeaderChangeFragment
    suspend fun collect() {
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.leaderChange.collect(GroupLeaderChangeResultCollector(fragment))
        }
    }
}
