package app.friend

import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the friend reload trigger for a screen. Kind 8 (the enterprise join-account screen)
 * reads its enterprise list again, since a reload follows a sync of the enterprise accounts.
 */
class FriendReloadCollector(
    private val fragment: EnterpriseJoinAccountFragment,
    private val kind: Int
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        fragment.vm.queryEnterpriseJoinMembers(fragment.requireContext())
    }
}
