/*
 * Fires the trigger chosen by kind and returns Unit, except kind 4, which fires nothing and
 * returns whether value is positive.
 */
package app.flow

import com.ixvinix.talrenor.ui.state.LoginTrigger
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.ui.state.SyncUserVersionTrigger
import com.ixvinix.talrenor.ui.voip.state.CallAbnormalTrigger

class TriggerDispatcher(
    private val kind: Int,
) {
    suspend fun dispatch(value: Int = 0): Any {
        // Kind numbers differ from TriggerCollector: here 1 is enterprise reload, 2 friend, 3 user
        // version.
        when (kind) {
            0 -> LoginTrigger.trigger()
            1 -> ReloadEnterpriseTrigger.trigger()
            2 -> ReloadFriendTrigger.trigger()
            3 -> SyncUserVersionTrigger.trigger()
            // For example, dispatch(3) returns true and dispatch() returns false.
            4 -> return value > 0
            // Kind 5 passes false; 6 and any other kind pass true.
            5 -> CallAbnormalTrigger.trigger(false)
            else -> CallAbnormalTrigger.trigger(true)
        }
        return Unit
    }
}
