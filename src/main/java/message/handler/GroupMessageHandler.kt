/*
 * Reacts to group-related TcpObject events, taking the branch set by the event type given at
 * construction. Type 0 broadcasts a friends message. Type 5 applies join, leave, close and
 * chatclose actions to the room, member and group stores. Type 6 does nothing, and any other type
 * packs meeting fields into JSON text. matches decides which objects this handler claims. The
 * companion helpers turn an OkHttp Protocol list into names or length-prefixed bytes, and detect a
 * Dalvik VM.
 */
package message.handler

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager
import app.chat.image.TcpObject
import app.handler.TcpObjectHandler
import app.util.AppUtils
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.utils.parser.MemberParser
import okio.Buffer
import org.json.JSONObject
import app.filter.SearchFilter
import okhttp3.Protocol
import java.io.EOFException

/**
 * Only handle reads mEventType, so one instance always takes the same branch. The handler returns
 * true only from type 0, and from type 5 for close, leave and chatclose actions.
 */
class GroupMessageHandler(@JvmField val mEventType: Int) : TcpObjectHandler, SearchFilter {

    companion object {

        @JvmStatic
        fun protocolNames(protocols: List<Protocol>): ArrayList<String> {
            val list = ArrayList<Protocol>()
            for (o :Protocol in protocols) {
                if (o != Protocol.HTTP_1_0) {
                    list.add(o)
                }
            }
            return list.mapTo(ArrayList(list.size)) { it.toString() }
        }

        @JvmStatic
        @Throws(EOFException::class)
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            val writer = Buffer()

            for (next in protocolNames(protocols)) {
                writer.writeByte(next.length)
                writer.writeUtf8(next)
            }
            // Reading exactly size bytes drains the whole buffer into the returned array.
            return writer.readByteArray(writer.size)
        }

