/*
 * Applies send-status replies to messages. A remote status clears the pending delivered or read
 * receipt, or applies a reader's read receipt. A local one first derives the client-server clock
 * offset from the server timestamp. Then, by chat type, it skips the reply, publishes a deletion,
 * records a headshot upload, or marks the matching stored messages sent or read, and clears the
 * pending send. MessageSendQueue, an alias for the image package's MessageManager, keeps the
 * pending sends, while the account MessageManager, called by full name, holds stored messages.
 * Every path returns true.
 */
package app.handler

import android.content.Context
import android.content.Intent
import app.util.StringHelpers
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.image.MessageManager as MessageSendQueue
import app.chat.image.TcpObject
import app.util.AppUtils
import util.ListUtils
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.dao.main.ReadMessageDao
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.state.DelMsgSentFlow

/*
 * handle message send status
 */
class MessageSendStatusHandler : TcpObjectHandler {
    override fun handle(context: Context, request: TcpObject): Boolean {
        val requestId = request.messageId
        // A remote status only clears the pending "delivered" or "read" receipt for this message,
        // keyed by message id plus "D" or "R"; every other text is ignored, and a reader's
        // "@read?" is applied below.
        if (!request.isLocalMsg) {
            if (!AppUtils.isBlank(request.text)) {
                if (request.text.equals("delivered")) {
                    run {
                        val key = StringHelpers.concat(requestId, "D")
                        MessageSendQueue.getInstance().removePending(key)
                    }

                    return true
                }
                if (request.text.equals("read")) {
                    run {
                        val key = StringHelpers.concat(requestId, "R")
                        MessageSendQueue.getInstance().removePending(key)
                    }

                    return true
                }
            }
            // A reader's receipt of an own message ("@read?" from the friend or a group member):
            // applied to the message's rows, or kept until the message comes (processRoomMessage).
            if ("@read?" == request.status) {
                val reader = request.getChatDate()
                val messages = app.account.MessageManager.getInstance().getMessagesByTxId(context, requestId)
                // An empty lookup stores the receipt in ReadMessageDao instead, and the loop below
                // then does nothing.
                if (messages.isEmpty()) ReadMessageDao.getInstance().createReadMessage(context, requestId, reader)
                for (chatMessage in messages) {
                    val room = ChatRoomManager.getInstance().getRoomById(context, chatMessage.chatRoomId) ?: continue
                    // Rooms without a user id also get a member-read row for this reader, created
                    // only if none exists.
                    if (!room.hasUserId()) ReadMessageDao.getInstance().createMessageMemberIfNotExistByUserIds(context, room.id, requestId, reader)
                    // Marks the message read with a null timestamp, then asks the friends list to
                    // refresh this room.
                    app.account.MessageManager.getInstance().markMessageRead(context, room, requestId, null)
                    AppUtils.notifyFriendsList(context, 203, room.id, true)
                }
            }
            // Remote statuses end here whatever their text or status, so the clock offset below is
            // only taken from local replies.
            return true
        }
        val serverTimestamp = request.subject
        try {
            val java = System.currentTimeMillis().toString()
            val client = java.substring(0, java.length - 3).toLong()
            // Both times drop their last three digits, and the difference is scaled back by 1000,
            // so the offset counts whole seconds in milliseconds. For example, client 12345678 and
            // server 12340999 give 12345 - 12340 = 5, an offset of 5000. A server value that is
            // not numeric, or has three or fewer characters, throws and leaves the offset
            // unchanged.
            val server = serverTimestamp.substring(0, serverTimestamp.length - 3).toLong()
            DynamicData.DEFAULT_SEND_TIME_OFFSET = (client - server) * 1000
        } catch (e: Exception) {
        }

        // Login, logout and types containing "schedule=" are left alone, so no pending entry is
        // removed for them.
        if ("@login?" == request.chatType
            || "@logout?" == request.chatType
        ) {

            // skip.

        } else if (!TextUtils.isEmpty(request.type) && request.type.contains("schedule=")) {

            // skip.

        } else if ("@delmsg?" == request.chatType) {

            // Publishes the message id and download path on the app scope for listeners of deleted
            // sent messages.
            val data = DelMsgSentFlow.Data(request.messageId, request.downloadPath)
            DelMsgSentFlow.trigger(MPlusApplication.appScope,data)
            MessageSendQueue.getInstance().removePending(requestId)

        } else if ("@headshot?" == request.chatType) {

            // headshot
            AppPreferences2.setHeadshot(AppPreferences2.getHeadshot() + 1)
            // Bumps the stored headshot counter and drops the self entry from the member cache,
            // then broadcasts a result of 0 to the profile receiver.
            MemberManager.getInstance().removeSelfFromCache()

            val intent = Intent("action_profile_broadcast_receiver")
            intent.putExtra("BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT", 0)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            MessageSendQueue.getInstance().removePending(requestId)
        } else if ("@input?" == request.chatType) {
            // skip
            MessageSendQueue.getInstance().removePending(requestId)
        } else if ("@multimsg?" == request.chatType) {
            // skip
            MessageSendQueue.getInstance().removePending(requestId)
        } else {
            val messageList = app.account.MessageManager.getInstance().getMessagesByTxId(context, requestId)
            // Several rows for one transaction id are updated together with the server timestamp.
            if (messageList.size > 1) {
                app.account.MessageManager.getInstance()
                    .updateMultipleMessages(context, requestId, serverTimestamp)
                MessageSendQueue.getInstance().removePending(requestId)
            } else if (messageList.size == 1) {
                val chatMessage = messageList[0]
                val room = ChatRoomManager.getInstance().getRoomById(context, chatMessage.chatRoomId)
                if (room != null) {
                    if (room.isCelebrityRoom) {
                        val txId = chatMessage.txId
                        val member = MemberManager.getInstance().getMemberByUserId2(context, room.userId)
                        // When the room's member exists and presenceOf returns 0, the message is
                        // marked read, both with the server timestamp and as a local message;
                        // otherwise it is only marked sent.
                        if (member != null && ListUtils.presenceOf(member) == 0) {
                            app.account.MessageManager.getInstance().markMessageRead(context, room, txId, serverTimestamp)
                            app.account.MessageManager.markLocalMessageRead(context, room, chatMessage)
                        } else {
                            app.account.MessageManager.getInstance().markSent(context, room, txId, serverTimestamp)
                        }
                    } else if (room.isCelebrityUser) {
                        val msgId = request.subject
                        val userId = room.getMemberId(0)
                        if (!TextUtils.isEmpty(userId)) {
                            app.account.MessageManager.getInstance().markSent(context, room, requestId, msgId)
                            val count =
                                CelebrityPreferences.getInstance(context).getCountOfSentMessages(userId)
                            // Decrements the per-user count of sent messages; the code sets no
                            // lower bound, so 0 becomes -1.
                            CelebrityPreferences.getInstance(context).setCountOfSentMessages(userId, count - 1)
                        }
                    } else {
                        app.account.MessageManager.getInstance().markSent(context, room, requestId, request.subject)
                    }
                }
                // Runs even when the room is missing, so the pending entry is cleared and the list
                // refresh is sent either way.
                MessageSendQueue.getInstance().removePending(requestId)
                AppUtils.notifyFriendsList(
                    context,
                    202,
                    chatMessage.chatRoomId,
                    true
                )
            } else {
                // No stored rows: only the pending send is cleared.
                MessageSendQueue.getInstance().removePending(requestId)
            }
        }
        return true
    }
}
