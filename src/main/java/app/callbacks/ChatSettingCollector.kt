/*
 * This suspending block runs in a coroutine for the chat settings fragment and collects one flow
 * chosen by caseId. Case 0 collects the user-version sync trigger, case 1 sends revert-message
 * results to RevertMessageCollector, and any other value collects the badge-update-on-silent
 * results. collect suspends until the flow completes or the coroutine is cancelled.
 */
package app.callbacks

import app.ui.callbacks.DispatchCollector
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.state.SyncUserVersionTrigger
import kotlinx.coroutines.CoroutineScope

class ChatSettingCollector(
    private val fragment: ChatSettingFragment,
    private val caseId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseId) {
            0 -> SyncUserVersionTrigger.triggerFlow.collect(DispatchCollector(fragment, 9))
            1 -> fragment.vm.revertMessageResult.collect(RevertMessageCollector(fragment))
            else -> fragment.vm.setBadgeUpdateOnSilentResult.collect(ChatSettingResultCollector(fragment))
        }
    }
}
