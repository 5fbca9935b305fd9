/*
 * Processes TcpObject events for emoji reactions, gift deliveries and call invitations, with the
 * branch chosen by the event type set at construction. Type 0 applies a reaction to a stored
 * message when its sync stamp is not older than the stored one. Type 5 records a gift, calls the
 * gift box API and inserts the serial number into a local list. Type 6 fills name placeholders and
 * rewrites text as a JSON payload. matches never claims voip messages. It deletes some schedule
 * messages under an isolation account, and claims other messages from outside the isolation set,
 * sending a room notice for them through sendRoomNotice.
 */
package message.handler

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.AccountManager2
import app.account.ChatRoomManager
import app.account.MemberManager
import app.account.MessageManager
import app.account.ScheduleMessageManager
import app.chat.Member
import app.chat.image.TcpObject
import app.handler.TcpObjectHandler
import app.util.AppUtils
import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.gift.giftapi.QueryGiftBoxApi
import com.ixvinix.talrenor.utils.parser.MemberParser
import com.ixvinix.talrenor.utils.parser.MessageParser
import org.json.JSONObject
import app.filter.SearchFilter
import java.util.HashMap

// The progress, spec and registry members the shrinker had merged in from library classes (and
// their no-argument constructor) are the libraries' own; the handler chain's members stay.
open class MessageDispatchHandler(@JvmField val mEventType: Int) : TcpObjectHandler, SearchFilter {

    companion object {

        /**
         * Acts only when action2 is null or empty. Without a groupId, it leaves the one-to-one
         * chat named by the encoded fromId. A groupId ending in "777" gets a chat close, and any
         * other group is left with a member list built from to.
         */
        @JvmStatic
        fun sendRoomNotice(context: Context, tcpObject: TcpObject) {
            val action2 = tcpObject.action2
            if (action2 == null || action2.isEmpty()) {
                if (TextUtils.isEmpty(tcpObject.groupId)) {
                    app.chat.image.MessageManager.getInstance().leaveChat(context,  MessageParser.encodeBracketContent(tcpObject.fromId))
                } else {
                    val groupId = tcpObject.groupId
                    // A plain, case-sensitive suffix test. For example, "g1777" closes the chat
                    // while "g1778" leaves the group.
                    if (groupId.endsWith("777", false)) {
                        app.chat.image.MessageManager.getInstance().sendChatClose(context, tcpObject.groupId)
                    } else {
                        val toMembers = tcpObject.to
                        val members = toMembers.split("+")
                        val sb = ArrayList<String>()
                        for (member in members) {
                            // Each "+"-separated entry is keyed by its first eight characters. An
                            // entry whose key equals the current user id is dropped; the others
                            // are kept whole.
                            val userId = member.substring(0, 8)
                            if (AppPreferences2.getUserId() != userId) {
                                sb.add(member)
                            }
                        }
                        // The kept entries are rejoined with "+", given a trailing "+", and
                        // followed by the encoded sender. For example, to "aaaaaaaa1+bbbbbbbb2"
                        // with current user aaaaaaaa gives "bbbbbbbb2+" plus the sender. If every
                        // entry is dropped, only "+" precedes the sender.
                        val strMembers = sb.joinToString("+") + "+"
                        val by = MessageParser.encodeBracketContent(tcpObject.fromId)
                        app.chat.image.MessageManager.getInstance().leaveGroup(context, tcpObject.groupId, strMembers + by)
                    }
                }
            }
        }
    }

