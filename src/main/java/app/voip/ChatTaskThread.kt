/*
 * Runs one of two background jobs, picked by the constructor that built the thread: one deletes a
 * stored message, the other vibrates for a vibrate message. Both constructors take three
 * arguments, so only the parameter order (Context first or last) selects taskType 0 or 1, and data
 * and extra mean different things in each job.
 */
package app.voip

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.account.ChatRoomManager
import app.account.MessageManager
import app.util.AppUtils
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment

class ChatTaskThread : Thread {
    val context: Context
    val data: String
    val extra: String
    val taskType: Int

    constructor(context: Context, chatRoomUserId: String, messageId: String) : super("deleteThread") {
        taskType = 0
        this.context = context
        data = chatRoomUserId
        extra = messageId
    }

    constructor(message: String, chatRoomId: String, context: Context) : super("checkVibrateThread") {
        taskType = 1
        data = message
        extra = chatRoomId
        this.context = context
    }

    override fun run() {
        when (taskType) {
            0 -> {
                try {
                    // A null room ends the job with nothing deleted; extra is the transaction id
                    // looked up inside that room.
                    val room = ChatRoomManager.getInstance().findOrCreateRoom(context, data, null)
                    if (room == null) {
                        return
                    }

                    val message = MessageManager.getInstance().findMessageByTxId(context, room.id, extra)
                    if (message != null) {
                        MessageManager.getInstance().deleteMessage(context, room, message)
                        // Uses the room id stored on the deleted message, with the same broadcast
                        // arguments VoipTaskThread sends after writing a call record.
                        AppUtils.broadcastFriendsMessage(context, message.chatRoomId, null, true, 203, 48)
                    }
                } catch (exception: Exception) {
                    val errMsg = exception.message
                    Log.e("ChatTaskThread", "Message deletion failed: $errMsg", exception)
                }
            }
            else -> {
                try {
                    val mensaje = data
                    if (!TextUtils.isEmpty(mensaje)) {
                        // The prefix test is case-sensitive, and extra must equal the stored
                        // current room id; e.g. "(vibrate)" for room r1 vibrates while r1 is open,
                        // but not while r2 is.
                        if (mensaje.startsWith("(vibrate") && ChatRoomFragment.isCurrentFragment) {
                            val chatRoomId = ChatRoomPreferences.getInstance(context).currentChatRoomId
                            if (extra == chatRoomId) {
                                AppUtils.vibrate(context)
                            }
                        }
                    }
                } catch (exception: Exception) {
                    val errMsg = exception.message
                }
            }
        }
    }
}
