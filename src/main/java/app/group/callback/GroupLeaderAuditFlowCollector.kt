/*
 * Subscribes the audit fragment to one of three view model streams picked by the branch. Each
 * stream gets its own collector object: a DispatchCollector with a fixed 13, a
 * GroupLeaderAuditEmitter or a GroupLeaderAuditRejectCollector. collect must run in a coroutine.
 * It suspends until the chosen stream ends or the coroutine is cancelled.
 */
package app.group.callback

import app.ui.callbacks.DispatchCollector
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment

// Branch 0: audit member list, 1: accepted members, else: rejected members.
internal class GroupLeaderAuditFlowCollector(
    private val groupLeaderAuditFragment: GroupLeaderAuditFragment,
    private val branch: Int
) {
    suspend fun collect() {

        when(branch) {
            0 -> {
                // The fragment and the fixed 13 are passed through to DispatchCollector unchanged.
                groupLeaderAuditFragment.viewModel.auditMemberList.collect(
                    DispatchCollector(
                        groupLeaderAuditFragment,
                        13
                    )
                )
            }
            1 -> {
                groupLeaderAuditFragment.viewModel.acceptMember.collect(
                    GroupLeaderAuditEmitter(
                        groupLeaderAuditFragment
                    )
                )
            }
            else -> {
                groupLeaderAuditFragment.viewModel.rejectMember.collect(
                    GroupLeaderAuditRejectCollector(
                        groupLeaderAuditFragment
                    )
                )
            }
        }
    }
}
