/*
 * Handles incoming call-signal messages, choosing its behaviour by `kind`. `matches` accepts a
 * keyword starting "@vccall?" only when the message text does not start with "{". In `handle`,
 * kind 6 finds the stored message for `qnrMsgId`, writes the answer into that message's JSON text
 * and refreshes the friends list. Kind 5 declines every message. Any other kind treats non-"{"
 * text as a call signal: a missed-call notification if a call is active, otherwise a push-history
 * toggle keyed by `avatarUrl`. `getInstance` shares one lazily created instance with kind 0, so
 * that instance always takes the last branch.
 */
package app.account

import android.content.Context
import android.text.TextUtils
import app.chat.image.TcpObject
import app.domain.DomainSource
import app.filter.SearchFilter
import app.matcher.MessageMatcher
import app.handler.TcpObjectHandler
import app.notification.NotificationHelper
import app.util.AppUtils
import app.util.StringHelpers
import app.voip.CallHelper
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.utils.parser.MemberParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okio.Path
import okio.Path.Companion.toPath
import org.json.JSONObject

class VideoCallMessageHandler(val kind: Int) : MessageMatcher, DomainSource, TcpObjectHandler, SearchFilter {

    companion object {
        @JvmField
        var instance: VideoCallMessageHandler? = null

        @JvmStatic
        fun toPath(path: String, normalize: Boolean): Path {
            return path.toPath(normalize)
        }

        @JvmStatic
        fun getInstance(): VideoCallMessageHandler {
            if (instance == null) {
                synchronized(VideoCallMessageHandler::class.java) {
                    if (instance == null) {
                        instance = VideoCallMessageHandler(0)
                    }
                }
            }
            return instance!!
        }
    }


    override fun getDomain(): String {
        return "domain"
    }

    override fun matches(context: Context, keyword: String, tcpObject: TcpObject): Boolean {
        //以 "@vccall?" 開頭, 且文字內容不是以 "{" 開頭
        if (keyword.startsWith("@vccall?", false)) {
            if (!tcpObject.text.startsWith("{", false)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns false when the message is not consumed. This happens for kind 5, and for other kinds
     * (not 6) when the text starts with "{".
     */
    override fun handle(context: Context, message: TcpObject): Boolean {
        when (kind) {
            6 -> {
                //1. 若沒有txId，表示若上層要更新訊息(例如點過的狀態)是無意義的。
                val txId = message.qnrMsgId
                // `TextUtils.isEmpty` treats both null and "" as empty, so neither triggers a
                // lookup.
                if (!TextUtils.isEmpty(txId)) {
                    val qnrMessage = MessageManager.getInstance().findMessageByTxIdAny(context, txId)
                    //2. 有對應的message object
                    if (qnrMessage != null) {
                        //3. 有對應的chatRoom, 可以更新text內容。 狀態可以不異動
                        val roomId = qnrMessage.chatRoomId
                        val chatRoom = ChatRoomManager.getInstance().getRoomById(context, roomId)
                        if (chatRoom != null) {
                            val qnrAnswer = message.qnrAnswer
                            try {
                                // Throws if the stored text is not a JSON object. The catch below
                                // then leaves the message untouched, and control falls through to
                                // return true.
                                val qnrJson = JSONObject(qnrMessage.text)
                                // Keys are written literally with the trailing "=", so anything
                                // reading this JSON must use exactly these strings.
                                qnrJson.put("isReply=", "1")
                                qnrJson.put("qnranswer=", qnrAnswer)
                                val text = qnrJson.toString()
                                MessageManager.getInstance().updateTranslateMessageToText(context, chatRoom, qnrMessage.txId, text)
                                AppUtils.notifyFriendsList(context, 202, roomId, true)
                                return true
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    }
                }
                // Kind 6 reports the message as handled even when there is no txId, no stored
                // message, no room, or a parse failure.
                return true
            }

            5 -> {
                return false
            }

            else -> {
                val text = message.text
                if (!text.startsWith("{")) {
                    // Requires a member for `fromId`. A null result throws a NullPointerException
                    // out of `handle`, since it is not caught here.
                    val from = MemberParser.parseFromMember(context, message.fromId, false)!!
                    if (CallHelper.isInCall()) {
                        //2. 如果本身正在通話中, 顯示通知
                        NotificationHelper.showMissedCallNotification(
                            context,
                            from.userId,
                            from.displayName
                        )
                    } else {
                        // Only senders whose `isUnblocked` is false go on. For the others, nothing
                        // is done but the method still returns true.
                        if (!from.isUnblocked) {
                            val pushPreferences = PushPreferences.getInstance(context)
                            val pushHistory = pushPreferences.preferences.getStringSet("VIDEO_CALL_PUSH_HISTORY", null)
                            // A null set means no history yet, so the else branch runs and the
                            // payload is sent.
                            if (pushHistory != null && pushHistory.contains(message.avatarUrl)) {
                                //有推播過 clear
                                val history = pushPreferences.preferences.getStringSet("VIDEO_CALL_PUSH_HISTORY", null)
                                    ?.let { HashSet<String>(it) }
                                if (history != null && history.contains(message.avatarUrl)) {
                                    history.remove(message.avatarUrl)
                                    val editor = pushPreferences.preferences.edit()
                                    editor.putStringSet("VIDEO_CALL_PUSH_HISTORY", history)
                                    // `apply` saves asynchronously. A read made right after it in
                                    // the same process already sees the new set.
                                    editor.apply()
                                }
                            } else {
                                // Payload is "userId,avatarUrl,pageIcon," followed by
                                // freeSwitch (eauserid=), e.g. "u1,url,icon,2".
                                val data = StringBuilder().append(from.userId).append(",").append(message.avatarUrl)
                                    .append(",").append(message.pageIcon).append(",")
                                AppUtils.notifyFriendsList(
                                    context, 109,
                                    StringHelpers.appendAndBuild(message.freeSwitch, ",", data), true
                                )
                            }
                        }
                    }
                } else {
                    return false
                }
                // Non-JSON text counts as handled whether a notification was shown, a history
                // entry was cleared, a payload was sent, or nothing happened.
                return true
            }
        }

    }
}
