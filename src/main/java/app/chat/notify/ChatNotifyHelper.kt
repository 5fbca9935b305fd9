/*
 * Static helpers for the chat layer: they store incoming and local system messages, build preview
 * and notification text, resolve display names and room titles, and pass outgoing or forwarded
 * media to the file and task senders. Incoming push batches go through processMessageBatch. It
 * finds the sender's room with getOrCreateChatRoom, stores each text through MessageManager and,
 * after the last one, broadcasts list and room updates. Preview text comes from
 * getMessagePreviewText, which hands VoIP strings to getVoipDisplayText and other text to
 * stripAuthTags. The only shared in-memory state is LOCK, which serializes the creation of enter
 * messages; mute, block and quota values live in the preference stores. Many methods catch and
 * drop their own exceptions, so a failure shows up only as a missing or default result.
 */
package app.chat.notify

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager
import app.chat.BinaryField
import app.chat.CelebrityField
import app.chat.ChatRoom
import app.chat.Member
import app.chat.Message2
import app.chat.MessageAttachment
import app.chat.RoomFlagUpdate as SenderInfo
import app.chat.image.MessageManager as ChatTaskManager
import app.notification.NotificationHelper
import app.chat.image.GiftSendTask
import app.chat.image.SendTask
import util.ListUtils
import files.FileUtils
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.preference.FansPreferences
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.chatroom.component.vo.BulletinObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.GroupInviteObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.InfoPushObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.VoipObject
import com.ixvinix.talrenor.ui.group.component.GroupObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList
import java.util.Locale
import app.util.PrefEdits

object ChatNotifyHelper {
    /**
     * Monitor held by sendEnterMessages, sendEnterMessage and dispatchGroupMessage while they
     * create local enter messages, so those writes never run at the same time.
     */
    @JvmField
    val LOCK = Any()

    // 全局设置/取消勿扰
    @JvmStatic
    fun applyMuteToRooms(context: Context, flag: String?, isFans: Boolean) {
        // Only the non-fans room list is walked; isFans then picks which of those rooms are
        // touched.
        var chatRooms: List<ChatRoom>? = null
        chatRooms = ChatRoomManager.getInstance().getNonFansChatRooms(context)
        // A null or empty list ends the call here, so the badge broadcast below is not sent
        // either.
        if (chatRooms != null && !chatRooms.isEmpty()) {
            // With isFans, rooms that have a userId are updated and the blocked flag is keyed by
            // that userId; otherwise rooms without a userId are updated and the flag is keyed by
            // groupId.
            if (isFans) {
                for (chatRoom in chatRooms) {
                    if (chatRoom.hasUserId()) {
                        AppPreferences2.setPushBlocked(chatRoom.userId, flag)
                        // The raw flag string is stored as the blocked value, while the badge is
                        // muted only for exactly "Y"; any other flag, null included, unmutes it.
                        ChatBadgeCountUtils.setMuted(chatRoom.id, if ("Y" == flag) true else false)
                    }
                }
            } else {
                for (chatRoom in chatRooms) {
                    if (!chatRoom.hasUserId()) {
                        AppPreferences2.setPushBlocked(chatRoom.groupId, flag)
                        ChatBadgeCountUtils.setMuted(chatRoom.id, if ("Y" == flag) true else false)
                    }
                }
            }
            // 是否允許在勿擾模式下更新未閱總數
            val isEnabledBadgeUpdateOnSilent =
                MenuPreferences.getInstance(context).preferences.getBoolean(
                    "ENABLE_BADGE_UPDATE_ON_SILENT", true
                )
            // The setting defaults to true when unset, so the broadcast is sent only after it has
            // been explicitly turned off.
            if (!isEnabledBadgeUpdateOnSilent) {
                AppUtils.broadcastFriendsCode(
                    context, true, 102, 0
                )
            }
        }
    }

    @JvmStatic
    fun setFansBlockPush(context: Context, userId: String?, flag: Boolean) {
        ChatRoomManager.getInstance()
        // Each fans room of userId gets its own BLOCKPUSH_<roomId> boolean; a null or empty id
        // list writes nothing.
        val chatRoomIdList = ChatRoomDao.getInstance().getFansChatRoomIdList(context, userId)
        if (chatRoomIdList != null && !chatRoomIdList.isEmpty()) {
            for (roomId in chatRoomIdList) {
                val fansPreferences = FansPreferences.getInstance(context)
                // Every room opens and applies its own editor; apply writes asynchronously, so the
                // values may not be on disk yet when the method returns.
                val editor: SharedPreferences.Editor = fansPreferences.preferences.edit()
                editor.putBoolean("BLOCKPUSH_$roomId", flag)
                editor.apply()
            }
        }
    }

    /**
     * A service account's welcome: fields[0] is its user id and fields[1] the text, stored in the
     * account's chat room as a message received from it (named and addressed as given).
     */
    @JvmStatic
    fun showCelebrityWelcome(context: Context, fields: Array<String>, displayName: String?, innerIp: String?, domainIp: String?) {
        val userId = fields[0]
        // When no room can be found or created, the call returns without storing anything; fields
        // needs at least two entries, or the array access throws out of the method.
        val chatRoom = ChatRoomManager.getInstance().findOrCreateRoom(context, Member.celebrityKey(userId), displayName) ?: return
        // This one send time is recorded in the SenderInfo of the stored welcome message.
        val sendTime = AppUtils.getTcpSendTime()
        MessageManager.getInstance().insertMessage(
            context, AppUtils.generateMessageId(3, null), "", "", Member.buildMemberKey(userId, displayName, innerIp, domainIp),
            chatRoom.buildRoomName(context), fields[1], 0, null, chatRoom, null, null, null, null, null, null,
            BinaryField(false, false, "N", "N", "N", false, "N", false, false),
            SenderInfo(displayName, sendTime, chatRoom.id, userId, AppPreferences2.getUserId()),
            MessageAttachment(null, null, null, null, null, 0),
            CelebrityField(null, null, null, null)
        )
    }

