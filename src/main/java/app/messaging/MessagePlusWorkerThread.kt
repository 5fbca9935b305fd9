/*
 * A background thread for MessagePlus, where kind chooses the work done in run. Kind 0 re-saves
 * the device id when the C2DM_ID message preference is "Y". Kind 1 replays pending multi-messages
 * from MultiMsgDao through MessageManager. Any other kind runs MessagePlus.runStartupTasks. The
 * thread name follows kind as well, and kind 0 shares checkLanguageChangeThread with unlisted
 * kinds.
 */
package app.messaging

import android.os.Process
import android.util.Log
import android.text.TextUtils
import app.chat.image.MessageManager
import app.notification.DeviceIdProvider
import database.DatabaseManager as MultiMsgSync
import com.ixvinix.talrenor.dao.ext.MultiMsgDao
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2

class MessagePlusWorkerThread(
    private val plus: MessagePlus,
    private val kind: Int
) : Thread(
    when (kind) {
        1 -> "checkMultiMsgThread"
        2 -> "checkDataWhenOnStartThread"
        else -> "checkLanguageChangeThread"
    }
) {

    override fun run() {
        when (kind) {
            0 -> {
                try {

                    val deviceId =
                        DeviceIdProvider.getDeviceId(plus)

                    if (!TextUtils.isEmpty(deviceId)) {
                        val prefC2DM = AppPreferences2.messagePrefs
                            .getString("C2DM_ID", "N")

                        // Saving happens only when the preference reads "Y"; an absent key falls
                        // back to "N" and skips it. The device id is then fetched again and stored
                        // as returned.
                        if (prefC2DM == "Y") {
                            val currentId = DeviceIdProvider.getDeviceId(plus)
                            if (currentId != null) {
                                DeviceIdProvider.saveDeviceId(
                                    plus,
                                    currentId
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                try {

                    // Raises this thread's priority one step above the default before the sync
                    // starts.
                    Process.setThreadPriority(
                        Process.myTid(),
                        Process.THREAD_PRIORITY_MORE_FAVORABLE
                    )

                    MultiMsgSync.getInstance()

                    val multiMsgs =
                        MultiMsgDao.getInstance().getMultiMsg(plus)

                    if (multiMsgs.isNotEmpty()) {
                        for (multiMsg in multiMsgs) {
                            val txId = multiMsg.txId
                            val msgType = multiMsg.msgType
                            val data = multiMsg.data

                            // Skip messages that were already handled
                            if (MultiMsgSync.getInstance().processedTxIds.contains(txId)) {
                                continue
                            }

                            // A failure on one message is logged with its txId and the loop moves
                            // on, so one bad message does not stop the rest.
                            try {
                                MessageManager.getInstance()
                                    .handleMultiMessage(
                                        plus,
                                        txId,
                                        msgType,
                                        data
                                    )
                            } catch (e: Exception) {
                                Log.e("MessagePlusWorkerThread", "handleMultiMessage failed for $txId", e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MessagePlusWorkerThread", "multi-message sync failed", e)
                } finally {
                    // The shared loading flag is cleared in finally, so it is reset whether the
                    // list was empty, every message ran, or the outer block threw.
                    MultiMsgSync.getInstance().loading.set(false)
                }
            }

            else -> {
                try {
                    MessagePlus.runStartupTasks(plus)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
