/*
 * Collects one of two flows for the join-account fragment: mode 0 follows global friend reload
 * triggers and every other mode follows the view model's leave state.
 */
package app.enterprise.account

import app.friend.FriendReloadCollector
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger

suspend fun JoinAccountTriggerCoroutine(f: EnterpriseJoinAccountFragment, m: Int) {
    when (m) {
        0 -> ReloadFriendTrigger.triggerFlow.collect(FriendReloadCollector(f, 8))
        else -> f.vm.enterpriseLeaveState.collect(LeaveStateCollector(f))
    }
}