    override fun handle(context: Context, tcpObject: TcpObject): Boolean {
        when(mEventType) {
            0 -> {
                try {
                    // fromAlias is the key passed to findMessage to locate the reacted-to message
                    // inside the room.
                    val originalSenderTxId = tcpObject.fromAlias
                    val chatRoomId = tcpObject.getChatDate()
                    var senderId = chatRoomId
                    // A non-empty groupId takes precedence over getChatDate, so group reactions
                    // resolve to the group's room.
                    if(tcpObject.groupId != null && tcpObject.groupId.isNotEmpty())
                        senderId = tcpObject.groupId

                    val chatRoom = ChatRoomManager.getInstance().getRoomByUserId(context, senderId)
                    if(chatRoom != null) {
                        val chatMessage = MessageManager.getInstance().findMessage(context, chatRoom, originalSenderTxId)
                        if (chatMessage != null) {
                            val action = tcpObject.self
                            val chatType = tcpObject.replyText
                            // A missing or non-numeric subject becomes 0. That passes the check
                            // below only when the stored updateTime is 0 or less.
                            val syncStamp = if (tcpObject.subject != null) tcpObject.subject.toLongOrNull() ?: 0L else 0L
                            val syncStampOriginal = chatMessage.tagHolder.updateTime
                            // Equal stamps are applied again, while older stamps are ignored, so a
                            // late event cannot undo a newer reaction.
                            if (syncStamp >= syncStampOriginal) {
                                MessageManager.getInstance().updateEmojiReaction(context, chatRoom.id, chatMessage.txId, chatType, action, syncStamp)
                                AppUtils.broadcastFriendsMessage(context, chatMessage.chatRoomId, null, true, 203, 48)
                            }
                        }
                    }
                } catch(error: Exception) {
                    error.message
                } finally {
                    val mFormat = LogUtil.dateFormat
                }
                // Type 0 returns true in every case: with or without a room, message or newer
                // stamp, and after an exception.
                return true
            }
            5 -> {
                try {
                    // Only @gift? messages whose getChatDate differs from the current user are
                    // processed. Everything else here just returns false.
                    if("@gift?" == tcpObject.chatType
                            && AppPreferences2.getUserId() != tcpObject.getChatDate()) {
                        // A null parse result throws here. The outer catch logs a warning and the
                        // rest of the gift handling is skipped.
                        val from = MemberParser.parseFromMember(context, tcpObject.fromId, true)!!
                        val fromId = from.userId
                        val emailAddress = from.getDisplayName()
                        val serialNo = tcpObject.routeName
                        val url = tcpObject.imageUrl
                        val text = tcpObject.text
                        val msgCreateDate = tcpObject.linkUrl
                        // The gift is added before the API request and the list insert, so a
                        // failure in either does not stop this step.
                        GiftBox.getInstance().addGiftBox(context, serialNo, fromId, emailAddress, url, text, msgCreateDate)

                        var msisdn = AppPreferences2.getCountryCodeMsisdn()
                        // A +886 prefix becomes a leading 0, so "+886123456789" becomes
                        // "0123456789". Other numbers are sent unchanged.
                        if(msisdn.startsWith("+886"))
                            msisdn = "0" + msisdn.substring(4)

                        val params = HashMap<String, String>()
                        params.put("uid", AppPreferences2.getUserId())
                        params.put("msisdn", msisdn)
                        params.put("serial_no", tcpObject.routeName)
                        params.put("content_id", tcpObject.imageUrl)
                        params.put("lang", AppUtils.getLanguageCode())
                        // The user id is sent under both uid and userId.
                        params.put("userId", AppPreferences2.getUserId())
                        val api = QueryGiftBoxApi(params)
                        api.doRequest(context)

                        try{
                            // Single quotes in the serial number are doubled inside the SQL
                            // literal. A null routeName is written as the text null by the string
                            // template.
                            MessagePlusGiftDaoHelper.getInstance(context).execSQL("insert into NEW_GIFT_LIST(SERIAL_NO) " +
                                    "values('${tcpObject.routeName?.replace("'", "''")}')")
                            // The gift list broadcast goes out only after the insert succeeds. A
                            // constraint violation or any other error skips it.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_gift_list_broadcast_receiver"))
                        }catch(e: SQLiteConstraintException){
                            val mFormat = LogUtil.dateFormat
                        }catch(e: Exception){
                            e.message
                        }
                    }
                }catch(e: Exception){
                    Log.w("MessageDispatchHandler", "gift message not handled", e)
                }

                // Type 5 returns false in every case, even after a gift was recorded.
                return false
            }
            6 -> {
                try {
                    val title: String? = tcpObject.pageText
                    val roomId = tcpObject.avatarUrl
                    val domain = tcpObject.pageIcon //SERVER_DOMAIN
                    val accountId = tcpObject.freeSwitch //EA_USERID
                    var text = tcpObject.text //MESSAGE
                    val reInvite = tcpObject.coverUrl //RE_INVITE
                    val groupId = tcpObject.groupId
                    val mode = tcpObject.mode
                    // Placeholders are filled only when coverUrl is "1". The text then comes from
                    // stickerPack when that is present.
                    if("1" == reInvite) {
                        text = tcpObject.stickerPack ?: text
                        if(text.contains("@@initiator@@")) {
                            val fromMember = MemberParser.parseFromMember(context, tcpObject.fromId, true)
                            // The sender's name for the accountId account replaces the
                            // placeholder, or an empty string if the sender cannot be parsed.
                            text = text.replace("@@initiator@@", fromMember?.getDisplayNameFor(accountId) ?: "")
                        }
                        if(text.contains("@@receiver@@")) {
                            val defaultFansAlias = tcpObject.stickerId
                            val toMembers = MemberParser.parseToMember(context, defaultFansAlias, false)
                            val sb = StringBuilder()
                            // count starts at 1 and reaches 3 after the second append, which ends
                            // the loop. For example, members A, B and C produce "A,B," before
                            // trimming.
                            var count = 1
                            for(member in toMembers) {
                                sb.append(member.getDisplayName()).append(",")
                                count++
                                if(count == 3) //只擷取兩個
                                    break
                            }
                            if(sb.length > 0)
                                // Only the trailing comma is removed. An empty member list
                                // replaces the placeholder with an empty string.
                                sb.delete(sb.length - 1, sb.length)
                            text = text.replace("@@receiver@@", sb.toString())
                        }
                    }
                    // The payload replaces text. Keys whose value is null are left out, because
                    // org.json removes a key put with null.
                    val groupSetting = JSONObject()
                    groupSetting.put("MESSAGE", text)
                    groupSetting.put("TITLE", title)
                    groupSetting.put("ROOM_ID", roomId)
                    groupSetting.put("SERVER_DOMAIN", domain)
                    groupSetting.put("EA_USERID", accountId)
                    groupSetting.put("RE_INVITE", reInvite)
                    groupSetting.put("GROUP_ID", groupId)
                    groupSetting.put("MODE", mode)
                    tcpObject.text = groupSetting.toString()
                }catch(e: Exception){
                    e.message
                }finally {
                    val mFormat = LogUtil.dateFormat
                }
                // Type 6 returns false after rewriting, and also after an exception left text
                // unchanged.
                return false
            }
            else -> return false
        }
    }

