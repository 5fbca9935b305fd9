/*
 * Redeems a transfer named in a comma-separated payload. It waits for login, calls the payment
 * service and parses the reply, and when the envelope has already been redeemed it rewrites the
 * stored chat message with the outcome. It then hands the parsed result to a task on the main
 * thread. An empty reply, an unparsable reply or any exception shows a generic server-error alert
 * on the main thread instead.
 */
package app.soltarel.listener

import android.content.Context
import android.text.TextUtils
import app.account.MessageManager
import app.chat.ChatRoom
import app.chatroom.history.PaymentManager
import app.coroutine.task.AppTaskCoroutine
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper
import com.ixvinix.talrenor.ui.soltarel.component.TransferRedeemResult
import com.ixvinix.talrenor.utils.parser.ResponseParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun redeemTransferFlow(helper: SoltaRelOperationHelper, activity: Context, data: String, chatRoom: ChatRoom) {
    try {
        if (!AppUtils.isLoginReady()) {
            // Wait up to nine seconds for the login to become ready
            for (i in 1..9) {
                delay(1000L)
                if (AppUtils.isLoginReady()) break
            }
            // This is checked again because the loop also ends without a break when all nine polls
            // fail.
            if (!AppUtils.isLoginReady()) {
                val errMsg = activity.getString(R.string.serverError)
                withContext(Dispatchers.Main) {
                    helper.showAlertMessage(activity, errMsg)
                }
                return
            }
        }
        // The payload must hold at least "messageId,transferId". Without a comma, index 1 throws,
        // and the catch below turns that into the error alert.
        val redEnvInfo = data.split(Regex(",")).toTypedArray()
        val messageId = redEnvInfo[0]
        val transferId = redEnvInfo[1]
        val responseData = PaymentManager.getInstance().payTransfer(activity, transferId)
        if (TextUtils.isEmpty(responseData)) {
            withContext(Dispatchers.Main) { helper.showAlertMessage(activity, activity.getString(R.string.serverError)) }
        } else {
            val result = ResponseParser.parseTransferRedeemResult(responseData, transferId)
            if (result != null) {
                if (TransferRedeemResult.isRedEnvelopeHasRedeemed(
                        result.code,
                        result.displayStatus
                    )
                ) {
                    val chatMessage = MessageManager.getInstance().findMessage(activity, chatRoom, messageId)
                    if (chatMessage != null) {
                        // Appends the code, display status, text and group id to the existing text
                        // with commas, so the stored message carries the redemption outcome.
                        val jsonText = chatMessage.text + "," + result.code + "," + result.displayStatus + "," +
                                result.text + "," + result.groupId
                        MessageManager.getInstance().updateTranslateMessageToText(activity, chatRoom, messageId, jsonText)
                        // Notifies listeners of the change only when the message was found and
                        // rewritten.
                        AppUtils.broadcastFriendsMessage(activity, null, null, true, 202, 48)
                    }
                }
                // This runs for every parsed result, whether redeemed or not.
                withContext(Dispatchers.Main) {
                    AppTaskCoroutine(result, helper, activity, transferId).run(this)
                }
            } else {
                withContext(Dispatchers.Main) { helper.showAlertMessage(activity, activity.getString(R.string.serverError)) }
            }
        }
    } catch (e: Exception) {
        // The message is read but never shown; the user always sees the generic server error.
        val errors = e.message
        withContext(Dispatchers.Main) { helper.showAlertMessage(activity, activity.getString(R.string.serverError)) }
    }
}
