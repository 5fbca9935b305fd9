/*
 * Adapts a MessagePlus to a one-argument function, and kind selects the reaction. Kind 0 refreshes
 * the friend badge when the friend sync state is Finish. Kind 1 passes a Boolean to
 * updateHomeBadge. Any other kind posts message 202 to workHandler.
 */
package app.messaging

import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.state.SyncFriendData

class MessagePlusCallback(
    private val plus: MessagePlus,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as SyncFriendData.State?
                val tid = MessagePlus.activeInstanceCount

                when (state) {
                    is SyncFriendData.State.Finish -> plus.updateFriendBadge()
                    else -> Unit
                }
            }
            1 -> {
                // This cast is to a non-null Boolean, so a null value throws here; kinds 0 and 2
                // cast to nullable types instead.
                val updateList = value as Boolean
                val tid = MessagePlus.activeInstanceCount

                plus.updateHomeBadge(updateList)
            }
            2 -> {
                val b = value as Boolean?
                val handler = plus.workHandler
                // Message 202 is posted only when workHandler exists and has no 202 already
                // queued, so repeated calls collapse into one pending message.
                val canSend = handler != null && !handler.hasMessages(202)
                if (canSend) {
                    plus.workHandler?.sendEmptyMessage(202)
                }
            }
            else -> {
                val b = value as Boolean?
                val handler = plus.workHandler
                val canSend = handler != null && !handler.hasMessages(202)
                if (canSend) {
                    plus.workHandler?.sendEmptyMessage(202)
                }
            }
        }
    }
}
