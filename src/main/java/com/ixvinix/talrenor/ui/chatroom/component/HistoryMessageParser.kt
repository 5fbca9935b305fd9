/*
 * Turns history payload strings into TcpObject lists and then Message2 entities, and applies
 * history reaction and read reports either to an in-memory message list or to stored messages
 * through MessageManager. parseSingleChatRoomResponse drives the main path: each JSON payload goes
 * through convertPayloadToTcpObject, each resulting TcpObject through createMessage, and the
 * messages for the requested room are inserted in one batch. A payload produces no TcpObject when
 * its chat type is a system tag or when the handler chain or a FileUtils payload handler takes it.
 * Most methods swallow exceptions, so bad input yields an empty list, a null message or a partial
 * result rather than an error.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import android.text.TextUtils
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MessageManager
import app.account.OpenGraphManager
import app.account.PendingMessageManager
import app.account.VideoCallMessageHandler
import app.chat.BinaryField
import app.chat.CelebrityField
import app.chat.ChatRoom
import app.chat.Message2
import app.chat.MessageAttachment
import app.chat.RoomFlagUpdate as SenderInfo
import app.chat.image.TcpObject
import app.chat.notify.ChatNotifyHelper
import app.chat2.ChatDispatcher
import app.message.sync.MessageSyncHandler
import app.util.AppUtils
import message.handler.MessageDispatchHandler
import message.handler.SystemMessageHandler
import callbacks.PermissionRequester
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.utils.parser.MemberParser
import com.ixvinix.talrenor.utils.parser.MessageParser
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import files.FileUtils
import ui.ViewUtils
import org.json.JSONObject
import app.chat.session.BulletinCache
import crypto.StringUtils

/**
 * 歷史訊息 Payload 解析器
 * 負責將 payload 解析為 TcpObject 並轉換為 Message2
 */
class HistoryMessageParser {

    /**
     * Built once per parser; its Boolean result from handle decides whether
     * convertPayloadToTcpObject still emits the payload as a message.
     */
    private val handlerChain: BulletinCache

    init {
        val array = arrayOf(
            OpenGraphManager(8),
            PendingMessageManager(8),
            MessageDispatchHandler(7),
            PlusResponseHandler(8),
            MessageSyncHandler(7),
            SystemMessageHandler(7),
            ChatDispatcher(8),
            VideoCallMessageHandler(8)
        )
        handlerChain = BulletinCache(array)
    }

