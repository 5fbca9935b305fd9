/*
 * Handles system-level TcpObject events, with the branch chosen by the event type given at
 * construction. Type 0 wraps the text in a JSON object. Type 5 reloads account and friend data
 * when the sender is a stored member. Type 6 handles server replies for login, schedule deletion,
 * schedule rejection, headshot upload and failed sends. Type 6 always ends by removing the tx id
 * from the pending messages and claiming the object, and its login path also disconnects. matches
 * claims only @chat? objects that carry an action2.
 */
package message.handler

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.AccountManager2
import app.account.MemberManager
import app.account.MessageManager
import app.account.ScheduleMessageManager
import app.chat.image.TcpObject
import app.handler.TcpObjectHandler
import app.util.AppUtils
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.ui.state.ScheduleMsgFlow
import org.json.JSONObject
import app.filter.SearchFilter

// The library interfaces and constructors the shrinker had merged in here (a scheme registry,
// indexed strings) are the libraries' own; the handler chain's members stay.
class SystemMessageHandler(@JvmField val systemMessage: Int) : TcpObjectHandler, SearchFilter {

    override fun handle(context: Context, tcpObject: TcpObject): Boolean {
        when (systemMessage) {
            0 -> {
                // The key is literally "text=", with the equals sign included. For example, "hi"
                // becomes {"text=":"hi"}, and a null text gives {} because org.json drops null
                // values.
                val templateSetting = tcpObject.text
                val groupSetting = JSONObject()
                try {
                    groupSetting.put("text=", templateSetting)
                    tcpObject.text = groupSetting.toString()
                } catch (error: Exception) {
                }
                return false
            }

            5 -> {
                try {
                    val fromId = tcpObject.fromId
                    // Only a fromId longer than eight characters qualifies. Its first eight
                    // characters must name a stored member for the reload to run.
                    if (fromId.length > 8) {
                        val userId = fromId.substring(0, 8)
                        if (MemberManager.getInstance().hasMember(context, userId)) {
                            // Accounts are reloaded first, then self and friend enterprise info
                            // are queried, and the friend list reload is triggered last.
                            AccountManager2.getInstance().reloadAccounts(context)
                            UserInfoApiProcessor.querySelf(context)
                            UserInfoApiProcessor.queryFriendEnterpriseInfos(context)
                            ReloadFriendTrigger.trigger(MPlusApplication.appScope)
                        }
                    }
                } catch (error: Exception) {
                    error.message
                } finally {
                    val mFormat = LogUtil.dateFormat
                }
                // Type 5 returns true whether or not the reload ran or threw.
                return true
            }

            6 -> {
                val txId = tcpObject.messageId
                val type = tcpObject.chatType
                // Every @login? reply clears isLoginDs first, then branches on action, and always
                // ends with the disconnect below.
                if (type == "@login?") {
                    DynamicData.isLoginDs = false
                    if (!TextUtils.isEmpty(tcpObject.action)) {
                        // action is compared as decimal text, so "602" matches but "0602" does
                        // not.
                        if (tcpObject.action == Integer.toString(602)) {
                            AppUtils.broadcastFriendsEvent(
                                context,
                                tcpObject.text,
                                124,
                                602,
                                true
                            )
                        } else if (tcpObject.action == Integer.toString(603)) {
                            val loginApi = RegisterApiProcessor()
                            // Action 603 authenticates again. Success notifies with code 123, and
                            // failure broadcasts the result's text and cause.
                            val returnObject: ApiResult? = loginApi.authentication(context)
                            if (returnObject != null && returnObject.isSuccess()) {
                                AppUtils.notifyFriendsList(
                                    context,
                                    123,
                                    null,
                                    true
                                )
                            } else {
                                // A null result maps to code 999998 with empty text. Otherwise
                                // cause must be numeric text for parseInt.
                                val code =
                                    if (returnObject == null) 999998 else Integer.parseInt(returnObject.cause)
                                AppUtils.broadcastFriendsEvent(
                                    context,
                                    if (returnObject == null) "" else returnObject.text,
                                    124,
                                    code,
                                    true
                                )
                            }
                        } else if (tcpObject.action == Integer.toString(699)) {
                            AppUtils.notifyFriendsList(
                                context,
                                699,
                                tcpObject.text,
                                true
                            )
                        } else if (tcpObject.action == Integer.toString(638)) {
                            AppUtils.broadcastFriendsCode(
                                context,
                                true,
                                127,
                                638
                            )
                        } else if (tcpObject.action == Integer.toString(648)) {
                            AppUtils.broadcastFriendsCode(
                                context,
                                true,
                                127,
                                648
                            )
                        }
                    }
                    // The disconnect also runs for login replies whose action is empty or not
                    // listed above.
                    app.chat.image.MessageManager.getInstance().disconnect()
                } else if (tcpObject.chatType == "@deleteschedule?") {
                    // A deleteschedule reply always sends a broadcast with value 1. Action "902"
                    // then deletes the local schedule message, and any other action sends a second
                    // broadcast with value 2.
                    var intent = Intent("action_schedule_broadcast_receiver")
                    intent.putExtra(
                        "bundle_key_schedule_receiver",
                        1
                    )
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    if (tcpObject.action != null && tcpObject.action == "902") {
                        ScheduleMessageManager.getInstance()
                        ScheduleMessageManager.deleteScheduleMessage(context, txId)
                    } else {
                        intent =
                            Intent("action_schedule_broadcast_receiver")
                        intent.putExtra(
                            "bundle_key_schedule_receiver",
                            2
                        )
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                } else if (!TextUtils.isEmpty(tcpObject.type)
                    && tcpObject.type.contains(
                        "schedule="
                    )
                ) {
                    // Any type containing "schedule=" is handled as a rejection. The notification
                    // code is 107, or 110 when action is "804".
                    var updateType = 107
                    if (tcpObject.action != null && tcpObject.action == "804") {
                        updateType = 110
                    }
                    ScheduleMsgFlow.reject(MPlusApplication.appScope, txId)
                    ScheduleMessageManager.getInstance()
                    ScheduleMessageManager.deleteScheduleMessage(context, txId)
                    AppUtils.notifyFriendsList(context, updateType, tcpObject.messageId, true)
                    // status is set on the object itself, so code reading it after this handler
                    // sees "@error?".
                    tcpObject.status = "@error?"
                } else if (tcpObject.chatType == "@headshot?") {
                    val intent = Intent("action_profile_broadcast_receiver")
                    intent.putExtra("BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT", 1)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } else {
                    try {
                        // Any other reply is treated as a failed send. The 300 ms wait comes
                        // before the lookup, and an interrupt only shortens it.
                        Thread.sleep(300)
                    } catch (e: InterruptedException) {
                    }
                    // Every stored message with this tx id is marked "@error?" in its own room,
                    // and each such room gets a 202 notification. Rows with an empty chatRoomId
                    // are skipped.
                    val chatRooms = MessageManager.getInstance()
                        .getMessagesByTxId(context, txId)
                    if (chatRooms != null && chatRooms.size > 0) {
                        for (chatRoom in chatRooms) {
                            if (chatRoom != null) {
                                val chatRoomId = chatRoom.chatRoomId
                                if (!TextUtils.isEmpty(chatRoomId)) {
                                    MessageManager.getInstance().updateErrorStatus(
                                        context,
                                        chatRoomId,
                                        txId,
                                        "@error?"
                                    )
                                    AppUtils.notifyFriendsList(
                                        context,
                                        202,
                                        chatRoomId,
                                        true
                                    )
                                }
                            }
                        }
                    }
                }
                // Runs for every type 6 object, after the branch-specific work, and type 6 always
                // returns true.
                app.chat.image.MessageManager.getInstance().removePendingMessage(txId)
                return true
            }

            else -> {
                val mFormat = LogUtil.dateFormat
            }
        }
        // Type 0 and any type other than 5 and 6 end here with false.
        return false
    }

    /**
     * The from key is not consulted. Only the chat type and a non-empty action2 decide the result.
     */
    override fun matches(context: Context, from: String, tcpObject: TcpObject): Boolean {
        val type =
            tcpObject.chatType
        val action = tcpObject.action2
        return if("@chat?" == type && !TextUtils.isEmpty(action)) {
            true
        } else {
            false
        }
    }
}