    /**
     * Takes down the notifications of the enterprise accounts in ids ("@"-separated), whose
     * chats are left when the accounts change.
     */
    @JvmStatic
    fun clearEnterpriseNotify(context: Context, ids: String?) {
        if (TextUtils.isEmpty(ids)) {
            return
        }
        // split keeps empty pieces, so "a@@b" yields "a", "" and "b", and the check below skips
        // the empty one; "@a@" clears only "a".
        for (id in ids!!.split("@")) {
            if (id.isNotEmpty()) {
                NotificationHelper.getInstance().clearNotificationsFor(context, Member.celebrityKey(id))
            }
        }
    }

    // 群组进群发送系统消息
    @JvmStatic
    fun sendEnterMessages(context: Context, chatRoom: ChatRoom?) {
        // A null room is ignored, and one-to-one rooms (with a userId) get no enter or leave
        // messages.
        if (chatRoom == null) {
            return
        }
        // 自然人聊天不处理进群和出群信息
        if (chatRoom.hasUserId()) {
            return
        }
        var messageId: String
        var memberName: String
        // The whole loop runs under LOCK, so one batch of enter messages is not interleaved with
        // the other enter-message writers.
        synchronized(LOCK) {
            // 进群时, 将群里面的所有成员各发一则enter消息
            for (i in 0 until chatRoom.memberCount) {
                val userId = chatRoom.getMemberId(i)
                // 自己不记入
                if (AppPreferences2.getUserId() == userId) {
                    continue
                }

                // Each member takes a fresh send time and message id inside the loop, so the
                // messages of one batch can carry different times.
                val sendTime = AppUtils.getTcpSendTime()
                val member =
                    MemberManager.getInstance().getMemberByUserId2(context, userId)
                // An unknown member still gets its message, only with an empty name.
                memberName = ""
                if (member != null) {
                    memberName = member.displayName
                }
                messageId =
                    AppUtils.generateMessageId(3, null)
                // The type embeds the member id, e.g. user "u1" gives "IS_ENTERu1".
                val type = "IS_ENTER$userId"
                // 新增本地消息
                MessageManager.getInstance().createLocalMessage(
                    context, chatRoom, messageId, type, memberName, sendTime
                )
            }
        }
    }

    // 朋友聊天进群发送系统消息
    @JvmStatic
    fun sendEnterMessage(context: Context, chatRoom: ChatRoom?, userId: String?, date: String?) {
        if (chatRoom == null) {
            return
        }

        // 自然人聊天不处理进群和出群信息
        if (chatRoom.hasUserId()) {
            return
        }
        var messageId: String
        var memberName: String
        synchronized(LOCK) {
            // Unlike sendEnterMessages, the current user is not skipped and the caller's date is
            // stored as the send time instead of a fresh one.
            messageId =
                AppUtils.generateMessageId(3, null)
            val member =
                MemberManager.getInstance().getMemberByUserId2(context, userId)
            memberName = ""
            if (member != null) {
                memberName = member.displayName
            }
            val type = "IS_ENTER$userId"
            // 新增本地消息
            MessageManager.getInstance().createLocalMessage(
                context, chatRoom, messageId, type, memberName, date
            )
        }
    }