    /**
     * 解析 payload → TcpObject 列表。
     * 處理系統訊息濾除、handler chain、多收件人拆分複製。
     */
    fun convertPayloadToTcpObject(c: Context, payload: String, rawPayloadByte: ByteArray?): List<TcpObject> {
        // Every early exit and the swallowed exception return this list, so callers get an empty
        // list for an unusable payload.
        val result = mutableListOf<TcpObject>()
        try {
            val extractId = MessageParser.extractId(payload)
            // A payload without an id yields nothing, so no handler in the chain ever sees it.
            if (TextUtils.isEmpty(extractId)) {
                return result
            }

            val tcpObject = TcpObject(extractId!!).apply { isFromHistory = true }
            MessageParser.parseMessageParams(payload, rawPayloadByte, tcpObject)

            val tagList = tcpObject.chatType
            // The chat type is compared exactly against the companion list; a match drops the
            // payload before any handler runs.
            if (systemMessageTags.contains(tagList)) return result

            val nowChatRoom = handlerChain.handle(c, payload, tcpObject)
            // A null handler from FileUtils counts as not handled; only when neither the chain nor
            // that handler takes the payload is a TcpObject emitted.
            if (!nowChatRoom && !(FileUtils.getPayloadHandler(payload)?.handle(c, tcpObject) ?: false)) {
                // With no recipient, the encoded sender id becomes the recipient and exactly one
                // object is returned.
                if (TextUtils.isEmpty(tcpObject.to)) {
                    val encodedSenderId = MessageParser.encodeBracketContent(tcpObject.fromId)
                    tcpObject.to = encodedSenderId
                    result.add(tcpObject)
                } else {
                    // 收件人以 + 分隔；本地發出的多收件人單聊訊息拆成每位收件人一筆
                    val toIdText = tcpObject.to
                    val array = toIdText.split(Regex("\\+")).toTypedArray()
                    // One object is kept for group messages, single recipients and received
                    // messages. Only a local direct message with several recipients is split, e.g.
                    // to "a+b+c" gives three copies with to "a", "b" and "c".
                    if (!TextUtils.isEmpty(tcpObject.groupId) || array.size <= 1 || !tcpObject.isLocalMsg) {
                        result.add(tcpObject)
                    } else {
                        for (i in array) {
                            // Each copy is parsed again from the payload so that no two copies
                            // share one TcpObject; only its recipient differs.
                            val recipientCopy = TcpObject(extractId).apply { isFromHistory = true }
                            MessageParser.parseMessageParams(payload, rawPayloadByte, recipientCopy)
                            recipientCopy.to = i
                            result.add(recipientCopy)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        // If an exception is thrown midway through the split, the copies already added are still
        // returned.
        return result
    }

    /**
     * TcpObject → Message2 entity 轉換。
     * 處理 ChatRoom 建立、群組查找、已讀狀態設定。
     */
    fun createMessage(
        context: Context, tcpObject: TcpObject, senderIsRead: Boolean = false,
        readCount: Int = 0, toCount: Int = 1, receiverIsRead: Boolean = false
    ): Message2? {
        val fromId = tcpObject.fromId
        val toId = tcpObject.to
        val groupId = tcpObject.groupId

        // For a direct chat the room is keyed by a user: a local message uses the first member
        // parsed from the recipient, and a received message uses the sender.
        var chatRoom: ChatRoom? = if (TextUtils.isEmpty(groupId)) {
            val userId = if (tcpObject.isLocalMsg) {
                val memberList = MemberParser.parseToMember(context, toId, true)
                if (memberList.isNotEmpty()) memberList[0].userId else null
            } else {
                MemberParser.parseFromMember(context, fromId, false)?.userId
            }
            ChatRoomManager.getInstance().findOrCreateRoom(context, userId, null)
        } else {
            // A group room is looked up by the group id; only when none exists is a room created.
            var room = ChatRoomManager.getInstance().getRoomByUserId(context, groupId)
            if (room == null) {
                val members: MutableList<String> = ArrayList()
                val group = GroupManager.getInstance().getGroup(context, groupId)
                var groupName = ""
                if (group != null) {
                    for (userId in group.groupUserList) {
                        // The current user and the group's enterpriseAccount are left out of the
                        // new room's member list.
                        if (AppPreferences2.getUserId() != userId && group.enterpriseAccount != userId) {
                            members.add(userId)
                        }
                    }
                    groupName = group.groupName
                } else {
                    // Without a stored group, members come from the sender and the parsed
                    // recipients, and the room name stays empty.
                    val memberFrom = MemberParser.parseFromMember(context, fromId, false)
                    memberFrom?.let { members.add(it.userId) }
                    val memberList = MemberParser.parseToMember(context, toId, true)
                    memberList.forEach { members.add(it.userId) }
                }
                room = ChatNotifyHelper.getOrCreateChatRoom(context, groupName, tcpObject.text, null, groupId, null, ArrayList<String?>(members))
                // The group's stored list is empty after the login's group sync and leaves out its
                // leader: the room syncs its members with the server, as it does when it opens.
                if (group != null) room?.let { GroupManager.getInstance().syncGroupMembers(context, it, group) }
            }
            room
        }

        // A null room returns null before any fields are read, so the message is dropped.
        var newMessage: Message2? = null
        if (chatRoom == null) {
            return null
        }
        // Any exception while reading fields or building Message2 leaves newMessage null, which is
        // then returned.
        try {
            val msgId = tcpObject.messageId
            val msgType = tcpObject.chatType
            // Local messages become "@read?" or "@sent?" from senderIsRead; received ones become
            // "@read?" only when receiverIsRead, and otherwise keep the payload's status.
            val status: String = if (tcpObject.isLocalMsg) {
                if (senderIsRead) "@read?" else "@sent?"
            } else {
                if (receiverIsRead) "@read?" else tcpObject.status
            }
            val from = tcpObject.fromId
            val to = tcpObject.to
            val text = tcpObject.text
            // Received messages show the encoded sender id as their name instead of a payload
            // name.
            val fromName = if (tcpObject.isLocalMsg) tcpObject.fromName else MessageParser.encodeBracketContent(from)
            val fileName = tcpObject.fileName
            val attachLength = tcpObject.attachLength.toInt()
            val subject = tcpObject.subject
            val chatRoomId = chatRoom.id
            val isForword = tcpObject.isForward
            // A blank pay flag defaults to "N".
            val payflag = if (AppUtils.isBlank(tcpObject.payFlag)) "N" else tcpObject.payFlag
            // The read count is added only for group messages: local, read, group, readCount 3
            // gives "Y3"; a direct chat gives "Y"; an unread message gives "N".
            val isRead: String = if (tcpObject.isLocalMsg) {
                if (senderIsRead) {
                    if (tcpObject.groupId?.isNotEmpty() == true && readCount > 0) "Y${readCount}" else "Y"
                } else "N"
            } else {
                if (receiverIsRead) "Y" else "N"
            }
            val hasMute = false
            val isUnSent = "N"
            // Both timestamps take the current time and the display time comes from AppUtils, none
            // of them from the payload.
            val updateTime = PermissionRequester.getCurrentTime()
            val createTime = PermissionRequester.getCurrentTime()
            val displayTime = AppUtils.getTcpSendTime()
            val deviceTag = if (AppUtils.isBlank(tcpObject.appName)) null else tcpObject.appName
            // Every message built here is marked as saved.
            val isFromSave = true
            newMessage = Message2(
                msgId, msgType, status, from, to, text, chatRoomId, fromName,
                toCount, isFromSave, tcpObject.routeName, tcpObject.videoUrl,
                tcpObject.audioUrl, tcpObject.fromAlias, tcpObject.qnrMsgId,
                tcpObject.extraFive,
                BinaryField(tcpObject.isLocalMsg, isFromSave,
                    isRead, isUnSent, isUnSent, isForword, payflag, hasMute, tcpObject.isDeleted),
                SenderInfo(deviceTag, subject, displayTime, createTime, updateTime),
                MessageAttachment(fileName, tcpObject.stickerName, tcpObject.contentType,
                    tcpObject.attachType, tcpObject.attachUrl, attachLength),
                CelebrityField(tcpObject.fans, tcpObject.appAdmin,
                    tcpObject.appAdminName, tcpObject.msgTag)
            )
        } catch (e: Exception) {
        }
        return newMessage
    }

    /** 解析 history reaction — 更新訊息的 emoji reaction */
    fun parseHistoryReaction(c: Context, payload: String, messageList: ArrayList<Message2>) {
        // origMsgId runs up to the next "&" or to the end of the payload.
        val msgIdKey = "origMsgId="
        var msgIdValue: String? = null
        var index = payload.indexOf("origMsgId=")
        if (index != -1) {
            index += msgIdKey.length
            var endIndex = payload.indexOf("&", index)
            if (endIndex == -1) endIndex = payload.length
            if (endIndex > 0) msgIdValue = payload.substring(index, endIndex)
        }

        var fromIdKey: String? = null
        // Unlike the other keys, fromid is taken only when an "&" follows it; as the last
        // parameter it stays null.
        index = payload.indexOf("fromid=")
        if (index != -1) {
            index += "fromid=".length
            val ampIndex = payload.indexOf("&", index)
            if (ampIndex > 0) fromIdKey = payload.substring(index, ampIndex)
        }

        val groupId = MessageParser.extractPayloadGroupId(payload)

        val reactionKey = "reaction="
        var reaction: String? = null
        index = payload.indexOf("reaction=")
        if (index != -1) {
            index += reactionKey.length
            val ampIndex = payload.indexOf("&", index)
            val endIndex = if (ampIndex == -1) payload.length else ampIndex
            // Reaction and self values are URL-decoded, while the ids are used raw.
            if (endIndex > 0) reaction = AppUtils.urlDecode(payload.substring(index, endIndex))
        }

        val selfKey = "self="
        var self: String? = null
        index = payload.indexOf("self=")
        if (index != -1) {
            index += selfKey.length
            val ampIndex = payload.indexOf("&", index)
            val endIndex = if (ampIndex == -1) payload.length else ampIndex
            if (endIndex > 0) self = AppUtils.urlDecode(payload.substring(index, endIndex))
        }

        // The last match in the list wins, so the latest copy of a message receives the reaction.
        val matchingMessage = messageList.lastOrNull { it.txId == msgIdValue }

        if (matchingMessage != null) {
            // An in-memory match is updated directly and nothing is written to storage; otherwise
            // the stored message is updated through MessageManager.
            matchingMessage.replaceTags(ViewUtils.toTagList(reaction))
            matchingMessage.tagHolder.selfEmoji = self
        } else {
            // The group id takes precedence over the sender id as the room key; no room means
            // nothing is updated.
            val roomId = if (!groupId.isNullOrEmpty()) groupId else fromIdKey
            val chatRoom = ChatRoomManager.getInstance().getRoomById(c, roomId)
            chatRoom?.let {
                MessageManager.getInstance().updateEmojiReaction(c, it.id, msgIdValue, reaction, self, 0L)
            }
        }
    }

    /**
     * 解析 history 已讀回報。
     * 群組：readCount>0 → @read? + Y{count}；readCount=0 → 設為 N
     * 單聊：一律設 @read?Y
     */
    fun parseHistoryRead(c: Context, payload: String, messageList: ArrayList<Message2>) {
        // Parsing here has no try/catch, so a non-numeric readCount or toCount throws out of the
        // method to the caller.
        val extractId = MessageParser.extractId(payload)
        var fromIdKey: String? = null
        var index = payload.indexOf("fromid=")
        if (index != -1) {
            val fromIdPrefix = "fromid="
            index += fromIdPrefix.length
            val separator = "&"
            val endIndex = payload.indexOf(separator, index)
            if (endIndex > 0) {
                fromIdKey = payload.substring(index, endIndex)
            }
        }
        val groupId = MessageParser.extractPayloadGroupId(payload)
        var readCount = 0
        // readCount and toCount are read only when an "&" follows them; otherwise they stay 0.
        var readCountIndex = payload.indexOf("readCount=")
        if (readCountIndex != -1) {
            val readCountPrefix = "readCount="
            readCountIndex += readCountPrefix.length
            val separator = "&"
            val readCountEnd = payload.indexOf(separator, readCountIndex)
            if (readCountEnd > 0) {
                readCount = payload.substring(readCountIndex, readCountEnd).toInt()
            }
        }
        var toCount = 0
        index = payload.indexOf("toCount=")
        if (index != -1) {
            val toCountPrefix = "toCount="
            index += toCountPrefix.length
            val separator = "&"
            val endIndex = payload.indexOf(separator, index)
            if (endIndex > 0) {
                toCount = payload.substring(index, endIndex).toInt()
            }
        }
        val matchingMessage: Message2? = messageList.lastOrNull { it.txId == extractId }
        if (matchingMessage != null) {
            if (!groupId.isNullOrEmpty()) {
                if (readCount > 0) {
                    matchingMessage.status = "@read?"
                    val readValue = "Y$readCount"
                    matchingMessage.binaryField.isRead = readValue
                } else {
                    // With a group read count of 0, only isRead is reset and the status is left
                    // unchanged.
                    matchingMessage.binaryField.isRead = "N"
                }
            } else {
                matchingMessage.status = "@read?"
                matchingMessage.binaryField.isRead = "Y"
            }
            // toCount is overwritten even when the key is absent, which sets it to 0.
            matchingMessage.toCount = toCount
        } else {
            // When no message in the list matches, the stored messages are marked read in the room
            // found by group id, or else by sender id.
            val roomId = if (!groupId.isNullOrEmpty()) groupId else fromIdKey
            val chatRoom = ChatRoomManager.getInstance().getRoomById(c, roomId)
            chatRoom?.let {
                MessageManager.getInstance().markMessagesRead(c, it, extractId, readCount, toCount)
            }
        }
    }

    /** 解析單一聊天室 history response JSON */
    fun parseSingleChatRoomResponse(context: Context, response: String, roomId: String) {
        try {
            val `object` = JSONObject(response)
            val resultCode = `object`.optString("resultCode")
            val messageList = ArrayList<Message2>()
            // Only result code "00" is processed; any other code inserts nothing.
            if ("00" == resultCode) {
                val jsonArray = `object`.optJSONArray("messageList")
                if (jsonArray != null) {
                    StringUtils.forEachJsonObject(jsonArray) { item: JSONObject ->
                        val payload = item.optString("payload")
                        // History payloads have no raw bytes, so null is passed.
                        for (tcpObject in convertPayloadToTcpObject(context, payload, null)) {
                            val message = createMessage(context, tcpObject)
                            // Messages for other rooms are discarded, but createMessage may
                            // already have created those rooms.
                            if (message != null && message.chatRoomId == roomId) {
                                messageList.add(message)
                            }
                        }
                    }
                }
                if (messageList.isNotEmpty()) {
                    // All matching messages are inserted in a single batch after the whole array
                    // has been parsed.
                    MessageManager.insertNewMessages(context, messageList)
                    messageList.clear()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Chat types whose payloads never become history messages.
     */
    companion object {
        private val systemMessageTags: List<String> = listOf(
            "@einvite?", "@ejoin?", "@eremove?", "@ermmgr?", "@gchange?",
            "@gauth?", "@ginvite?", "@read?", "@auth?", "@cremove?"
        )
    }
}