    override fun matches(context: Context, key: String, tcpObject: TcpObject): Boolean{
        var isMatch = false
        // Voip objects are never claimed.
        if("@voip?" == tcpObject.chatType) {
            isMatch = false
        }else if("@schedule?" == tcpObject.chatType){ //排程
            // Schedule objects are examined only under an isolation account, and only when to is
            // not the literal "query/groupid".
            if(AccountManager2.getInstance().hasExitIsolationAccount(context)) {
                if ("query/groupid" != tcpObject.to) {
                    // The first eight characters of to name the target member. If that member is
                    // unknown or has no default fans, the schedule message with this messageId is
                    // deleted and the object is claimed.
                    val defaultFansUserId = tcpObject.to.substring(0, 8)
                    val defaultFans = MemberManager.getInstance().getMemberByUserId2(context, defaultFansUserId)
                    if (defaultFans == null || !defaultFans.hasDefaultFans()) {
                        val special = tcpObject.messageId
                        ScheduleMessageManager.getInstance()
                        ScheduleMessageManager.deleteScheduleMessage(context, special)
                        isMatch = true
                        val createDate = LogUtil.dateFormat
                    }
                }
            }
        }else{
            // Other chat types need both fromId and to, and local messages are never claimed.
            if(!TextUtils.isEmpty(tcpObject.fromId) && !TextUtils.isEmpty(tcpObject.to)) {
                if(!tcpObject.isLocalMsg) {
                    if (AccountManager2.getInstance().hasExitIsolationAccount(context)) {
                        // Under an isolation account, senders matching the celebrity prefix or
                        // equal to "99999999" are never claimed.
                        if (Member.matchesCelebrityPrefix(tcpObject.getChatDate())
                                || "99999999" == tcpObject.getChatDate()) {
                            isMatch = false
                        } else {
                            var chatRoomMemberExist: Boolean
                            // extraSix is searched for the isolation enterprise member's id as a
                            // substring. A null extraSix counts as not found, which leads to a
                            // claim and a room notice.
                            if (tcpObject.extraSix != null) {
                                var isolatedUserId = AccountManager2.getInstance().getIsolationEnterpriseMember(context)
                                chatRoomMemberExist = tcpObject.extraSix.contains(isolatedUserId, false)
                            } else {
                                chatRoomMemberExist = false
                            }
                            if (chatRoomMemberExist) {
                                isMatch = false
                            } else {
                                isMatch = true
                                sendRoomNotice(context, tcpObject)
                            }
                        }
                    } else {
                        // Without an isolation account, a claim needs a non-empty extraSix and an
                        // empty action2. That is also the only case in which sendRoomNotice acts.
                        if (!TextUtils.isEmpty(tcpObject.extraSix) && TextUtils.isEmpty(tcpObject.action2)) {
                            isMatch = true
                            sendRoomNotice(context, tcpObject)
                        }
                    }
                }
            }
        }
        return isMatch
    }

}