    // 发送进群系统消息
    @JvmStatic
    fun dispatchGroupMessage(
        context: Context, chatRoom: ChatRoom, group: GroupObject?,
        type: String?, userId: String?, sendTime: String?
    ) {
        // One-to-one rooms are skipped, as in the other enter-message writers.
        if (chatRoom.hasUserId()) {
            return
        }
        synchronized(LOCK) {
            // Both userId and type must be non-empty, or nothing is stored.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(type)) {
                var memberName = ""
                val member: Member? = MemberManager.getInstance().getMemberByUserId2(
                    context, userId
                )
                if (member != null) {
                    memberName = member.displayName
                    // group must be non-null whenever the member is found, or the !! throws out of
                    // the method; a group with an enterprise account gets the enterprise-specific
                    // member name.
                    if (!TextUtils.isEmpty(group!!.enterpriseAccount)) {
                        memberName = member.getDisplayNameFor(group.enterpriseAccount)
                    }
                }
                // When the room's last message is the dismissal marker, it is cleared with nulls
                // before the enter message is stored.
                if ("group_dismiss_last_msg" == chatRoom.lastMsgStr) {
                    // 更新群组最后一则消息显示(群组解散)
                    ChatRoomManager.getInstance().updateLastMessageByRoomId(
                        context, chatRoom.id, null, null
                    )
                }
                // The caller's type goes into the message-id position and the stored type is
                // always IS_ENTER<userId>, whereas sendEnterMessage generates its own id.
                MessageManager.getInstance().createLocalMessage(
                    context, chatRoom, type, "IS_ENTER$userId", memberName, sendTime
                )
            }
        }
    }

    // 处理接收新消息
    @JvmStatic
    fun processMessageBatch(
        context: Context,
        dataArray: Array<String?>?,
        novaType: String?,
        novaaccountid: String?,
        avatar_url: String?
    ) {
        // dataArray layout: [0] sender userId, [1] message id, [2..] one message text per entry.
        // At least three entries are required. Any exception is logged, and a bad entry stops
        // the rest of the batch.
        try {
            if (dataArray == null || dataArray.size < 3) {
                return
            }

            val userId = dataArray[0]
            if (TextUtils.isEmpty(userId)) {
                return
            }

            // The id gets the TCP suffix and is parsed as a Long; a non-numeric result throws
            // NumberFormatException, which the catch below logs. The number is used only as the
            // string handed to SenderInfo.
            val messageId = AppUtils.appendTcpSuffix(dataArray[1]).toLong()

            // Data 0~1必须有值, 2~N有可能没值
            val celebrityList: ArrayList<String?> = ArrayList(1)
            // The sender is passed both as userId and as the only celebrity id, so
            // getOrCreateChatRoom returns null when that member is not known locally, and then no
            // message is stored.
            celebrityList.add(userId)

            val chatRoom = getOrCreateChatRoom(
                context, "", "", userId, null, null, celebrityList
            )
            if (chatRoom != null) {
                var text: String
                for (j in 2 until dataArray.size) {
                    // A null entry throws here and ends the batch, with the error logged.
                    text = dataArray[j]!!
                    // 还原转义过的字符
                    text = text.replace("gggggg&&&&&&".toRegex(), ">")
                    text = text.replace("&&&&&&######".toRegex(), "@")
                    text = text.replace("######&&&&&&".toRegex(), ",")

                    var sticker = false
                    var content = ""
                    var bigPic = ""
                    var stickerMessageId = ""

                    // A sticker payload is '&'-separated: field 0 without its first 5 characters
                    // is the content, field 2 without 12 the large image, and field 3 without 11
                    // the sticker message id; field 1 is not read.
                    if (text.contains("&sticker=yes")) {
                        sticker = true
                        val tagArray = text.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        // Fewer than four fields returns from the whole method, so the later
                        // entries and the final broadcasts are skipped; a field shorter than its
                        // cut throws and is logged.
                        if (tagArray.size < 4) {
                            return
                        }
                        content = tagArray[0].substring(5)
                        bigPic = tagArray[2].substring(12)
                        stickerMessageId = tagArray[3].substring(11)
                    } else {
                        content = text
                    }

                    // 存入更新讯息
                    val txId =
                        AppUtils.generateMessageId(2, userId)
                    val from =
                        Member.buildMemberKey(userId, novaType, novaaccountid, avatar_url)
                    val date = ListUtils.getCurrentTimeString()
                    val to = Member.buildMemberKey(userId, novaType, novaaccountid, avatar_url)
                    // The unread count starts at the room's member count.
                    val unRead = chatRoom.memberCount

                    val caseId: String = ""
                    val groupId = "" + messageId
                    val phone: String = ""
                    val sendTime = AppUtils.getTcpSendTime()

                    val binaryField =
                        BinaryField(false, false, "N", "N", "N", sticker, "N", false, false)
                    val senderInfo = SenderInfo("", groupId, sendTime, phone, caseId)
                    val attachment = MessageAttachment(null, null, null, null, null, 0)
                    val celebrityField = CelebrityField(null, null, null, null)

                    // insertMessage returns the stored message, and its room id and txId feed the
                    // broadcast after the last entry.
                    val storedMessage = MessageManager.getInstance().insertMessage(
                        context, txId, "@chat?", "@read?", from, date, content, unRead, to, chatRoom,
                        null, bigPic, stickerMessageId, null,
                        null, null, binaryField, senderInfo, attachment, celebrityField
                    )

                    // Only the final entry triggers the broadcasts: a five-entry array stores
                    // texts 2, 3 and 4 and notifies after storing 4.
                    if (j == dataArray.size - 1) {
                        // 最后一则讯息存入后通知界面更新
                        val roomId = storedMessage.chatRoomId
                        val msgTxId = storedMessage.txId
                        AppUtils.broadcastFriendsMessage(
                            context, roomId, msgTxId, true,
                            210, 32
                        )
                        AppUtils.notifyFriendsList(
                            context, 103, null, false
                        )
                        AppUtils.notifyFriendsList(
                            context, 203, chatRoom.id, false
                        )
                        return
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ChatNotifyHelper", "processMessageBatch failed", e)
        }
    }

    @JvmStatic
    fun saveViewAsImage(context: Context, view: View, fileName: String?): String? {
        // Returns the written JPEG path, or null when fileName is blank, the view capture yields
        // no bitmap, no file path is created, or any step throws.
        var path: String? = null
        var fos: FileOutputStream? = null
        var bmp: Bitmap? = null
        try {
            if (AppUtils.isBlank(fileName)) {
                return null
            }
            bmp = ChatMediaUtils.captureView(view)
            if (bmp != null) {
                path = FileUtils.createChatImageFile(context, fileName)
                if (!TextUtils.isEmpty(path)) {
                    fos = FileOutputStream(path)
                    // Written at quality 100 and flushed here; the stream is closed in finally.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                } else {
                    path = null
                }
            }
        } catch (e: Exception) {
            path = null
        } finally {
            // finally also runs on the early return for a blank name, when bmp is still null; on
            // every other path the bitmap is recycled after writing.
            ImageFileUtil.recycleBitmap(bmp)
            try {
                fos?.close()
            } catch (e: IOException) {
            }
        }
        return path
    }

    @JvmStatic
    fun getOrCreateChatRoom(
        context: Context?,
        groupId: String?,
        roomName: String?,
        userId: String?,
        notify: String?,
        enterpriseAccount: String?,
        celebrityList: ArrayList<String?>?
    ): ChatRoom? {
        var chatRoom: ChatRoom? = null
        var member: Member?
        val members: MutableList<Member?> = LinkedList<Member?>()
        // Celebrity ids that don't resolve to a member are dropped without notice.
        if (celebrityList != null) {
            for (celebrityId in celebrityList) {
                member = MemberManager.getInstance().getMemberByUserId2(context, celebrityId)
                if (member != null) {
                    members.add(member)
                }
            }
        }
        // With a userId, at least one resolved member is required; without one, createRoom is
        // called even with an empty member list.
        if (!TextUtils.isEmpty(userId) && members.isEmpty()) {
            return null
        }
        chatRoom = ChatRoomManager.getInstance().createRoom(
            context, groupId, roomName, userId, notify, enterpriseAccount, members
        )
        return chatRoom
    }

    @JvmStatic
    fun registerChatRoom(context: Context, chatRoom: ChatRoom): Boolean {
        try {
            val celebrityList: ArrayList<String>
            val memberList = ArrayList<String?>()
            // Favorite rooms register fans push for the room's own userId; other rooms call
            // setPNInitial with an empty member list.
            if (chatRoom.isFavorite) {
                celebrityList = ArrayList<String>()
                celebrityList.add(chatRoom.userId)
                val returnCode = ServiceCircleApiProcessor.initFansPush(
                    context, chatRoom.avatarUrl, false, celebrityList
                )
                // A nonzero code or any exception returns false before the local room is touched.
                if (returnCode != 0) {
                    return false
                }
            } else {
                val returnCode =
                    ApiProcessor.setPNInitial(context, false, false, chatRoom, memberList)
                if (returnCode != 0) {
                    return false
                }
            }
        } catch (e: Exception) {
            return false
        }
        // Only after the remote call succeeds is the local room deleted and the list broadcast
        // sent.
        ChatRoomManager.getInstance().deleteRoomById(context, chatRoom.id)
        AppUtils.broadcastFriendsCode(
            context, true, 102, 0
        )
        return true
    }

    @JvmStatic
    fun removeChatRooms(context: Context?, userId: String?) {
        if (!TextUtils.isEmpty(userId)) {
            // Ids are '@'-separated with trailing empty pieces dropped; each id is looked up by
            // its celebrity key, and ids without a room are skipped.
            val userIdList = userId!!.split("@".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (id in userIdList) {
                val celebrityKey = Member.celebrityKey(id)
                val chatRoom = ChatRoomManager.getInstance().getRoomByUserId(context, celebrityKey)
                if (chatRoom != null) {
                    ChatRoomManager.getInstance().deleteRoomById(context, chatRoom.id)
                }
            }
        }
    }

    @JvmStatic
    fun sendMediaMessage(
        context: Context,
        chatRoom: ChatRoom,
        type: String?,
        path: String?,
        extraText: String?
    ) {
        try {
            val group = GroupManager.getInstance().getGroup(context, chatRoom.groupId)
            // Only "@image?", "@audio?" and "@location?" send anything; other types, and any
            // exception such as a null path reaching File(path), are dropped silently.
            if ("@image?" == type) {
                val imageList: MutableList<Uri?> = ArrayList<Uri?>()
                // The single path is wrapped as a file Uri in a one-element list to fit the
                // multi-image sender.
                imageList.add(Uri.fromFile(File(path)))
                FileUtils.sendImageMessage(context, chatRoom, group, imageList, true, null)
            } else if ("@audio?" == type) {
                FileUtils.sendAudioMessage(context, chatRoom, group, path, true, null)
            } else if ("@location?" == type) {
                FileUtils.sendLocationMessage(
                    context, chatRoom, group, path, extraText, true, null
                )
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun forwardMessage(context: Context, toChatRoom: ChatRoom, fromRoomId: String?, fwdVo: ForwardVo?) {
        try {
            if (fwdVo == null) {
                return
            }

            val fileName = fwdVo.fileName
            val messageId = fwdVo.messageId
            val type = fwdVo.type

            if ("@image?" == type) {
                // The source room must exist, or the !! throws and the outer catch drops the whole
                // forward.
                val fromRoom = ChatRoomManager.getInstance().getRoomById(context, fromRoomId)

                var fromMember: Member? = null
                if (!TextUtils.isEmpty(fromRoom!!.userId)) {
                    fromMember = MemberManager.getInstance().getMemberByUserId2(
                        context, fromRoom.userId
                    )
                }
                var filePath = ""
                // Images from a source member with a live celebrity are read through that user's
                // image file; all others are found by message id and file name.
                if (fromMember != null && fromMember.hasLiveCelebrity()) {
                    filePath = FileUtils.getUserImageFile(
                        context, fromMember.userId, messageId, fileName
                    )
                } else {
                    filePath = FileUtils.getImageFileByMessage(context, messageId, fileName)
                }
                sendMediaMessage(context, toChatRoom, "@image?", filePath, null)
            } else if ("@location?" == type) {
                // Location and audio files are first copied to a freshly created file, and it is
                // the copy's path that sendMediaMessage sends.
                val sourceFile = FileUtils.getLocationSourcePath(context, messageId)
                val destPath = FileUtils.createLocationFile(context)
                ImageFileUtil.copyFileToPath(destPath, sourceFile)
                sendMediaMessage(context, toChatRoom, "@location?", destPath, fwdVo.text)
            } else if ("@audio?" == type) {
                val sourceFile = FileUtils.getAudioSourcePath(context, messageId)
                val destPath = FileUtils.createAudioFile(context)
                ImageFileUtil.copyFileToPath(destPath, sourceFile)
                sendMediaMessage(context, toChatRoom, "@audio?", destPath, null)
            } else if ("@video?" == type || "@oriimage?" == type || "@file?" == type) {
                // The forward's key (its "to") is resolved for the destination room; fromGroup is
                // the destination room's group, despite its name.
                val fromGroup = GroupManager.getInstance().getGroup(context, toChatRoom.groupId)
                val filePath = FileUtils.getForwardFilePath(context, toChatRoom, fromGroup)
                val taskManager = ChatTaskManager.getInstance()
                // These types are queued on the task manager as a SendTask carrying the forward
                // itself, rather than going through sendMediaMessage.
                taskManager.executeTask(
                    null, SendTask(taskManager, fwdVo, context, toChatRoom.id, filePath)
                )
            } else {
                // Any other type is forwarded as plain text, to the member or to the group
                // depending on whether the destination room has a userId.
                val text = fwdVo.text
                try {
                    val isNaturalPerson = toChatRoom.hasUserId()
                    val group = GroupManager.getInstance().getGroup(context, toChatRoom.groupId)
                    // 发送讯息
                    if (isNaturalPerson) {
                        val member =
                            MemberManager.getInstance().getMemberByUserId2(context, toChatRoom.userId)
                        FileUtils.forwardToMember(context, toChatRoom, member, false, text, null, true, null)
                    } else {
                        FileUtils.forwardToGroup(context, toChatRoom, group, false, text, null, true, null)
                    }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun getVoipIconRes(message: String?): Int {
        try {
            // A null message throws on !! and gets the green icon from the catch.
            var voip = message!!
            // Everything from "@voip?" onward is cut off before matching.
            if ((voip).contains("@voip?")) {
                voip = message.substring(0, (voip).indexOf("@voip?"))
            }

            voip = (voip).lowercase(Locale.getDefault()) // 統一改成小寫
            // Each pattern check asks whether the lowercased pattern contains the lowercased
            // message: "{direction:receive}MissNotify@voip?x" becomes
            // "{direction:receive}missnotify", which is not inside the first pattern but matches
            // the second.
            if ("{direction:receive}Miss".lowercase(Locale.getDefault()).contains(voip)) {
                return R.drawable.icon_chat_voip_orange
            } else if (
                "{direction:receive}MissNotify".lowercase(Locale.getDefault()).contains(voip)
            ) {
                return R.drawable.icon_chat_voip_orange
            } else if (
                "{direction:receive}NSD".lowercase(Locale.getDefault()).contains(voip)
            ) {
                return R.drawable.icon_chat_voip_orange
            } else if ("{direction:send}Cancel".lowercase(Locale.getDefault()).contains(voip)) {
                return R.drawable.icon_chat_voip_orange
            } else if ("{direction:send}Busy".lowercase(Locale.getDefault()).contains(voip)) {
                return R.drawable.icon_chat_voip_orange
            } else if ("{direction:send}NRA".lowercase(Locale.getDefault()).contains(voip)) {
                return R.drawable.icon_chat_voip_orange
            } else if ("{direction:send}NORESPONSE".lowercase(Locale.getDefault())
                    .contains(voip)
            ) {
                return R.drawable.icon_chat_voip_orange
            } else if ((voip).contains("not allowed".lowercase(Locale.getDefault()))) {
                return R.drawable.icon_chat_voip_orange
            } else if ((voip).contains("only allowed".lowercase(Locale.getDefault()))) {
                return R.drawable.icon_chat_voip_orange
            } else {
                // Any message that matches no branch gets the green icon.
                return R.drawable.icon_chat_voip_green
            }
        } catch (e: Exception) {
            return R.drawable.icon_chat_voip_green
        }
    }

    @JvmStatic
    fun getVoipDisplayText(context: Context, message: String?, prefix: String?): String? {
        // Both values start as the message; a null message throws on !! below, and null is
        // returned.
        var voip = message
        var showText = message
        try {
            if ((showText)!!.contains("@voip?")) {
                voip = showText.substring(0, (showText).indexOf("@voip?"))
                showText = voip
            }

            // Same containment direction as getVoipIconRes, and order matters: a received message
            // that matches none of the three fixed endings falls through to the generic receive
            // branch.
            if ("{direction:receive}Miss".lowercase(Locale.getDefault())
                    .contains((voip)!!.lowercase(Locale.getDefault()))
            ) {
                showText = context.getString(R.string.call_miss_message)
            } else if ("{direction:receive}MissNotify".lowercase(Locale.getDefault())
                    .contains((voip).lowercase(Locale.getDefault()))
            ) {
                showText = context.getString(R.string.call_miss_notify_message)
            } else if ("{direction:receive}NSD".lowercase(Locale.getDefault())
                    .contains((voip).lowercase(Locale.getDefault()))
            ) {
                showText = context.getString(R.string.call_nsd_Message)
            } else if ((voip).lowercase(Locale.getDefault())
                    .contains("{direction:receive}".lowercase(Locale.getDefault()))
            ) { //並且結尾没有Miss, MissNotify or NSD
                // The text after the first '}' is shown, with prefix in front when given:
                // "{direction:receive}00:42" with prefix "P " gives "P 00:42".
                var fromNum = voip
                fromNum = fromNum.substring(fromNum.indexOf("}") + 1)
                if (prefix != null) {
                    fromNum = prefix + fromNum
                }
                showText = fromNum
            } else if ("{direction:send}Cancel".lowercase(Locale.getDefault())
                    .contains((voip).lowercase(Locale.getDefault()))
            ) {
                showText = context.getString(R.string.call_cancel_message)
            } else if ("{direction:send}Busy".lowercase(Locale.getDefault())
                    .contains((voip).lowercase(Locale.getDefault()))
            ) {
                showText = context.getString(R.string.call_busy_message)
            } else if ("{direction:send}NRA".lowercase(Locale.getDefault())
                    .contains((voip).lowercase(Locale.getDefault()))
            ) {
                showText = context.getString(R.string.call_nra_message)
            } else if ("{direction:send}NORESPONSE".lowercase(Locale.getDefault())
                    .contains((voip).lowercase(Locale.getDefault()))
            ) {
                showText = context.getString(R.string.call_no_response)
            } else if ((voip).lowercase(Locale.getDefault())
                    .contains("{direction:send}".lowercase(Locale.getDefault()))
            ) { //並且結尾没有Cancel, Busy, NRA or NORESPONSE
                // Same rule for sent calls: the text after the first '}', with prefix in front
                // when it is non-null.
                var toNum = voip
                toNum = toNum.substring(toNum.indexOf("}") + 1)
                if (prefix != null) {
                    toNum = prefix + toNum
                }
                showText = toNum
            }
        } catch (e: Exception) {
        }
        // An unmatched message comes back unchanged apart from the "@voip?" cut.
        return showText
    }

    @JvmStatic
    fun getMessagePreviewText(context: Context, message: Message2): String? {
        var showText: String?
        val bf = message.binaryField
        val previewText = message.promoteText
        // Stickers are answered before the type is read: the promote text when it isn't blank,
        // otherwise the generic sticker label.
        if (bf.isSticker) {
            if (!AppUtils.isBlank(previewText)) {
                return previewText
            } else {
                return context.resources.getString(R.string.inner_notify_sticker)
            }
        }

        val type = message.type
        if (type == "@chat?") {
            //Sticker也属于@chat?的一种
            if (bf.isSticker) {
                if (!AppUtils.isBlank(previewText)) {
                    return previewText
                } else {
                    return context.resources.getString(R.string.inner_notify_sticker)
                }
            }
            showText = message.text
        } else if (type == "@gchat?") {
            //Sticker也属于@gchat?的一种
            if (bf.isSticker) {
                if (!AppUtils.isBlank(previewText)) {
                    return previewText
                } else {
                    return context.resources.getString(R.string.inner_notify_sticker)
                }
            }
            showText = message.text
        } else if (type == "@image?") {
            // An image whose binary is not available gets the photo label; an available one gets
            // the letter label.
            if (!message.isBinaryAvailable()) {
                showText = context.getString(R.string.inner_notify_photo)
            } else {
                showText = context.getString(R.string.inner_notify_letter)
            }
        } else if (type == "@oriimage?") {
            showText = context.getString(R.string.inner_notify_photo)
        } else if (type == "@location?") {
            showText = context.getString(R.string.inner_notify_location)
        } else if (type == "@audio?") {
            showText = context.getString(R.string.inner_notify_voice)
        } else if (type == "@gift?"
        ) {
            showText = context.getString(R.string.inner_notify_gift)
        } else if (type == "@video?") {
            showText = context.getString(R.string.inner_notify_video)
        } else if (type == "@file?") {
            showText = context.getString(R.string.inner_notify_file)
        } else if (type == "@gbulletin" || type == "@bulletin"
        ) {
            showText = message.text
            // For bulletins, "add" and "edit" map to labels, any other action is shown as is, and
            // text that doesn't parse gets the post label.
            val bulletinObject = BulletinObject.parserMsgText(showText ?: "")
            if (bulletinObject != null) {
                val btAction = bulletinObject.action
                if ("add" == btAction) {
                    showText = context.getString(R.string.bulletin_chat_post)
                } else if ("edit" == btAction) {
                    showText = context.getString(R.string.bulletin_chat_edit)
                } else {
                    showText = btAction
                }
            } else {
                showText = context.getString(R.string.bulletin_chat_post)
            }
        } else if (type == "@voip?"
        ) {
            showText = message.text
            // VoIP text is unwrapped through VoipObject first; if parsing fails, the raw text is
            // kept.
            val voipObject = VoipObject.parserMsgText(showText)
            if (voipObject != null) {
                showText = getVoipDisplayText(
                    context, voipObject.text, context.getString(R.string.call_duration_message)
                )
            }
        } else if (type == "@vccall?") {
            // @vccall? text goes straight to getVoipDisplayText with the duration prefix.
            showText = message.text
            showText = getVoipDisplayText(
                context, showText, context.getString(R.string.call_duration_message)
            )
        } else if (type == "@vcinvite?" || type == "@rcinvite?"
        ) {
            showText = context.getString(R.string.vc_notification)
        } else if (type == "@vcchange?" || type == "@rcchange?" || type == "@meetchange?"
        ) {
            showText = context.getString(R.string.vc_cancel)
        } else if (type == "@meet?") {
            showText = context.getString(R.string.meetNotification)
        } else if (type == "@redenv?") {
            showText = context.getString(R.string.inner_notify_red_envlope)
        } else if (type == "@msgbox?"
        ) {
            showText = message.text
            // Info pushes show their parsed text, or the raw text when parsing fails.
            val infoPushObject = InfoPushObject.parseTextToInfoPushObject(showText)
            if (infoPushObject != null) {
                showText = infoPushObject.text
            }
        } else if (type == "@ginvite?") {
            showText = message.text
            // Group invites show their display text, or the raw text when parsing fails.
            val groupInviteObject = GroupInviteObject.parserMsgText(showText ?: "")
            if (groupInviteObject != null) {
                showText = groupInviteObject.displayText
            }
        } else if (type == "@qnr?" || type == "@casefunction?"
        ) {
            showText = context.getString(R.string.inner_notify_qnr)
        } else if (type == "@einvite?") {
            showText = context.getString(R.string.enterprise_invite_text)
        } else {
            // 其他类型移除系统消息的标记
            showText = stripAuthTags(message.text)
        }
        return showText
    }

    @JvmStatic
    fun stripAuthTags(text: String?): String? {
        var showText = text
        try {
            // The markers are tried in a fixed order, each on the result of the previous one, and
            // a marker cuts the text only when something precedes it: "hi@gchange?x" becomes "hi",
            // while "@gchange?x" stays as it is.
            var array = if (!TextUtils.isEmpty(
                    showText
                )
            ) showText!!.split("@gauth?".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray() else null
            if (array != null && array.size > 1 && !TextUtils.isEmpty(array[0])) {
                showText = array[0]
            }
            array = if (!TextUtils.isEmpty(
                    showText
                )
            ) showText!!.split("@gchange?".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray() else null
            if (array != null && array.size > 1 && !TextUtils.isEmpty(array[0])) {
                showText = array[0]
            }
            array = if (!TextUtils.isEmpty(
                    showText
                )
            ) showText!!.split("@redenvch?".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray() else null
            if (array != null && array.size > 1 && !TextUtils.isEmpty(array[0])) {
                showText = array[0]
            }
            array = if (!TextUtils.isEmpty(
                    showText
                )
            ) showText!!.split("@transfer?".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray() else null
            if (array != null && array.size > 1 && !TextUtils.isEmpty(array[0])) {
                showText = array[0]
            }

            array = if (!TextUtils.isEmpty(
                    showText
                )
            ) showText!!.split("@transch?".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray() else null
            if (array != null && array.size > 1 && !TextUtils.isEmpty(array[0])) {
                showText = array[0]
            }

        } catch (e: Exception) {
        }
        // Null or empty text comes back unchanged; after an exception, whatever had been cut so
        // far is returned.
        return showText
    }

    @JvmStatic
    fun parseParamMap(text: String?): HashMap<String?, String?> {
        // "pbx-call-type,PBX-TO-Mobile@pbx-call-number,123" gives two entries. Sections without a
        // comma are skipped, only the first two comma pieces are used, and a later duplicate key
        // overwrites an earlier one. Null text, or a section like "key,", throws.
        val paramMap = HashMap<String?, String?>()
        val texts = text!!.split("@".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (section in texts) {
            if (!TextUtils.isEmpty(section) && section.contains(",")) {
                val array = section.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                paramMap[array[0]] = array[1]
            }
        }
        return paramMap
    }

    @JvmStatic
    fun getGroupNameOrDefault(
        context: Context,
        groupId: String?,
        isFavorite: Boolean,
        groupNameExist: Boolean,
        timeSpecial: Boolean
    ): String? {
        var gname: String? = ""
        // With a group id, the group's own name is looked up only when groupNameExist is false and
        // timeSpecial is true, and the generic group label is used otherwise or when the group is
        // missing. Without one, favorite rooms get the fans label and all others "".
        if (!TextUtils.isEmpty(groupId)) {
            gname = if (groupNameExist || !timeSpecial) {
                context.resources.getString(R.string.pushGroupChat)
            } else {
                val group = GroupManager.getInstance().getGroup(context, groupId)
                if (group != null) {
                    group.groupName
                } else {
                    context.resources.getString(R.string.pushGroupChat)
                }
            }
        } else if (isFavorite) {
            gname = context.resources.getString(R.string.fans_chat_room)
        }
        return gname
    }

    @JvmStatic
    fun getSenderDisplayName(
        context: Context,
        senderId: String?,
        senderName: String?,
        groupId: String?,
        isGroup: Boolean,
        hasUserId: Boolean
    ): String? {
        var displayName = senderName
        val isSender = AppPreferences2.getUserId() == senderId
        // A member name is looked up only for a one-to-one room not sent by the current user;
        // every other case, groups and own messages included, returns the generic
        // MessagePlusMessage string.
        if (!isGroup && hasUserId && !isSender) {
            // 显示成员名称
            var member: Member? = MemberManager.getInstance().getMemberByUserId2(context, senderId)
            if (member != null) {
                displayName = member.displayName
                // When a group id is given and that group has an enterprise account, the
                // enterprise-specific member name replaces the plain one.
                if (!TextUtils.isEmpty(groupId)) {
                    val group = GroupManager.getInstance().getGroup(context, groupId)
                    if (group != null && !TextUtils.isEmpty(
                            group.enterpriseAccount
                        )
                    ) {
                        displayName = member.getDisplayNameFor(group.enterpriseAccount)
                    }
                }
            }
            // A blank resolved name, or an unknown member, falls back to senderName.
            if (!AppUtils.isBlank(displayName)) {
                return displayName
            }
        } else {
            return context.getString(R.string.MessagePlusMessage)
        }
        return senderName
    }

    @JvmStatic
    fun getChatRoomTitle(context: Context, chatRoom: ChatRoom?): String? {
        var chatName = ""
        if (chatRoom == null) {
            return chatName
        }
        try {
            // 聊天名称不为空时, 就以聊天名为显示
            if (!AppUtils.isBlank(chatRoom.roomName)) {
                chatName = chatRoom.roomName
            } else {
                // A room without a userId and with zero members shows the no-member text; an
                // exception leaves whatever name was already set, empty by default.
                if (!chatRoom.hasUserId() && chatRoom.memberCount == 0) {
                    chatName = context.resources.getString(R.string.noMember)
                } else {
                    chatName = chatRoom.getDisplayName()
                }
            }
        } catch (e: Exception) {
        }
        return chatName
    }

    /**
     * 取得 VoIP 顯示名稱以及 number
     *
     * @param voipObject VoIP Object
     * @return key為顯示名稱, value為號碼
     */
    @JvmStatic
    fun getVoipCallerInfo(
        context: Context,
        voipObject: VoipObject,
        from: Boolean,
        isShowExtensionPrefix: Boolean
    ): Pair<String?, String?> {
        try {
            // CPBX and FreeSwitch calls use the object's address directly; other calls parse the
            // PBX info of the from or to side.
            if (voipObject.isCPBX || voipObject.isFreeSwitch) {
                var number = voipObject.address
                var showName: String? = null

                // 不論顯隱皆顯示 Anonymous
                if ("ANONYMOUS".equals(number, ignoreCase = true)) {
                    // Anonymous callers get the label and a null number, whatever the prefix flag
                    // says.
                    showName = context.getString(R.string.voip_anonymous)
                    return Pair<String?, String?>(showName, null)
                }

                // With isShowExtensionPrefix true the name is the bare number; with it false, the
                // extension label goes in front. A null number throws there and ends in ("",
                // null).
                if (isShowExtensionPrefix) {
                    showName = number
                    return Pair<String?, String?>(showName, number)
                } else {
                    showName = (context.getString(R.string.exension)
                            + number!!)
                    return Pair<String?, String?>(showName, number)
                }
            } else {
                var pbxInfo: HashMap<String?, String?>? = null
                if (from) {
                    // from picks fromPbxInfo, otherwise toPbxInfo; a null or malformed info string
                    // throws in parseParamMap and ends in ("", null).
                    pbxInfo = parseParamMap(voipObject.fromPbxInfo)
                } else {
                    pbxInfo = parseParamMap(voipObject.toPbxInfo)
                }

                // Without a pbx-call-type key the result is ("", null).
                var calledType = pbxInfo["pbx-call-type"]
                if (calledType != null) {
                    var number = pbxInfo["pbx-call-number"]
                    if (number == null) {
                        number = ""
                    }
                    var showName: String? = null

                    // 不論顯隱皆顯示 Anonymous
                    if ("ANONYMOUS".equals(number, ignoreCase = true)) {
                        // An anonymous number is replaced by the anonymous label, which then
                        // serves as both name and number below.
                        number = context.getString(R.string.voip_anonymous)
                    }

                    // Only mobile-to-PBX and PBX-to-mobile calls get the extension label; all
                    // other call types return the number as both name and number.
                    if (calledType.equals("Mobile-TO-PBX", ignoreCase = true) || calledType.equals(
                            "PBX-TO-Mobile", ignoreCase = true
                        )
                    ) {
                        if (isShowExtensionPrefix) {
                            val callPrefix = pbxInfo["pbx-call-prefix"]
                            // A prefix other than "none" is put before the number: prefix "9" and
                            // number "100" give number "9100", shown with the extension label in
                            // front.
                            if (callPrefix != null && "none" != callPrefix) {
                                number = callPrefix + number
                                showName = (context.getString(R.string.exension)
                                        + number)
                                return Pair<String?, String?>(showName, number)
                            } else {
                                showName = (context.getString(R.string.exension)
                                        + number)
                                return Pair<String?, String?>(showName, number)
                            }
                        } else {
                            showName = (context.getString(R.string.exension)
                                    + number)
                            return Pair<String?, String?>(showName, number)
                        }
                    }
                    return Pair<String?, String?>(number, number)
                }
                return Pair<String?, String?>("", null)
            }
        } catch (e: Exception) {
            return Pair<String?, String?>("", null)
        }
    }

    @JvmStatic
    fun isPushBlocked(context: Context?, chatRoom: ChatRoom?): Boolean {
        val userId: String?
        userId = chatRoom?.userId
        var isBlocked = false
        // Only a one-to-one room with a non-empty userId can be blocked, and only when that user
        // is a special member; a null room gives false.
        if (chatRoom != null && chatRoom.hasUserId() && !TextUtils.isEmpty(
                userId
            )
        ) {
            isBlocked = MemberManager.getInstance().isSpecialMember(context, userId)
        }
        return isBlocked
    }

    @JvmStatic
    fun isSystemMessageType(type: String?): Boolean {
        // True for exactly these eight type strings; "@recall" is matched without a trailing '?'.
        return ("@gchange?" == type
                || "@vccall?" == type
                || "@vcchange?" == type || "@rcchange?" == type
                || "@meetchange?" == type
                || "@redenvch?" == type
                || "@transch?" == type || "@recall" == type)
    }

    // 检查名人聊天室的管理者额度
    @JvmStatic
    fun checkManagerQuota(context: Context, chatRoom: ChatRoom): Boolean {
        try {
            // Only celebrity rooms are checked, and the celebrity is taken to be the member at
            // index 0.
            if (chatRoom.isCelebrityUser()) {
                val celebrityUserId = chatRoom.getMemberId(0)
                if (celebrityUserId == null) {
                    return false
                }
                val count =
                    CelebrityPreferences.getInstance(context).preferences
                        .getInt("CELEBRITY_MANAGER_QUOTA_COUNT_$celebrityUserId", 0)
                // A missing quota key reads as 0, so an unset quota counts as used up and returns
                // true.
                if (count <= 0) {
                    // 超出限制时通知显示讯息
                    val info =
                        CelebrityPreferences.getInstance(context).preferences
                            .getString("CELEBRITY_MANAGER_QUOTA_INFO_$celebrityUserId", null)
                    val text: String?
                    if (TextUtils.isEmpty(info)) {
                        text = context.getString(R.string.overManagerQuota)
                    } else {
                        text = info
                    }
                    AppUtils.notifyFriendsList(
                        context, 201, text, false
                    )
                    return true
                }
            }
        } catch (e: Exception) {
        }
        // false covers non-celebrity rooms, a remaining quota and any exception.
        return false
    }

    // 保存粉专聊天室的处理类型
    @JvmStatic
    fun saveFansChatRoomType(
        context: Context, fansUserId: String?, date: String?, processType: String?
    ) {
        // Both values are required, and date must have at least 8 characters or substring throws,
        // uncaught here. A 14-character date keeps its first 8, so calls sharing those 8
        // characters share one key and the later processType overwrites the earlier.
        if (!TextUtils.isEmpty(fansUserId) && !TextUtils.isEmpty(date)) {
            // 只取日期的前8码
            val dateTmp = date!!.substring(0, 8)
            val fansRoomUserIdWithDate = Member.fansKey(fansUserId, dateTmp)
            PrefEdits.putString(
                ChatRoomPreferences.getInstance(context).preferences,
                "fans_chat_room_process_type_$fansRoomUserIdWithDate",
                processType
            )
            // Listeners are notified with the same combined key that was just written.
            AppUtils.notifyFriendsList(
                context, 220,
                fansRoomUserIdWithDate,
                true
            )
        }
    }

    /**
     * @param activity fragment所属的activity
     * @param chatRoomId chat room Id
     * @param causeCode 为null时以空字串代替
     */
    @JvmStatic
    fun updateChatRoomRemote(
        activity: FragmentActivity,
        userId: String?,
        chatRoomId: String?, category: String?, message: String?, imageUrl: String?, causeCode: String?
    ) {
        try {
            val realCauseCode = causeCode ?: ""
            // member is the display key of the known member, or null when userId is unknown; the
            // task is queued either way.
            val member =
                MemberManager.getInstance().getMemberByUserId2(activity, userId)?.toDisplayKey()
            try {
                val taskManager = ChatTaskManager.getInstance()
                taskManager.executeTask(
                    null,
                    GiftSendTask(
                        taskManager, chatRoomId, category,
                        message, imageUrl, realCauseCode, member, activity
                    )
                )
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
    }

    // 依聊天对象类型发送文字讯息
    @JvmStatic
    fun sendRoomMessage(context: Context, toRoom: ChatRoom?, password: String?) {
        try {
            // A null toRoom throws on !! and is swallowed, so nothing is sent; otherwise the text
            // goes to the member or the group like forwardMessage's text branch, but with false
            // where that branch passes true.
            val isNaturalPerson = toRoom!!.hasUserId()
            val group = GroupManager.getInstance().getGroup(context, toRoom.groupId)
            if (isNaturalPerson) {
                val member =
                    MemberManager.getInstance().getMemberByUserId2(context, toRoom.userId)
                FileUtils.forwardToMember(context, toRoom, member, false, password, null, false, null)
            } else {
                FileUtils.forwardToGroup(context, toRoom, group, false, password, null, false, null)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun sendMediaByType(
        context: Context,
        mediaType: String?,
        chatRoom: ChatRoom,
        imageUri: Uri?,
        fromTuner: Boolean,
        text: String?
    ) {
        try {
            val group = GroupManager.getInstance().getGroup(context, chatRoom.groupId)
            if ("@image?" == mediaType) {
                val imageList: MutableList<Uri?> = ArrayList<Uri?>()
                imageList.add(imageUri)
                // Images with fromTuner go through the compressed sender at 90 and lose the text;
                // other images keep it.
                if (fromTuner) {
                    FileUtils.sendCompressedImageMessage(context, chatRoom, group, imageList, 90, null)
                } else {
                    FileUtils.sendImageMessage(context, chatRoom, group, imageList, false, text)
                }
            } else if ("@oriimage?" == mediaType) {
                val imageList: MutableList<Uri?> = ArrayList<Uri?>()
                imageList.add(imageUri)
                FileUtils.sendOriginalImageMessage(context, chatRoom, group, imageList, text)
            } else if ("@file?" == mediaType) {
                // Files keep the text, video passes null instead, and unknown media types send
                // nothing.
                FileUtils.sendFileMessage(context, chatRoom, group, imageUri, text)
            } else if ("@video?" == mediaType) {
                FileUtils.sendVideoMessage(context, chatRoom, group, imageUri, true, null)
            }
        } catch (e: Exception) {
        }
    }
}