        /**
         * True only when the java.vm.name property equals "Dalvik". A missing property is null and
         * so gives false.
         */
        @JvmStatic
        fun isDalvik(): Boolean = "Dalvik" == System.getProperty("java.vm.name")
    }

    override fun handle(context: Context, tcpObject: TcpObject): Boolean {
        when (mEventType) {
            0 -> {
                var txId: String = tcpObject.messageId
                var senderGroup = tcpObject.replyId

                // Passes messageId and replyId with fixed codes. The event counts as handled
                // whatever the broadcast does.
                AppUtils.broadcastFriendsMessage(context, txId, senderGroup, true, 129, 32)
                return true
            }
            5 -> {
                // Both action2 and groupId are required. Without them no store is touched, no
                // reload is triggered, and false is returned.
                if (TextUtils.isEmpty(tcpObject.action2) || TextUtils.isEmpty(tcpObject.groupId)) {
                    return false
                }
                var senderGroup = tcpObject.groupId
                // The group is read once, up front. A null group skips the whole second block, but
                // not the room cleanup for leave just below.
                var group = GroupManager.getInstance().getGroup(context, senderGroup)
                var isUpdate = false
                try {
                    senderGroup = tcpObject.groupId
                    if ("leave" == tcpObject.action2) {
                        val room = ChatRoomManager.getInstance().getRoomByUserId(context, senderGroup)
                        if (room != null) {
                            val roomId = room.id
                            // A local leave for a group no longer stored deletes the whole room
                            // instead of one member, then sends two list notifications.
                            if (tcpObject.isLocalMsg && group == null) {
                                ChatRoomManager.getInstance().deleteRoom(context, room, false)
                                AppUtils.notifyFriendsList(context, 212, null, false)
                                AppUtils.notifyFriendsList(context, 102, null, true)
                            } else {
                                // This path takes the leaving user from getChatDate, while the
                                // group block below takes it from fromId.
                                val userId = tcpObject.getChatDate()
                                val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
                                var nickname: String
                                if (member != null) {
                                    nickname = member.getDisplayName()
                                    // When the group has an enterprise account, the member's name
                                    // for that account replaces the plain display name.
                                    if (group != null && !TextUtils.isEmpty(group.getEnterpriseAccount())) {
                                        nickname = member.getDisplayNameFor(group.getEnterpriseAccount())
                                    }
                                } else {
                                    // With no stored member, the nickname is parsed from fromId,
                                    // falling back to an empty string.
                                    nickname = MemberParser.parseMemberNickname(tcpObject.fromId) ?: ""
                                }

                                // 退出
                                ChatRoomManager.getInstance().removeMember(context, roomId, userId)
                                // 訊息
                                if (AppPreferences2.getUserId() != userId) {
                                    // The leave notice is skipped when the leaver is the current
                                    // user. Its text is IS_LEAVE followed by the user id.
                                    MessageManager.getInstance().createLocalMessage(context, room, tcpObject.messageId, "IS_LEAVE" + userId,
                                            nickname, tcpObject.subject)
                                }
                                AppUtils.notifyFriendsList(context, 103, null, false)
                                AppUtils.notifyFriendsList(context, 203, null, false)
                                AppUtils.notifyFriendsList(context, 211, roomId, false)
                            }
                        }
                    }
                } catch(e: Exception) {
                    // A failure is only logged, so the group block below still runs.
                    Log.e("GroupMessageHandler", "Failed to process group leave: " + e.message, e)
                }

                if (group != null) {
                    try {
                        senderGroup = tcpObject.groupId
                        // 從 form 取得使用者id
                        val userId = tcpObject.fromId.substring(0, 8)
                        if ("join" == tcpObject.action2) {
                            GroupManager.getInstance().addGroupMember(context, userId, senderGroup)
                            if (!TextUtils.isEmpty(userId) && userId == AppPreferences2.getUserId()) {
                                // Status "2", "0" or "5" becomes "1" and is saved. Any other
                                // status is left alone.
                                if( group.getGroupStatus().equals("2")
                                        || group.getGroupStatus().equals("0")
                                        || group.getGroupStatus().equals("5")) {
                                    group.setGroupStatus("1")
                                    GroupManager.getInstance().saveGroup(context, group)
                                }
                                // Both history flags are set to whether tokenValue is "1", and
                                // saved only if either differs. For example, tokenValue "1" with
                                // enable false and apply true writes both as true.
                                if( (group.isEnableHistoryMsg() != "1".equals(tcpObject.tokenValue)) ||
                                        (group.isApplyHistoryMsg() != "1".equals(tcpObject.tokenValue))) {
                                    group.setEnableHistoryMsg("1".equals(tcpObject.tokenValue))
                                    group.setApplyHistoryMsg("1".equals(tcpObject.tokenValue))
                                    GroupManager.getInstance().saveGroup(context, group)
                                }
                            }
                        } else if ("leave" == tcpObject.action2) {
                            // A local leave drops the whole group from the store, while a remote
                            // one removes only that member.
                            if (tcpObject.isLocalMsg) {
                                GroupManager.getInstance().leaveGroup(context, senderGroup, true)
                            } else {
                                GroupManager.getInstance().removeGroupMember(context, userId, senderGroup)
                            }
                        } else if ("close" == tcpObject.action2) {
                                val groupId = group.getGroupId()
                                // Close sets status "4" using the stored group's own id rather
                                // than the incoming groupId.
                                GroupManager.getInstance().updateGroupStatus(context, groupId, "4", true)
                        } else if ("chatclose" == tcpObject.action2) {
                            // Chatclose acts only on local messages, with the same room deletion
                            // and notifications as the local leave above.
                            if (tcpObject.isLocalMsg) {
                                val room = ChatRoomManager.getInstance().getRoomByUserId(context, senderGroup)
                                if (room != null) {
                                    ChatRoomManager.getInstance().deleteRoom(context, room, false)
                                    AppUtils.notifyFriendsList(context, 212, null, false)
                                    AppUtils.notifyFriendsList(context, 102, null, true)
                                }
                            }
                        }
                    } catch(e: Exception) {
                        Log.e("GroupMessageHandler", "Failed to process group action: " + e.message, e)
                    } finally {
                        // The reload fires whenever a group was found, whether the action
                        // succeeded, failed or was unknown.
                        ReloadFriendTrigger.trigger(MPlusApplication.appScope)
                    }
                }
                // The result depends only on action2, so a leave returns true even when no room or
                // group was found.
                isUpdate = "close" == tcpObject.action2 || "leave" == tcpObject.action2 || "chatclose" == tcpObject.action2
                return isUpdate
            }
            6 -> {
                return false
            }
            else -> {
                // Other types move text, channelName and senderGroup into MESSAGE, MEET_ID and
                // MEET_DOMAIN and replace text with the JSON. org.json drops a key put with null,
                // so missing fields are left out.
                val meetId = tcpObject.text
                var meetRoomId = tcpObject.channelName
                var domain = tcpObject.senderGroup
                val groupSetting = JSONObject()
                groupSetting.put("MESSAGE", meetId)
                groupSetting.put("MEET_ID", meetRoomId)
                groupSetting.put("MEET_DOMAIN", domain)
                tcpObject.text = groupSetting.toString()
                return false
            }
        }
    }

    override fun matches(context: Context, key: String, tcpObject: TcpObject): Boolean{
        var isMatch: Boolean
        if(key.startsWith("@sent?", false)
                || key.startsWith("@tolist?", false)
                || key.startsWith("@accept?", false)
                || key.startsWith("@reject?", false)
                || AppPreferences2.getUserId() == tcpObject.getChatDate()
                || TextUtils.isEmpty(tcpObject.to)
                || tcpObject.to.contains(AppPreferences2.getUserId(), false)){
            isMatch = false
        }else{
            isMatch = true
        }
        return isMatch
    }
}
