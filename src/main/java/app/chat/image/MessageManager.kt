/*
 * Runs the chat link to the server and stores the messages that pass over it, holding the socket
 * thread, the send and upload worker threads, the thread pools, the map of messages awaiting a
 * server reply and the map of cancellable tasks. A raw server line enters handleMessage, or
 * handleMultiMessage for a batch, and is parsed into an OutgoingMessage. That message passes
 * through the bulletinCache filters and a payload handler, then goes to handleReceivedMessage or
 * handleSentMessage. Both find or create the chat room and store the message through
 * processRoomMessage, which can also post a notification. An outgoing message goes through
 * dispatchMessage, is recorded in pendingMessages and is queued to the send worker only while the
 * network is up and the login is accepted; otherwise it is marked failed. Calls must come in
 * order: startConnection starts the threads, login sends the login message, and
 * onReceiveAcceptMessage sets DynamicData.isLoginDs and stores the session id.
 */
package app.chat.image

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.perf.metrics.Trace
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import app.server.command.ServerCommandHandler
import com.ixvinix.talrenor.dao.ext.MultiMsgDao
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.dao.main.PendingTolistMessageDao
import com.ixvinix.talrenor.dao.main.ReadMessageDao
import com.ixvinix.talrenor.dbinfo.gift.SendGift
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.TcpWorker
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.ChatRoomPreferences as ChatPreference
import com.ixvinix.talrenor.preference.FansPreferences as FansPreference
import com.ixvinix.talrenor.preference.PushPreferences as NotificationPreference
import com.ixvinix.talrenor.preference.AppPreferences2 as UserPreference
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaUploadVO
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrObject
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.state.LoginTrigger
import com.ixvinix.talrenor.utils.parser.MemberParser
import com.ixvinix.talrenor.utils.parser.MessageParser as TcpParser
import app.chat.ChatRoom
import app.chat.Member
import app.chat.BinaryField
import app.chat.CelebrityField
import app.chat.MessageAttachment
import app.chat.Message2 as MessageBox
import app.chat.RoomFlagUpdate as SenderInfo
import app.chat.util.ChatRoomUtils
import app.chat.notify.ChatNotifyHelper
import app.account.OpenGraphManager
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager as MessageDataManager
import app.account.PendingMessageManager
import app.account.VideoCallMessageHandler as ReadMessageManager
import app.chat.session.BulletinCache
import app.filter.SearchFilter
import message.handler.MessageDispatchHandler
import message.handler.SystemMessageHandler
import app.notify.NotifyTimer
import app.notification.NotificationHelper
import app.webrtc.listener.OneShotTaskThread as NotificationResetThread
import app.util.AppUtils
import callbacks.PermissionRequester
import app.ads.ChatRoomAdsManager
import files.FileUtils
import util.ListUtils
import app.account.VideoCallMessageHandler
import app.chat2.ChatDispatcher
import database.DatabaseManager as MultiMsgTracker
import message.query.SwitchQueryBuilder
import message.query.PayloadQueryBuilder
import message.query.ReadReceiptQueryBuilder
import message.query.TimestampQueryBuilder
import java.io.File
import java.util.Enumeration
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.regex.Pattern
import app.chat.image.TcpObject as OutgoingMessage

class MessageManager {

    /** Reference to the currently active chat room fragment. */
    @JvmField
    var chatRoomFragment: ChatRoomFragment? = null
    /**
     * Firebase Performance trace. It is stopped and cleared by disconnect, or by the first accept
     * reply that onReceiveAcceptMessage handles.
     */
    @JvmField
    var networkTrace: Trace? = null
    /** Socket thread that talks to the chat server. */
    @JvmField
    var receiverThread: TcpWorker? = null
    /** Worker thread that drains the outgoing message queue. */
    @JvmField
    var sendWorker: PortConfig? = null
    /** Worker thread that drains the file upload queue. */
    @JvmField
    var uploadWorker: PortConfig? = null
    /** Messages waiting for a reply from the server, keyed by message id. */
    @JvmField
    val pendingMessages = ConcurrentHashMap<String, OutgoingMessage>()
    /** Submitted tasks that may still be cancelled, keyed by task id. */
    @JvmField
    val futures = ConcurrentHashMap<String, Future<*>>()
    @JvmField
    val largePool: ExecutorService = Executors.newFixedThreadPool(10)
    @JvmField
    val smallPool: ExecutorService = Executors.newFixedThreadPool(5)
    /**
     * Ten-thread pool that runs the work given to executeTask, such as the read-receipt task
     * started by sendRoomRead.
     */
    @JvmField
    val defaultPool: ExecutorService = Executors.newFixedThreadPool(10)
    /**
     * Runs the tasks of executeSerialTask one at a time, in the order they were submitted.
     */
    @JvmField
    val serialExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /** Timer for monitoring the login reply timeout. */
    @JvmField
    var loginTimer: NotifyTimer? = null
    /**
     * Cancelled at the start of every login and again by disconnect.
     */
    @JvmField
    var heartbeatTimer: NotifyTimer? = null
    /**
     * Held by addGroupMembers while it reads the blocked user ids and filters the candidate
     * members.
     */
    @JvmField
    val sessionLock = Any()
    @JvmField
    val queueLock = Any()
    /**
     * Sent as the action of each login message. login turns "11" back into "1" when the app is in
     * the foreground.
     */
    @JvmField
    var loginState: String = "1"
    /** Message types whose acknowledgements are stored as sent messages. */
    @JvmField
    val allowedPrefixes = HashSet<String>().apply {
        // handleMessage checks a local message's chatType against this set by exact equality, so
        // "@gbulletin" and "@bulletin", which have no trailing "?", match only those exact
        // strings.
        add("@chat?")
        add("@gchat?")
        add("@image?")
        add("@file?")
        add("@video?")
        add("@oriimage?")
        add("@location?")
        add("@audio?")
        add("@gbulletin")
        add("@bulletin")
        add("@gchange?")
        add("@vcinvite?")
        add("@vcchange?")
        add("@vccall?")
        add("@rcinvite?")
        add("@rcchange?")
        add("@meetchange?")
        add("@redenv?")
        add("@transfer?")
        add("@redenvch?")
        add("@transch?")
        add("@gift?")
        add("@meet?")
    }
    /**
     * handleMessage offers each parsed message to this chain before any other handling. When the
     * chain's handle returns true, processing stops there, and the acknowledgement in
     * handleMessage's finally block is still sent.
     */
    @JvmField
    val bulletinCache = BulletinCache(
        arrayOf<SearchFilter>(
            OpenGraphManager(8),
            PendingMessageManager(8),
            MessageDispatchHandler(7),
            SystemMessageHandler(7),
            ChatDispatcher(8),
            VideoCallMessageHandler(8)
        )
    )

    companion object {

        // Created lazily by getInstance and reused after that.
        @JvmField
        var sInstance: MessageManager? = null

        /**
         * Stores an incoming or sent message in its chat room and shows a notification when needed.
         */
        @JvmStatic
        fun processRoomMessage(
            context: Context,
            chatRoom: ChatRoom?,
            member: Member?,
            group: GroupObject?,
            message: OutgoingMessage
        ): MessageBox? {
            // A missing room means nothing is stored and null is returned; getOrCreateChatRoom,
            // one of the callers, can return null.
            if (chatRoom == null) return null

            val chatRoomId = chatRoom.id
            val messageId = message.messageId
            val chatType = message.chatType

            // Determine the destination user ID
            val toUserId = if (!TextUtils.isEmpty(message.appAdmin)) {
                message.fromId
            } else if (!TextUtils.isEmpty(message.fans) &&
                !UserPreference.getUserId().equals(message.getChatDate())
            ) {
                message.fans
            } else {
                message.fromId
            }

            val toUserIdList = message.to
            val text = message.text
            val fromUserName = message.fromName
            val fileName = message.fileName
            val msgFileSize = message.attachLength.toInt()
            val invite = message.subject

            // Recipient count. For "a+b+c" it is 3. For "query/groupid" it is the group's usernum,
            // or the room's member count when no group is given. For an empty list it stays 0.
            var to_count = 0
            if (!TextUtils.isEmpty(toUserIdList)) {
                if ("query/groupid" == toUserIdList) {
                    to_count = if (group != null) {
                        group.usernum
                    } else {
                        chatRoom.getMemberCount()
                    }
                } else {
                    val toUserIdArray = Pattern.compile("\\+").split(toUserIdList)
                    to_count = toUserIdArray.size
                }
            }

            val refId = message.isForward
            // A blank pay flag is stored as "N".
            val payFlag = if (AppUtils.isBlank(message.payFlag)) "N" else message.payFlag

            val threadFlag: Boolean = message.isLocalMsg
            // The change types and "@recall" are stored with the flag "Y", and every other type
            // with "N". The video call branch below can override this.
            var unreadFlag =
                if ("@gchange?" == chatType || "@vcchange?" == chatType || "@rcchange?" == chatType ||
                    "@meetchange?" == chatType || "@redenvch?" == chatType || "@transch?" == chatType ||
                    "@recall" == chatType
                ) {
                    "Y"
                } else {
                    "N"
                }

            var msgType = "@sent?"

            // Video call records: a missed incoming call keeps its flag "N", any other call is stored as read
            if ("@vccall?" == chatType) {
                // Both sides are lower-cased, so the match ignores case: text containing
                // "{direction:receive}miss" counts as a miss.
                if (text.lowercase(Locale.getDefault()).contains(
                        "{direction:receive}Miss".lowercase(Locale.getDefault())
                    )
                ) {
                    unreadFlag = "N"
                } else {
                    msgType = "@read?"
                    unreadFlag = "Y"
                }
            }
            // Both keys come from two consecutive calls to the same clock and are passed to
            // SenderInfo together with the fetch time.
            val firstKey = PermissionRequester.getCurrentTime()
            val secondKey = PermissionRequester.getCurrentTime()
            val fetchTime = AppUtils.getCurrentTime()
            val senderName: String? = if (AppUtils.isBlank(message.appName)) null else message.appName
            val couponId = message.routeName
            val previewTitle = message.videoUrl
            val previewUrl = message.audioUrl

            val previewIcon = message.stickerName
            val fileUrl = message.contentType
            val forwardTargets = message.fromAlias

            val iconUrl = message.attachType
            val expireTime = message.attachUrl
            val isSecurityMessage = message.isDeleted
            val isSecurityEnabled = message.isFlagged
            val qnrMessageId = message.qnrMsgId
            val senderId = message.fans
            val fans = message.appAdmin
            val star = message.appAdminName
            val tagMap = message.extraFive
            val msgTag = message.msgTag

            // Duplicate guard. If a row with this message id already exists in the room, the
            // insertion, the handling of early receipts and the notification are all skipped, and
            // the existing row is returned.
            var newMessageBox: MessageBox? = MessageDataManager.getInstance().findMessage(context, chatRoom, messageId)
            if (newMessageBox == null) {
                // The BinaryField arguments are positional and must follow that constructor's
                // order. Here the first argument is the message's isLocalMsg flag, and it later
                // decides whether a notification may be shown.
                val flags = BinaryField(
                    threadFlag,
                    false,
                    unreadFlag,
                    "N",
                    "N",
                    refId,
                    payFlag,
                    isSecurityEnabled,
                    isSecurityMessage
                )
                val senderInfo = SenderInfo(senderName, invite, fetchTime, secondKey, firstKey)
                val attachment = MessageAttachment(fileName, previewIcon, fileUrl, iconUrl, expireTime, msgFileSize)
                val celebrity = CelebrityField(senderId, fans, star, msgTag)
                // Insert new Message
                newMessageBox = MessageDataManager.getInstance().insertMessage(
                    context,
                    messageId,
                    chatType,
                    msgType,
                    toUserId,
                    toUserIdList,
                    text,
                    to_count,
                    fromUserName,
                    chatRoom,
                    couponId,
                    previewTitle,
                    previewUrl,
                    forwardTargets,
                    qnrMessageId,
                    tagMap,
                    flags,
                    senderInfo,
                    attachment,
                    celebrity
                )

                // A one-to-one room (hasUserId) checks for one stored read receipt. A group room
                // checks for a stored recipient list and for any number of stored receipts.
                if (chatRoom.hasUserId()) {
                    var fromUserId: String? = null
                    // The reader id is the first 8 characters of the recipient list, so
                    // "abcdefgh+ijkl" gives "abcdefgh". A list of 8 characters or fewer leaves it
                    // null, and no receipt is looked up.
                    if (!TextUtils.isEmpty(toUserIdList) && toUserIdList!!.length > 8) {
                        fromUserId = toUserIdList.substring(0, 8)
                    }
                    val readInvite = message.subject
                    // Apply a read receipt that arrived before the message itself
                    try {
                        ReadMessageManager.getInstance()
                        val readMessage =
                            if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(fromUserId)) {
                                ReadMessageDao.getInstance().getByTxIdAndFromUserId(context, messageId, fromUserId)
                            } else {
                                null
                            }
                        if (readMessage != null) {
                            // When that reader is the current user, the receipt record is deleted,
                            // the message is marked read and the room is refreshed. For another
                            // reader, the message is marked read with the message's subject and
                            // the record is deleted.
                            if (UserPreference.getUserId().equals(fromUserId)) {
                                ReadMessageManager.getInstance()
                                ReadMessageDao.getInstance().deleteByTxIdAndFromUserId(context, messageId, fromUserId)
                                MessageDataManager.getInstance().markMessageAsRead(context, chatRoomId, messageId)
                                ChatRoomManager.getInstance()
                                ChatRoomManager.refreshChatRoom(context, chatRoomId)
                            } else {
                                MessageDataManager.getInstance().markMessageRead(context, chatRoom, messageId, readInvite)
                                ReadMessageManager.getInstance()
                                ReadMessageDao.getInstance().deleteByTxIdAndFromUserId(context, messageId, fromUserId)
                            }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    val groupId = message.groupId
                    // Apply a recipient list that arrived before the message itself
                    try {
                        PendingMessageManager.getInstance()
                        val pendingRecord = PendingTolistMessageDao.getInstance()
                            .getByTxIdAndGroupId(context, messageId, groupId)
                        if (pendingRecord != null) {
                            val pendingToList = pendingRecord.toList
                            // Counts the "+"-separated entries, so "u1+u2+u3" stores the list with
                            // a count of 3 before the pending record is deleted.
                            val length = Pattern.compile("\\+").split(pendingToList).size
                            MessageDataManager.getInstance()
                                .updateToIdAndCount(context, chatRoom.id, messageId, pendingToList, length)
                            PendingMessageManager.getInstance()
                            PendingTolistMessageDao.getInstance().deleteByTxIdAndGroupId(context, messageId, groupId)
                        }
                    } catch (e: Exception) {
                    }
                    val readInvite = message.subject
                    // Apply read receipts that arrived before the message itself
                    try {
                        ReadMessageManager.getInstance()
                        // Each stored receipt for this message adds a member record for its reader
                        // and marks the message read. After the loop, every receipt record for the
                        // message id is deleted at once.
                        val readMessagesByTxId = ReadMessageDao.getInstance().getReadMessagesByTxId(context, messageId)
                        if (!readMessagesByTxId.isEmpty()) {
                            for (readMessage in readMessagesByTxId) {
                                val readerId = readMessage.getUserId()
                                ReadMessageManager.getInstance()
                                ReadMessageDao.getInstance()
                                    .createMessageMemberIfNotExistByUserIds(context, chatRoomId, messageId, readerId)
                                MessageDataManager.getInstance().markMessageRead(context, chatRoom, messageId, readInvite)
                            }
                            ReadMessageManager.getInstance()
                            ReadMessageDao.getInstance().deleteByTxId(context, messageId)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }

                val boxFlags = newMessageBox.binaryField
                val boxTagMap = newMessageBox.tagMap
                var shouldNotify: Boolean
                // No notification for local (own) messages, for types ChatRoomUtils treats as
                // silent, or when AppUtils.canNotify is false.
                if (!boxFlags.isLocal && !ChatRoomUtils.isSilentType(newMessageBox.type) &&
                    AppUtils.canNotify(context)
                ) {
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // A channel of no importance is turned off, so nothing is shown.
                    shouldNotify = notificationManager
                        .getNotificationChannel(NotificationPreference.getInstance(context).getP2pChannelId())
                        .importance != NotificationManager.IMPORTANCE_NONE
                    // One-to-one rooms also need the p2p alert setting. Group rooms with group
                    // alerts on keep the channel result. With group alerts off, the channel result
                    // is dropped: the outcome is false unless isAdsChatRoom matches the tag map
                    // and group id, and then it is the "IS_ENABLE_TAG_ME" preference, which
                    // defaults to true.
                    if (chatRoom.hasUserId() && !chatRoom.isFansRoom) {
                        shouldNotify = shouldNotify && UserPreference.isAlertP2p()
                    } else if (!chatRoom.isFansRoom) {
                        // A muted group still notifies when the user is tagged and tag alerts are on
                        if (!UserPreference.isAlertGroup()) {
                            shouldNotify = if (!ChatRoomAdsManager.isAdsChatRoom(boxTagMap, chatRoom.groupId)) {
                                false
                            } else {
                                NotificationPreference.getInstance(context).preferences
                                    .getBoolean("IS_ENABLE_TAG_ME", true)
                            }
                        }
                    } else {
                        // Fans rooms need the channel to be on and push not blocked for the room's
                        // user id.
                        shouldNotify = shouldNotify &&
                            !FansPreference.getInstance(context).isBlockPush(chatRoom.userId)
                    }
                } else {
                    shouldNotify = false
                }

                if (shouldNotify) {
                    // Text choice: a hidden room shows the hidden-room string. A text message
                    // ("@chat?" or "@gchat?") whose preview is off for its room kind (fans,
                    // one-to-one or group) shows the same string. Anything else shows
                    // getNotifyContent, with tag_you_content put in front when isAdsChatRoom
                    // matches.
                    val content: String = if (chatRoom.isHidden()) {
                        context.resources.getString(R.string.inner_notify_hidden_chatroom)
                    } else if (("@chat?" == newMessageBox.type || "@gchat?" == newMessageBox.type) &&
                        ((chatRoom.hasUserId() && chatRoom.isFansRoom &&
                            !FansPreference.getInstance(context).isMessagePreviewEnabled(chatRoom.serviceCircleManagerId)) ||
                            (chatRoom.hasUserId() && !chatRoom.isFansRoom && !UserPreference.isMessagePreviewP2p()) ||
                            (!chatRoom.hasUserId() && !UserPreference.isMessagePreviewGroup()))
                    ) {
                        context.resources.getString(R.string.inner_notify_hidden_chatroom)
                    } else {
                        var notifyContent = ChatRoomUtils.getNotifyContent(context, newMessageBox)
                        if (ChatRoomAdsManager.isAdsChatRoom(boxTagMap, chatRoom.groupId)) {
                            notifyContent = context.getString(R.string.tag_you_content) + notifyContent
                        }
                        notifyContent
                    }
                    val isHidden = chatRoom.isHidden()
                    // The preview setting for the room kind, passed on so that the title, subtitle
                    // and avatar follow the same rule as the text.
                    val showContent = if (chatRoom.hasUserId()) {
                        if (chatRoom.isFansRoom) {
                            FansPreference.getInstance(context).isMessagePreviewEnabled(chatRoom.serviceCircleManagerId)
                        } else {
                            UserPreference.isMessagePreviewP2p()
                        }
                    } else {
                        UserPreference.isMessagePreviewGroup()
                    }
                    val helper = NotificationHelper.getInstance()
                    val boxId = newMessageBox.txId
                    val groupId = chatRoom.groupId
                    val isFansRoom = chatRoom.isFansRoom
                    val managerId = chatRoom.serviceCircleManagerId
                    try {
                        // A notification is built only when the sender member is known.
                        // handleSentMessage's one-to-one path passes null here.
                        if (!TextUtils.isEmpty(chatRoomId) && member != null) {
                            val userId = member.userId
                            val displayName = member.getDisplayName()
                            // No notification for the chat room that is open on screen
                            val currentChatRoomId = if (ChatRoomFragment.isCurrentFragment) {
                                ChatPreference.getInstance(context).getCurrentChatRoomId()
                            } else {
                                null
                            }
                            // Example: if the chat room screen is current and shows room "R1", a
                            // message for "R1" posts nothing, while a message for "R2" still
                            // posts.
                            if (!ChatRoomFragment.isCurrentFragment || TextUtils.isEmpty(currentChatRoomId) ||
                                TextUtils.isEmpty(chatRoomId) || !chatRoomId.equals(currentChatRoomId)
                            ) {
                                // The room id's hash is both the pending intent request code and
                                // the notification id, so each room has one notification that
                                // later messages replace.
                                val hashCode = chatRoomId.hashCode()
                                val intent = Intent(context, MessagePlus::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                val bundle = Bundle()
                                // In a fans room, the opened chat is keyed by
                                // Member.fansKey(managerId, userId), the same key
                                // getOrCreateChatRoom uses for such rooms.
                                bundle.putString(
                                    "pushUserId",
                                    if (isFansRoom) Member.fansKey(managerId, userId) else userId
                                )
                                bundle.putString("pushGroupId", groupId)
                                bundle.putString("pushServiceCircleMangerId", managerId)
                                bundle.putBoolean("show_chat_room", true)
                                intent.putExtras(bundle)
                                // FLAG_CANCEL_CURRENT replaces the earlier pending intent of the
                                // same room, so its extras are the new ones.
                                val activity = PendingIntent.getActivity(context, hashCode, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                                val title = ChatRoomUtils.getNotifyTitle(
                                    context, userId, displayName, groupId, isHidden, showContent
                                )
                                val subtitle = ChatRoomUtils.getNotifySubtitle(
                                    context, groupId, isFansRoom, isHidden, showContent
                                )
                                val bitmap: Bitmap? = NotificationHelper.loadAvatarBitmap(
                                    context, userId, isHidden, showContent, groupId
                                )
                                // The number shown on the notification comes from the
                                // "UNREAD_COUNT" preference, which is 0 when unset.
                                val unreadCount = NotificationPreference.getInstance(context).preferences
                                    .getInt("UNREAD_COUNT", 0)
                                val channelId = NotificationPreference.getInstance(context).getP2pChannelId()
                                val builder = NotificationCompat.Builder(context, channelId)
                                    .setSmallIcon(R.drawable.noti_icon).setOnlyAlertOnce(true).setAutoCancel(true)
                                    .setTicker(content).setOnlyAlertOnce(true).setWhen(System.currentTimeMillis())
                                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    .setLights(Color.WHITE, 300, 1000).setContentIntent(activity).setContentTitle(title)
                                    .setContentText(content).setNumber(unreadCount)
                                // From Android 11 (API 30) the message uses MessagingStyle, with a
                                // Person named by the title. Older versions use BigTextStyle with
                                // the subtitle as summary.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    val person = Person.Builder().setName(title).build()
                                    builder.setStyle(
                                        NotificationCompat.MessagingStyle(person).setConversationTitle(subtitle)
                                            .addMessage(content, System.currentTimeMillis(), person)
                                    )
                                } else {
                                    builder.setStyle(
                                        NotificationCompat.BigTextStyle().setBigContentTitle(title)
                                            .setSummaryText(subtitle).bigText(content)
                                    )
                                }
                                if (bitmap != null) {
                                    builder.setLargeIcon(bitmap)
                                }
                                val notification: Notification = builder.build()
                                val compat = NotificationManagerCompat.from(context)
                                // With no repeat window active, the last posted notification is
                                // cancelled and the calling thread sleeps 100 ms before posting
                                // again.
                                if (!helper.repeatActive) {
                                    compat.cancel(helper.lastNotificationId)
                                    Thread.sleep(100L)
                                }
                                // The notification with id 888 is cancelled before every post.
                                compat.cancel(888)
                                NotificationHelper.updateXiaomiBadge(context, notification)
                                // The post is skipped when the app's notifications are disabled,
                                // but lastNotificationId is still updated to this room's id.
                                if (compat.areNotificationsEnabled()) {
                                    compat.notify(hashCode, notification)
                                }
                                helper.lastNotificationId = hashCode
                                // repeatActive becomes true here, so later posts skip the cancel
                                // and wait above until something clears it. Any earlier reset
                                // thread is interrupted and replaced by a new one that holds the
                                // helper.
                                if (!helper.repeatActive) {
                                    val resetThread = helper.repeatThread
                                    if (resetThread != null) {
                                        resetThread.interrupt()
                                        helper.repeatThread = null
                                    }
                                    helper.repeatActive = true
                                    NotificationResetThread(helper).also { helper.repeatThread = it }.start()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
            // Returns the new or the existing row. It is null only for a missing room or when
            // insertMessage returns null.
            return newMessageBox
        }

        // Stores one of the user's own messages at once, with no duplicate check, no early-receipt
        // handling and no notification. The status becomes "@error?" when there are no recipients.
        // Unlike processRoomMessage, it URL-decodes the text, decodes the tag map through
        // TagMemberHelper, and uses the room's member count as the recipient count.
        @JvmStatic
        fun buildAndStoreMessage(context: Context, message: OutgoingMessage, chatRoom: ChatRoom?): MessageBox? {
            if (chatRoom == null) return null
            val messageId = message.messageId
            val chatType = message.chatType
            val fromMember = message.fromId
            val msgType = if (TextUtils.isEmpty(message.to)) "@error?" else message.status
            val toMembers = message.to
            val text = AppUtils.urlDecode(message.text)
            val memberCount = chatRoom.getMemberCount()
            val fromUserName = message.fromName
            val fileName = message.fileName
            val fileSize = message.attachLength.toInt()
            val isForward = message.isForward
            val payFlag = if (AppUtils.isBlank(message.payFlag)) "N" else message.payFlag
            val isSecurityMessage = message.isDeleted
            val isSecurityEnabled = message.isFlagged
            val invite = message.subject
            val firstKey = PermissionRequester.getCurrentTime()
            val secondKey = PermissionRequester.getCurrentTime()
            val fetchTime = AppUtils.getCurrentTime()
            val senderName: String? = if (AppUtils.isBlank(message.appName)) null else message.appName
            val couponId = message.routeName
            val previewTitle = message.videoUrl
            val previewUrl = message.audioUrl
            val previewIcon = message.stickerName
            val fileUrl = message.contentType
            val forwardTargets = message.fromAlias
            val iconUrl = message.attachType
            val expireTime = message.attachUrl
            val qnrMessageId = message.qnrMsgId
            val senderId = message.fans
            val fans = message.appAdmin
            val decodeTagMap = TagMemberHelper.getDecodeTagMap(message.extraFive)
            val star = message.appAdminName
            val msgTag = message.msgTag
            // The first flag is true, which is the position processRoomMessage fills from
            // isLocalMsg, so this row is treated as the user's own.
            val flags = BinaryField(true, false, "N", "N", "N", isForward, payFlag, isSecurityEnabled, isSecurityMessage)
            val senderInfo = SenderInfo(senderName, invite, fetchTime, secondKey, firstKey)
            val attachment = MessageAttachment(fileName, previewIcon, fileUrl, iconUrl, expireTime, fileSize)
            val celebrity = CelebrityField(senderId, fans, star, msgTag)
            return MessageDataManager.getInstance().insertMessage(
                context, messageId, chatType, msgType, fromMember, toMembers, text, memberCount, fromUserName,
                chatRoom, couponId, previewTitle, previewUrl, forwardTargets, qnrMessageId, decodeTagMap,
                flags, senderInfo, attachment, celebrity
            )
        }

        // Writes the uploaded file's URL, icon URL, expiry and size to the stored row and copies
        // them onto the message, so that a later send carries them. The message fields match the
        // ones processRoomMessage reads: contentType holds the file URL, attachType the icon URL
        // and attachUrl the expiry.
        @JvmStatic
        fun updateMediaInfo(
            context: Context,
            vo: MediaUploadVO,
            chatRoomId: String?,
            messageId: String?,
            message: OutgoingMessage
        ) {
            val fileUrl = vo.fileUrl
            val iconUrl = vo.iconUrl
            val expireTime = vo.expireTime
            val fileSize = vo.fileSize
            MessageDataManager.getInstance()
                .updateFileInfo(context, chatRoomId, messageId, fileUrl, iconUrl, expireTime, Math.toIntExact(fileSize))
            message.contentType = fileUrl
            message.attachType = iconUrl
            message.attachUrl = expireTime
            message.attachLength = fileSize
        }

        /** Rebuilds the payload of a message that is sent from a manager room. */
        @JvmStatic
        fun createThumbnail(manager: MessageManager, chatRoom: ChatRoom?, message: OutgoingMessage) {
            // Only rooms where isSpecialUser is true get a rebuilt payload, and only for
            // "@image?", "@oriimage?" and "@chat?". A null room, any other type or an exception
            // leaves message.type as it was.
            try {
                if (chatRoom != null) {
                    if (chatRoom.isSpecialUser()) {
                        if ("@image?" == message.chatType) {
                            message.type = SwitchQueryBuilder(message, true).buildQuery()
                            return
                        }
                        if ("@oriimage?" == message.chatType) {
                            message.type = SwitchQueryBuilder(message, true, 8).buildQuery()
                            return
                        }
                        if ("@chat?" == message.chatType) {
                            message.type = SwitchQueryBuilder(message, true, 9).buildQuery()
                        }
                    }
                    return
                }
                return
            } catch (e: Exception) {
                return
            }
        }

        /** Builds an outgoing message from a stored message so that it can be sent again. */
        @JvmStatic
        fun toOutgoingMessage(
            manager: MessageManager,
            context: Context,
            messageBox: MessageBox,
            chatRoom: ChatRoom
        ): OutgoingMessage? {
            try {
                val tagMap = messageBox.tagMap
                val forwardTargets = messageBox.oriMsgTxId
                val previewUrl = messageBox.promoteSet
                val flags = messageBox.binaryField
                val qnrMessageId = messageBox.qnrMessageId
                val senderInfo = messageBox.timeField
                val boxId = messageBox.txId
                val previewTitle = messageBox.promoteText
                val couponId = messageBox.couponId
                val attachment = messageBox.mediaField
                // The base message carries the stored id, type, status, sender and clientKey. The
                // fields below are copied from the row, and most are copied only when they are not
                // blank.
                val message = ChatShareHelper.buildStatusObject(
                    context, boxId, messageBox.type, messageBox.status, messageBox.fromId, messageBox.clientKey
                )
                // Every "+" in the encoded text is replaced with "%20" before sending.
                message.text = AppUtils.urlEncode(messageBox.text).replace("+", "%20")
                // The location field holds the local thumbnail path only for image and location
                // messages; every other type sends it empty.
                if ("@image?" != messageBox.type && "@location?" != messageBox.type) {
                    message.location = ""
                } else {
                    message.location = FileUtils.getThumbnailPath(context, boxId)
                }
                message.fromName = messageBox.creator
                val fileName = attachment.fileName
                val previewIcon = attachment.contentType
                message.fileName = fileName
                message.attachLength = attachment.fileSize.toLong()
                val invite = senderInfo.sendTime
                val senderName = senderInfo.senderName
                message.subject = invite
                // The flag and field pairs below reverse the mapping that processRoomMessage
                // applies when storing: isForward comes from isSticker, isDeleted from isSecurity,
                // payFlag from isLetter, stickerName from the attachment contentType, and
                // contentType from the file URL.
                message.isForward = flags.isSticker
                message.isDeleted = flags.isSecurity
                message.fans = messageBox.celebrityField.fans
                message.appAdmin = chatRoom.serviceCircleManagerId
                message.isEncrypted = ChatRoomUtils.isEnterpriseChatRoom(context, chatRoom)
                if (!AppUtils.isBlank(senderName)) {
                    message.appName = senderName
                }
                // sentTime carries the local file path: the audio file, the gift file found by
                // coupon id, or the image file.
                if ("@audio?" == messageBox.type) {
                    message.sentTime = FileUtils.getAudioPath(context, boxId)
                } else if ("@gift?" == messageBox.type) {
                    message.sentTime = FileUtils.getGiftPath(context, couponId)
                } else if ("@image?" == messageBox.type || "@location?" == messageBox.type) {
                    message.sentTime = FileUtils.getImagePath(context, boxId, attachment.fileName)
                }
                if (!AppUtils.isBlank(previewUrl)) {
                    message.audioUrl = previewUrl
                }
                if (!AppUtils.isBlank(previewTitle)) {
                    message.videoUrl = previewTitle
                }
                if (!AppUtils.isBlank(chatRoom.groupId)) {
                    message.groupId = chatRoom.groupId
                }
                if (!AppUtils.isBlank(previewTitle)) {
                    message.videoUrl = previewTitle
                }
                if (!AppUtils.isBlank(flags.isLetter)) {
                    message.payFlag = flags.isLetter
                }
                // A gift's coupon id is sent as routeName, together with the content id that
                // SendGift finds for it, when one exists.
                if (!AppUtils.isBlank(couponId)) {
                    message.routeName = couponId
                    val contentIdByCouponId = SendGift.getInstance().getContentIdByCouponId(context, couponId)
                    if (!AppUtils.isBlank(contentIdByCouponId)) {
                        message.imageUrl = contentIdByCouponId
                    }
                }
                if (!AppUtils.isBlank(forwardTargets)) {
                    message.fromAlias = forwardTargets
                }
                if (!AppUtils.isBlank(previewIcon)) {
                    message.stickerName = previewIcon
                }
                if (!AppUtils.isBlank(attachment.fileUrl)) {
                    message.contentType = attachment.fileUrl
                }
                if (!AppUtils.isBlank(attachment.iconUrl)) {
                    message.attachType = attachment.iconUrl
                }
                if (!AppUtils.isBlank(attachment.expireTime)) {
                    message.attachUrl = attachment.expireTime
                }
                // For a questionnaire reply, the quoted message is looked up in any room. Its text
                // is parsed for the questionnaire id and answer, and the answer is URL-encoded. If
                // the quoted message is not found, only qnrMsgId is set.
                if (!AppUtils.isBlank(qnrMessageId)) {
                    message.qnrMsgId = qnrMessageId
                    val qnrBox = MessageDataManager.getInstance().findMessageByTxIdAny(context, qnrMessageId)
                    if (qnrBox != null) {
                        val qnrObject = QnrObject.parseQnrObjectFromText(qnrBox.text)
                        if (qnrObject != null) {
                            message.qnrId = qnrObject.qnrId
                            message.qnrAnswer = AppUtils.urlEncode(qnrObject.qnrAnswer)
                        }
                    }
                }
                if (!AppUtils.isBlank(tagMap)) {
                    message.extraFive = tagMap
                }
                return message
            } catch (e: Exception) {
                return null
            }
        }

        @JvmStatic
        fun createReadReceipt(
            manager: MessageManager,
            context: Context,
            id: String?,
            toMembers: String?,
            groupId: String?,
            chatRoom: ChatRoom,
            isSecurity: Boolean
        ): OutgoingMessage {
            // The receipt is sent from the current user to the given members, with "@read?" as
            // both type and status.
            val message = ChatShareHelper.buildStatusObject(
                context, id, "@read?", "@read?", ListUtils.getMyFrom(), toMembers
            )
            if (!TextUtils.isEmpty(groupId)) {
                message.groupId = groupId
            }
            // Fans rooms also carry the manager id and the fan member's user id. A room user id
            // "a_b_c" gives the member id "c". With fewer than three parts the id is null, and
            // fans ends up null when no member is found.
            if (chatRoom.isFansRoom) {
                val userId = chatRoom.userId
                // The member id is the third "_" separated part of the fans room user id
                var memberId: String? = null
                if (userId != null) {
                    val parts = Pattern.compile("_").split(userId)
                    if (parts.size > 2) {
                        memberId = parts[2]
                    }
                }
                val member = MemberManager.getInstance().getMember(context, memberId)
                message.appAdmin = chatRoom.serviceCircleManagerId
                message.fans = member?.userId
            }
            message.type = ReadReceiptQueryBuilder(message, isSecurity).buildQuery()
            return message
        }

        /** Applies the chosen language and starts the socket and send threads if they are not running. */
        @JvmStatic
        fun startConnection(manager: MessageManager, context: Context) {
            var applicationContext = context.applicationContext
            // Below Android 13 (API 33), the app's language setting is applied by hand: "zh"
            // becomes zh-TW, "en" en-US and "cn" zh-CN. Locale.setDefault changes the default for
            // the whole process, and the new configuration context is the one given to the
            // threads.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                val locale: Locale? = when (UserPreference.getLanguage()) {
                    "zh" -> Locale.forLanguageTag("zh-TW")
                    "en" -> Locale.forLanguageTag("en-US")
                    "cn" -> Locale.forLanguageTag("zh-CN")
                    else -> null
                }
                if (locale != null) {
                    Locale.setDefault(locale)
                    val configuration = applicationContext.resources.configuration
                    configuration.setLocales(LocaleList(locale))
                    applicationContext = applicationContext.createConfigurationContext(configuration)
                }
            }
            val worker: Thread? = manager.receiverThread
            // With no socket thread, a new one is started, the login flag is cleared so that
            // dispatchMessage stops queueing until the next accept, and the old send worker is
            // stopped and replaced by one bound to the new socket thread.
            if (worker == null) {
                DynamicData.isLoginDs = false
                val host = UserPreference.getTcpIp()
                UserPreference.getTcpPort()
                val tcpWorker = TcpWorker(applicationContext, host, manager)
                manager.receiverThread = tcpWorker
                tcpWorker.isRunning = true
                tcpWorker.start()
                val oldSender = manager.sendWorker
                if (oldSender != null) {
                    oldSender.isRunning = false
                    oldSender.interrupt()
                }
                val sender = PortConfig(applicationContext, manager.receiverThread)
                manager.sendWorker = sender
                sender.isRunning = true
                sender.start()
                return
            }
            // The same restart happens when the socket thread has terminated. A thread in any
            // other state, including one not yet started or still running, is left as it is.
            if (worker.state == Thread.State.TERMINATED) {
                DynamicData.isLoginDs = false
                val host = UserPreference.getTcpIp()
                UserPreference.getTcpPort()
                val tcpWorker = TcpWorker(applicationContext, host, manager)
                manager.receiverThread = tcpWorker
                tcpWorker.isRunning = true
                tcpWorker.start()
                val oldSender = manager.sendWorker
                if (oldSender != null) {
                    oldSender.isRunning = false
                    oldSender.interrupt()
                }
                val sender = PortConfig(applicationContext, manager.receiverThread)
                manager.sendWorker = sender
                sender.isRunning = true
                sender.start()
            }
        }

        @JvmStatic
        fun getInstance(): MessageManager {
            if (sInstance == null) {
                synchronized(MessageManager::class.java) {
                    if (sInstance == null) {
                        sInstance = MessageManager()
                    }
                }
            }
            return sInstance!!
        }

        @JvmStatic
        fun toMediaUpload(context: Context, chatRoom: ChatRoom, messageBox: MessageBox): MediaUploadVO {
            val vo = MediaUploadVO(
                chatRoom.id, messageBox.txId.orEmpty(), messageBox.type.orEmpty(), messageBox.status.orEmpty(), messageBox.mediaField.fileName
            )
            vo.isEnterpriseChatRoom = ChatRoomUtils.isEnterpriseChatRoom(context, chatRoom)
            vo.chatRoomUserId = chatRoom.userId
            vo.isManagerRoom = chatRoom.isSpecialUser()
            vo.isFansRoom = chatRoom.isFansRoom
            vo.isSecurityMessage = messageBox.binaryField.isSecurity
            vo.serviceCircleManagerId = chatRoom.serviceCircleManagerId
            return vo
        }

        // Finds the one-to-one or fans room for a member and creates it when missing. The room key
        // is fansKey(managerId, userId) when senderId is set, and the plain user id otherwise. A
        // new room gets an empty name, the given text, the manager id and a member list holding
        // only that key. The result can be null when creation fails.
        @JvmStatic
        fun getOrCreateChatRoom(
            context: Context,
            text: String?,
            member: Member,
            managerId: String?,
            senderId: String?
        ): ChatRoom? {
            val userId = member.userId
            val roomUserId = if (!TextUtils.isEmpty(senderId)) Member.fansKey(managerId, userId) else userId
            member.nickName
            val chatRoom = ChatRoomManager.getInstance().getChatRoom(context, roomUserId)
            if (chatRoom != null) {
                return chatRoom
            }
            val list = ArrayList<String>()
            list.add(roomUserId)
            return ChatRoomManager.getInstance().createChatRoom(context, "", text, roomUserId, null, managerId, list)
        }

        // True for a non-empty line that does not start with "@sent?", "@reject?" or "@accept?".
        // For example, "@chat?id=1" gives true, while "@sent?id=1" and null give false.
        @JvmStatic
        fun needsSentAck(raw: String?): Boolean {
            return !TextUtils.isEmpty(raw) && !raw!!.startsWith("@sent?") && !raw.startsWith("@reject?") &&
                !raw.startsWith("@accept?")
        }

        // getUnsentMessages uses this to leave out input, login, logout and delete messages.
        @JvmStatic
        fun isDiscardedType(type: String?): Boolean {
            return !TextUtils.isEmpty(type) && (type!!.startsWith("@input?") || type.startsWith("@login?") ||
                type.startsWith("@logout?") || type.startsWith("@delmsg?"))
        }
    }

    /**
     * Splits a multi-message packet. Each entry after "msg=" is a five-digit length followed by that many bytes;
     * read receipts are handled after all other entries.
     */
    fun handleMultiMessage(context: Context, multiMsgId: String, header: String, data: ByteArray) {
        val tracker = MultiMsgTracker.getInstance()
        // The batch id is marked as in progress for the whole run. The finally block clears that
        // mark and deletes the stored batch whether parsing succeeds or not.
        tracker.processedTxIds.add(multiMsgId)
        try {
            try {
                val readReceipts = LinkedList<String>()
                // The offset is taken from the header string but used on the byte array, so the
                // data must begin with the same bytes as the header.
                var index = header.indexOf("msg=") + 4
                val lengthBytes = ByteArray(5)
                while (index < data.size) {
                    var i = 0
                    while (i != 5) {
                        lengthBytes[i] = data[index]
                        i++
                        index++
                    }
                    // The five bytes "00012" give 12, and the next 12 bytes form one entry.
                    // Lengths count bytes, and String(body) decodes them as UTF-8.
                    val length = Integer.parseInt(String(lengthBytes, 0, 5))
                    val body = ByteArray(length)
                    var bodyIndex = 0
                    while (bodyIndex < length) {
                        body[bodyIndex] = data[index]
                        index++
                        bodyIndex++
                    }
                    val text = String(body)
                    // Receipts are held back until every other entry in the batch is handled, so a
                    // receipt is processed after any message in the same batch that it may refer
                    // to.
                    if (text.startsWith("@read?")) {
                        readReceipts.add(text)
                    } else {
                        // Entries inside a batch are handled with sendAck set to false, so no
                        // acknowledgement is sent for each entry.
                        handleMessage(context, multiMsgId, text, body, false)
                    }
                }
                for (text in readReceipts) {
                    handleMessage(context, multiMsgId, text, text.toByteArray(), false)
                }
            } catch (e: Exception) {
                e.message
            }
        } finally {
            MultiMsgTracker.getInstance()
            MultiMsgDao.getInstance().deleteMultiMsg(context, multiMsgId)
            MultiMsgTracker.getInstance().processedTxIds.remove(multiMsgId)
        }
    }

    fun handleReceivedMessage(context: Context, message: OutgoingMessage) {
        try {
            val list = ArrayList<Member>()
            val messageId = message.messageId
            val fromMember = message.fromId
            val toMembers = message.to
            val groupId = message.groupId
            val senderId = message.fans
            val managerId = message.appAdmin
            // An unparseable sender drops the message. The sender is the first member of the list,
            // and recipients are added after it without duplicates.
            var member = MemberParser.parseFromMember(context, fromMember, true)
            if (member != null) {
                list.add(member)
                // Messages from blocked members in one-to-one chats are deleted on the server
                if (TextUtils.isEmpty(groupId)) {
                    if (TextUtils.isEmpty(senderId)) {
                        if (member.isBlocked()) {
                            sendDeleteMessage(context, member.userId, messageId)
                            return
                        }
                    } else {
                        // For a fans message, the member becomes the fan parsed from senderId, and
                        // blocking is checked in that fan's settings for this manager.
                        member = MemberParser.parseFromMember(context, senderId, true) ?: return
                        if (member.getFansInfo(managerId).blocked) {
                            sendDeleteMessage(context, member.userId, messageId)
                            return
                        }
                    }
                }
                for (toMember in MemberParser.parseToMember(context, toMembers, true)) {
                    if (toMember != null && !list.contains(toMember)) {
                        list.add(toMember)
                    }
                }
                var messageBox: MessageBox? = null
                var chatRoom: ChatRoom?
                if (TextUtils.isEmpty(groupId)) {
                    chatRoom = getOrCreateChatRoom(context, message.text, member, managerId, senderId)
                    messageBox = processRoomMessage(context, chatRoom, member, null, message)
                } else {
                    val group = GroupManager.getInstance().getGroup(context, groupId)
                    // A known group whose status is not "1" drops the message unless it is a red
                    // envelope. An unknown group (null) continues.
                    if (group != null && "@redenv?" != message.chatType && group.groupStatus != "1") {
                        return
                    }
                    chatRoom = ChatRoomManager.getInstance().getChatRoom(context, groupId)
                    if (chatRoom != null) {
                        // An existing room first takes any new members. UI event 211 is sent only
                        // when at least one member was added.
                        if (addGroupMembers(context, chatRoom, message, group, member, list)) {
                            AppUtils.sendUiEvent(context, 211, chatRoom.id, false)
                        }
                    } else {
                        chatRoom = createGroupChatRoom(context, message, group, member, list)
                    }
                    // An "@gchat?" with empty text is not stored as a message; it only updates the
                    // room's membership.
                    if ("@gchat?" != message.chatType || !TextUtils.isEmpty(message.text)) {
                        messageBox = processRoomMessage(context, chatRoom, member, group, message)
                    }
                }
                // The open chat screen receives the quoted message and the new row, and the
                // general lists are refreshed, even when no row was stored.
                if (chatRoom != null) {
                    val chatRoomId = chatRoom.id
                    val fragment = chatRoomFragment
                    if (fragment != null) {
                        QuoteMsgHelper.fetchQuoteMsg(context, chatRoomId, messageBox)
                        fragment.onRecNotify(chatRoomId, messageBox)
                    }
                    AppUtils.sendUiUpdate(context, true, 102, 0)
                    AppUtils.notifyFriendsList(context, 103, null, false)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun startBackgroundThread(context: Context) {
        // Starts SyncLoginThread with mode 1; startUpdateTask starts it with mode 0.
        SyncLoginThread(this, context, 1).start()
    }

    fun executeTask(taskId: String?, runnable: Runnable) {
        val pool = defaultPool
        // Without an id, the task runs fire-and-forget. With an id, its Future is kept so
        // cancelTask can stop it. A second task with the same id replaces the first entry, and the
        // first can then no longer be cancelled by id.
        if (TextUtils.isEmpty(taskId)) {
            pool.execute(runnable)
            return
        }
        val future = pool.submit(runnable)
        futures[taskId!!] = future
    }

    fun executeSerialTask(taskId: String?, runnable: Runnable) {
        val executor = serialExecutor
        // Same id handling as executeTask, but on the single-thread executor, so these tasks never
        // overlap.
        if (TextUtils.isEmpty(taskId)) {
            executor.execute(runnable)
            return
        }
        val future = executor.submit(runnable)
        futures[taskId!!] = future
    }

    fun putPendingMessage(id: String, message: OutgoingMessage) {
        pendingMessages[id] = message
    }

    /** Handles one raw message from the server and acknowledges it when asked to. */
    fun handleMessage(context: Context, source: String?, raw: String, data: ByteArray?, sendAck: Boolean) {
        var current: OutgoingMessage? = null
        try {
            // Presence lines go only to their payload handler. Because current is still null when
            // this path returns, the finally block sends no acknowledgement for them.
            if (raw.startsWith("@presence?")) {
                val handler = FileUtils.getPayloadHandler(raw)
                if (handler != null) {
                    handler.handle(context, OutgoingMessage(TcpParser.extractId(raw) ?: "").also { TcpParser.parseMessageParams(raw, data, it) })
                    return
                }
                return
            }
            val messageId = TcpParser.extractId(raw)
            // A line without an id is dropped and gets no acknowledgement.
            if (TextUtils.isEmpty(messageId)) {
                return
            }
            // Messages addressed to the user's own fans page are only acknowledged
            if (raw.contains("fans=")) {
                // Example: with user id "U1", the line "…&fans=U1_x&…" yields "U1_x", which starts
                // with "U1", so only an acknowledgement is sent. When "fans=" is the last
                // parameter, with no "&" after it, the value is null and processing continues.
                var index = raw.indexOf("fans=")
                val fans: String?
                if (index != -1) {
                    index += 5
                    val end = raw.indexOf("&", index)
                    fans = if (end > 0) raw.substring(index, end) else null
                } else {
                    fans = null
                }
                if (fans != null && fans.startsWith(UserPreference.getUserId())) {
                    sendSentAck(messageId)
                    return
                }
            }
            // If the id belongs to a message this client is still waiting on, that same pending
            // object is filled from the line. Otherwise a new object is made.
            val message = pendingMessages[messageId] ?: OutgoingMessage(messageId)
            current = message
            TcpParser.parseMessageParams(raw, data, message)
            AppLogger.logFull("R", message.messageId, message.status, message.groupId, message.action, source)
            if (bulletinCache.handle(context, raw, message)) {
                return
            }
            // A payload handler that returns true ends processing here.
            val handler = FileUtils.getPayloadHandler(raw)
            if (handler != null && handler.handle(context, message)) {
                return
            }
            if (!TextUtils.isEmpty(message.msgTag)) {
                ChatNotifyHelper.saveFansChatRoomType(
                    context, message.appAdmin, message.fans, message.msgTag
                )
            }
            // Messages from others get a sender name derived from fromId when the name is missing.
            // The user's own messages echoed by the server are stored as sent only when their type
            // is in allowedPrefixes.
            if (!message.isLocalMsg) {
                val fromMember = message.fromId
                if (fromMember != null && message.fromName == null) {
                    message.fromName = TcpParser.encodeBracketContent(fromMember)
                }
                handleReceivedMessage(context, message)
            } else {
                if (allowedPrefixes.contains(message.chatType)) {
                    handleSentMessage(context, message)
                }
            }
        } catch (e: Exception) {
            e.message
        } finally {
            // The acknowledgement goes out only when a message object was made, sendAck is true
            // and needsSentAck accepts the line. It is sent even when the handling above failed.
            val handled = current
            if (handled != null && sendAck && needsSentAck(raw)) {
                sendSentAck(handled.messageId)
            }
        }
    }

    /** Stops the worker threads, the socket and the timers. */
    fun disconnect() {
        // Each part is stopped in its own try block, so a failure in one does not prevent the
        // rest. Order: send worker, upload worker, then the socket, which is closed and detached
        // from this manager before its thread is interrupted.
        try {
            val sender = sendWorker
            if (sender != null) {
                sender.isRunning = false
                sender.interrupt()
                Objects.toString(sendWorker!!.state)
                sendWorker = null
            }
        } catch (e: Exception) {
        }
        try {
            val uploader = uploadWorker
            if (uploader != null) {
                uploader.isRunning = false
                uploader.interrupt()
                Objects.toString(uploadWorker!!.state)
                uploadWorker = null
            }
        } catch (e: Exception) {
        }
        try {
            val worker = receiverThread
            if (worker != null) {
                try {
                    worker.closeSocket()
                    worker.isRunning = false
                    worker.manager = null
                    worker.interrupt()
                } catch (e: Exception) {
                }
                Objects.toString(receiverThread!!.state)
                receiverThread = null
            }
            val trace = networkTrace
            if (trace != null) {
                trace.stop()
                networkTrace = null
            }
        } catch (e: Exception) {
        }
        // Both timers are cancelled, but the fields keep their references.
        val login = loginTimer
        if (login != null) {
            login.cancel()
        }
        val heartbeat = heartbeatTimer
        if (heartbeat != null) {
            heartbeat.cancel()
        }
    }

    fun removeFuture(taskId: String) {
        futures.remove(taskId)
    }

    /** The send tasks still running, by message id; a lost connection reports each as failed. */
    val sendingMessages: ConcurrentHashMap<String, Future<*>>
        get() = futures

    /** The send worker, whose queue a lost connection clears. */
    val queueHolder: PortConfig?
        get() = sendWorker

    /**
     * Same as markMessagesFailed.
     */
    fun notifyMessageFailed(context: Context, messageId: String) = markMessagesFailed(context, messageId)

    /**
     * Same as removePendingMessage.
     */
    fun removePending(id: String?) = removePendingMessage(id)

    /** Reconnects the chat socket and logs in again when it is down (the normal login thread). */
    fun startUpdateTask(context: Context) {
        SyncLoginThread(this, context, 0).start()
    }

    fun removePendingMessage(id: String?) {
        // A null or empty id is ignored.
        if (TextUtils.isEmpty(id)) {
            return
        }
        pendingMessages.remove(id!!)
    }

    fun sendSentAck(id: String) {
        // The acknowledgement is written straight to the socket thread. It bypasses the send queue
        // and pendingMessages, and nothing is sent when there is no socket thread.
        try {
            val message = OutgoingMessage(id)
            message.chatType = "@sent?"
            message.status = "@sent?"
            message.action = "0"
            message.type = TimestampQueryBuilder(message).buildQuery()
            val worker = receiverThread
            if (worker != null) {
                worker.sendMessage(message)
            }
            return
        } catch (e: Exception) {
            return
        }
    }

    fun dispatchMessage(context: Context, message: OutgoingMessage) {
        try {
            val id = message.messageId
            // Receipts and batch requests are saved through saveStatusMessage instead of being
            // queued. They are keyed as id+"D", id+"R" or the bare id, so "abc" is stored as
            // "abcD" or "abcR" and does not collide with the message "abc".
            if (message.type.startsWith("@delivered?")) {
                saveStatusMessage(context, message)
                putPendingMessage(id + "D", message)
                return
            }
            if (message.type.startsWith("@read?")) {
                saveStatusMessage(context, message)
                putPendingMessage(id + "R", message)
                return
            }
            if (message.type.startsWith("@multimsg?")) {
                saveStatusMessage(context, message)
                putPendingMessage(id, message)
                return
            }
            // Give a running login a moment to finish
            if (DynamicData.isNetworkOK && !DynamicData.isLoginDs) {
                Thread.sleep(500L)
            }
            // The message is recorded as pending before the check, so a failed message stays in
            // pendingMessages with status "@error?", and getUnsentMessages returns it.
            putPendingMessage(id, message)
            if (DynamicData.isNetworkOK && DynamicData.isLoginDs) {
                enqueueMessage(message)
                return
            }
            message.status = "@error?"
            markMessagesFailed(context, id)
            if (!DynamicData.isNetworkOK) {
                // UI event 204 is sent only when the network itself is down, not when only the
                // login is missing.
                AppUtils.sendUiEvent(context, 204, null, true)
            }
            return
        } catch (e: Exception) {
            return
        }
    }

    /** Stores a message that the server confirmed as sent in every chat room it belongs to. */
    fun handleSentMessage(context: Context, message: OutgoingMessage) {
        // The message is stored under its status as its type, and it gets the sender as recipient
        // when none is given.
        message.chatType = message.status
        if (TextUtils.isEmpty(message.to)) {
            message.to = TcpParser.encodeBracketContent(message.fromId)
        }
        val toMembers = message.to
        val groupId = message.groupId
        val isSecurity = message.isDeleted
        val senderId = message.fans
        val managerId = message.appAdmin
        if (isSecurity) {
            message.isFlagged = true
        }
        try {
            UserPreference.getUserId()
        } catch (e: Exception) {
        }
        try {
            // One-to-one messages are stored in each recipient's room, or in the fan's room for
            // fans messages. Only rooms that already exist are used; none is created. A null
            // member is passed, so no notification follows. Group messages take the
            // received-message path.
            if (TextUtils.isEmpty(groupId)) {
                val list = ArrayList<Member>()
                if (TextUtils.isEmpty(senderId)) {
                    list.addAll(MemberParser.parseToMember(context, toMembers, true))
                } else {
                    list.addAll(MemberParser.parseToMember(context, senderId, true))
                }
                for (member in list) {
                    val roomUserId =
                        if (TextUtils.isEmpty(senderId)) member.userId else Member.fansKey(managerId, member.userId)
                    val chatRoom = ChatRoomManager.getInstance().getServiceChatRoom(context, roomUserId, managerId)
                    if (chatRoom != null) {
                        val messageBox = processRoomMessage(context, chatRoom, null, null, message)
                        val fragment = chatRoomFragment
                        if (fragment != null) {
                            QuoteMsgHelper.fetchQuoteMsg(context, chatRoom.id, messageBox)
                            fragment.onSendNotify(chatRoom.id, messageBox)
                        }
                    }
                }
            } else {
                handleReceivedMessage(context, message)
            }
        } catch (e: Exception) {
        }
    }

    /** Marks the stored copies of a message as failed, stopping at the first one already sent or read. */
    fun markMessagesFailed(context: Context, messageId: String) {
        // Rows are visited in list order. Each row that is neither sent nor read and has a room id
        // is set to "@error?" and reported to the open screen. The first sent or read row ends the
        // loop, so for [pending, sent, pending] only the first row changes.
        try {
            val list = MessageDataManager.getInstance().getMessagesByTxId(context, messageId)
            if (list != null && !list.isEmpty()) {
                for (messageBox in list) {
                    if (messageBox != null) {
                        val chatRoomId = messageBox.chatRoomId
                        if ("@sent?" != messageBox.status && "@read?" != messageBox.status) {
                            if (!TextUtils.isEmpty(chatRoomId)) {
                                MessageDataManager.getInstance().updateErrorStatus(context, chatRoomId, messageId, "@error?")
                                val fragment = chatRoomFragment
                                if (fragment != null) {
                                    fragment.onSendNotify(chatRoomId, messageBox)
                                }
                            }
                            continue
                        }
                        return
                    }
                }
                return
            }
            return
        } catch (e: Exception) {
            return
        }
    }

    fun enqueueMessage(message: OutgoingMessage) {
        // Without a send worker this does nothing, and the message stays only in pendingMessages.
        val sender: Thread? = sendWorker
        if (sender != null) {
            val id = message.messageId
            val worker = sendWorker!!
            synchronized(worker) {
                try {
                    // Duplicates are detected with the queue's contains, so a message equal to a
                    // queued one is not added twice.
                    if (!worker.queue.contains(message)) {
                        worker.queue.add(message)
                    }
                    synchronized(worker) {
                        try {
                            (worker as java.lang.Object).notify()
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            return
        }
    }

    fun saveStatusMessage(context: Context, message: OutgoingMessage) {
        // The message is written to the legacy store first, then a waiting send worker is woken.
        // Nothing is woken when there is no worker.
        MessagePlusLegacyDaoHelper.getInstance(context).saveStatusMessageTcpObject(message)
        val sender: Thread? = sendWorker
        if (sender != null) {
            val worker = sendWorker!!
            synchronized(worker) {
                try {
                    (worker as java.lang.Object).notify()
                } catch (e: Exception) {
                    e.message
                }
            }
            return
        }
    }

    fun cancelTask(taskId: String) {
        val future = futures[taskId]
        // cancel(true) interrupts a running task. The entry is removed only when cancel succeeds,
        // so a task that has already finished keeps its entry.
        if (future != null && future.cancel(true)) {
            removeFuture(taskId)
        }
    }

    /** Adds members that are not yet in the group chat room; returns whether any member was added. */
    fun addGroupMembers(
        context: Context,
        chatRoom: ChatRoom,
        message: OutgoingMessage,
        group: GroupObject?,
        member: Member,
        members: ArrayList<Member>
    ): Boolean {
        val action = message.action2
        var added = false
        // For a known group, only a "join" adds its sender, and only if that sender is not yet a
        // member and is not blocked. An empty room takes the whole member list, and any other room
        // takes just the sender.
        if (group != null) {
            val userId: String? = if ("join" == action) member.userId else null
            if (!TextUtils.isEmpty(userId) && !chatRoom.hasMember(userId)) {
                MemberManager.getInstance()
                if (!MemberManager.isBlockedUser(context, userId)) {
                    val newMembers = ArrayList<Member>()
                    if (chatRoom.getMemberCount() == 0) {
                        newMembers.addAll(members)
                    } else {
                        newMembers.add(member)
                    }
                    ChatRoomManager.getInstance()
                    ChatRoomManager.addMembers(context, chatRoom, newMembers)
                    ChatNotifyHelper.dispatchGroupMessage(context, chatRoom, group, message.messageId, userId, message.subject)
                    return true
                }
            }
        } else if (members.size != chatRoom.getMemberCount()) {
            val newMembers = ArrayList<Member>()
            synchronized(sessionLock) {
                MemberManager.getInstance()
                val blockedIds = MemberManager.getBlockedUserIds(context)
                for (candidate in members) {
                    val userId = candidate.userId
                    if (TextUtils.isEmpty(userId) || (candidate.isMe() || chatRoom.hasMember(userId))) {
                        continue
                    }
                    if (blockedIds.contains(userId)) {
                        continue
                    }
                    newMembers.add(candidate)
                    added = true
                }
            }
            ChatRoomManager.getInstance()
            // addMembers is called even when no candidate passed. An enter message is sent for
            // each member that was added.
            ChatRoomManager.addMembers(context, chatRoom, newMembers)
            for (newMember in newMembers) {
                ChatNotifyHelper.sendEnterMessage(context, chatRoom, newMember.userId, message.subject)
            }
            return added
        }
        return false
    }

    fun sendDeleteMessage(context: Context, userId: String?, messageId: String?) {
        try {
            if (!AppUtils.isBlank(messageId)) {
                // The target user and message id travel in callerName and downloadPath. The
                // request goes through dispatchMessage, so it is queued, or marked failed, like
                // any other message.
                val id = AppUtils.generateId(3, null)
                val message = OutgoingMessage(id)
                message.chatType = "@delmsg?"
                message.status = "@delmsg?"
                message.callerName = userId
                message.downloadPath = messageId
                message.type = PayloadQueryBuilder(message, 0).buildQuery()
                dispatchMessage(context, message)
            }
            return
        } catch (e: Exception) {
            return
        }
    }

    fun sendChatClose(context: Context, groupId: String?) {
        try {
            // Sent from the current user with an empty recipient list, as an "@gchat?" message
            // with the action "chatclose".
            val message = ChatShareHelper.buildStatusObject(
                context, AppUtils.generateId(3, null), "@gchat?", "@gchat?", ListUtils.getMyFrom(), ""
            )
            message.groupId = groupId
            message.action2 = "chatclose"
            message.type = SwitchQueryBuilder(message, 5).buildQuery()
            dispatchMessage(context, message)
            return
        } catch (e: Exception) {
            return
        }
    }

    fun createGroupChatRoom(
        context: Context,
        message: OutgoingMessage,
        group: GroupObject?,
        member: Member,
        members: ArrayList<Member>
    ): ChatRoom? {
        val id = message.messageId
        val groupId = message.groupId
        val action = message.action2
        val userIds = ArrayList<String>()
        val groupName: String?
        // A group stored without its member list (the login's group sync gives only its count)
        // takes the message's recipients, as an unknown group does.
        if (group != null && group.groupUserList.isNotEmpty()) {
            for (userId in group.groupUserList) {
                if (!UserPreference.getUserId().equals(userId) && !group.enterpriseAccount.equals(userId)) {
                    userIds.add(userId)
                }
            }
            groupName = group.groupName
        } else {
            for (candidate in members) {
                if (candidate.isMe()) {
                    continue
                }
                userIds.add(candidate.userId)
            }
            groupName = group?.groupName
        }
        // The group room is created with a null user id and the group id, so hasUserId is false
        // for it.
        val chatRoom = ChatRoomManager.getInstance().createChatRoom(context, groupName, message.text, null, groupId, null, userIds)
        if (chatRoom != null) {
            // A stored group may lack its members (a join stores its count, then only this user),
            // and its list leaves out its leader: the room syncs its members with the server, as
            // it does when it opens (which then needs no second query).
            if (group != null) GroupManager.getInstance().syncGroupMembers(context, chatRoom, group)
            // An unknown group reached by an empty "@gchat?" sends enter messages for the new
            // room. A known group reached by a "join" sends the group join notice.
            if (group == null) {
                if (message.chatType == "@gchat?" && TextUtils.isEmpty(message.text)) {
                    ChatNotifyHelper.sendEnterMessages(context, chatRoom)
                }
            } else if ("join" == action) {
                ChatNotifyHelper.dispatchGroupMessage(context, chatRoom, group, message.messageId, member.userId, message.subject)
            }
            // An empty "@gchat?" without a pay flag is dropped from pendingMessages by its message
            // id.
            if (message.chatType == "@gchat?" && message.payFlag == null && TextUtils.isEmpty(message.text)) {
                removePendingMessage(id)
            }
            return chatRoom
        }
        return null
    }

    /** Returns own messages still waiting for the server or marked as failed. */
    fun getUnsentMessages(): LinkedList<OutgoingMessage> {
        // The concurrent map may change during the walk, and the result follows the map's key
        // order.
        val list = LinkedList<OutgoingMessage>()
        val messages = pendingMessages
        val keys: Enumeration<String> = messages.keys()
        while (keys.hasMoreElements()) {
            val message = messages[keys.nextElement()]
            if (message != null && !TextUtils.isEmpty(message.chatType) && message.isLocalMsg &&
                !isDiscardedType(message.chatType)
            ) {
                // The user's own messages that are not discarded types are returned in two cases:
                // the status still equals the type, as with "@chat?"/"@chat?", or the status is
                // "@error?". A message with "@chat?"/"@sent?" is left out.
                if (message.chatType == message.status) {
                    list.add(message)
                    continue
                }
                if ("@error?" == message.status) {
                    list.add(message)
                }
            }
        }
        return list
    }

    fun uploadHeadshot(activity: FragmentActivity, path: String?, thumbnailPath: String?) {
        try {
            // When either path is empty, nothing is sent and no result is broadcast.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(thumbnailPath)) {
                val file = File(path)
                val thumbnailFile = File(thumbnailPath)
                if (file.exists() && file.isFile) {
                    val id = AppUtils.generateId(3, null)
                    val message = OutgoingMessage(id)
                    message.chatType = "@headshot?"
                    message.status = "@headshot?"
                    // The thumbnail size and path go in expireTime and location, and the main
                    // file's path, size and name go in sentTime, attachLength and fileName, as one
                    // part ("1/1").
                    message.expireTime = thumbnailFile.length()
                    message.location = thumbnailFile.absolutePath
                    message.sentTime = path
                    message.attachLength = file.length()
                    message.fileName = file.name
                    message.sequence = "1/1"
                    message.type = SwitchQueryBuilder(message).buildQuery()
                    dispatchMessage(activity, message)
                    return
                }
                // A missing main file, like an exception, broadcasts the upload result 1 to the
                // profile receiver.
                val intent = Intent("action_profile_broadcast_receiver")
                intent.putExtra("BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT", 1)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }
            return
        } catch (e: Exception) {
            val intent = Intent("action_profile_broadcast_receiver")
            intent.putExtra("BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT", 1)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            return
        }
    }

    /** Queues a file upload on the upload worker, starting the worker if needed. */
    fun uploadFile(
        context: Context,
        messageId: String?,
        uri: Uri?,
        chatRoomId: String?,
        toMembers: String?,
        chatType: String?,
        filePath: String?,
        fileName: String?,
        isOriginal: Boolean,
        groupId: String?
    ) {
        val task = UploadTask()
        task.chatType = chatType
        task.messageId = messageId
        task.uri = uri
        task.chatRoomId = chatRoomId
        task.toMembers = toMembers
        task.filePath = filePath
        task.fileName = fileName
        task.isOriginal = isOriginal
        task.groupId = groupId
        // The upload worker is created on the first upload through the constructor that takes this
        // manager, and it is reused after that.
        if (uploadWorker == null) {
            val worker = PortConfig(this, context)
            uploadWorker = worker
            worker.isRunning = true
            worker.start()
        }
        val worker = uploadWorker!!
        synchronized(worker) {
            try {
                // An upload task equal to one already queued is not added again. The worker is
                // woken in either case.
                if (!worker.queue.contains(task)) {
                    worker.queue.add(task)
                }
                (worker as java.lang.Object).notify()
            } catch (e: Exception) {
                e.message
            }
        }
    }

    /** Whether a send of this message is still tracked (waiting for the server's answer). */
    fun hasMessageResult(txId: String?): Boolean = txId != null && pendingMessages.containsKey(txId)

    /** Sends the senders of the listed messages ("txId," each) read receipts (MessageSendTask type 0). */
    fun sendRoomRead(context: Context, chatRoomId: String?, txIds: String) {
        val chatRoom = ChatRoomManager.getInstance().getChatRoom(context, chatRoomId) ?: return
        // The task is run without an id, so it cannot be cancelled. A room id that matches no room
        // does nothing.
        executeTask(null, MessageSendTask(this, txIds, chatRoom.id, context, 0))
    }

    fun hasPendingPayload(id: String): Boolean {
        // True only when the message is pending and its payload has been built.
        val message = pendingMessages[id]
        return message != null && !TextUtils.isEmpty(message.type)
    }

    fun leaveGroup(context: Context, groupId: String?, toMembers: String?) {
        try {
            // A "@gchat?" message with the action "leave" for the group, sent through
            // dispatchMessage.
            val message = ChatShareHelper.buildStatusObject(
                context, AppUtils.generateId(3, null), "@gchat?", "@gchat?", ListUtils.getMyFrom(), toMembers
            )
            message.groupId = groupId
            message.action2 = "leave"
            message.type = SwitchQueryBuilder(message, 5).buildQuery()
            dispatchMessage(context, message)
            return
        } catch (e: Exception) {
            return
        }
    }

    fun leaveChat(context: Context, toMembers: String?) {
        try {
            // Same as leaveGroup, but as "@chat?" with no group id.
            val message = ChatShareHelper.buildStatusObject(
                context, AppUtils.generateId(3, null), "@chat?", "@chat?", ListUtils.getMyFrom(), toMembers
            )
            message.action2 = "leave"
            message.type = SwitchQueryBuilder(message, 5).buildQuery()
            dispatchMessage(context, message)
            return
        } catch (e: Exception) {
            return
        }
    }

    /** Sends the login message and starts the login reply timeout. */
    fun login() {
        try {
            val heartbeat = heartbeatTimer
            if (heartbeat != null) {
                heartbeat.cancel()
            }
            if (MPlusApplication.isInForeground() && loginState == "11") {
                loginState = "1"
            }
            val id = AppUtils.generateId(3, null)
            val message = OutgoingMessage(id)
            message.chatType = "@login?"
            message.status = "@login?"
            // The recipient field carries the cached key. getAKey is called first when the cache
            // is empty.
            message.setFrom(UserPreference.getUserId())
            if (UserPreference.aKeyCache == null) {
                UserPreference.getAKey(UserPreference.getUserId())
            }
            message.to = UserPreference.aKeyCache
            message.action = loginState
            message.type = SwitchQueryBuilder(message, 6).buildQuery()
            // The login message is recorded as pending so that onReceiveAcceptMessage can find it
            // by id. It is written straight to the socket because dispatchMessage queues only
            // after a login has been accepted.
            putPendingMessage(id, message)
            val worker = receiverThread
            if (worker != null) {
                worker.sendMessage(message)
            }
            try {
                val timer = loginTimer
                if (timer != null) {
                    // An earlier login's timer is cancelled so that only the latest login id can
                    // time out.
                    timer.cancel()
                }
                val newTimer = NotifyTimer()
                loginTimer = newTimer
                // ServerSwitchTask runs after 10 seconds unless a newer login replaces the timer.
                newTimer.schedule(ServerSwitchTask(this, id, 1), 10000L)
            } catch (e: Exception) {
                e.message
            }
        } catch (e: Exception) {
        }
    }

    fun notifySend(chatRoomId: String?, messageBox: MessageBox?) {
        // Reports a stored send to the open chat screen, if one is set.
        val fragment = chatRoomFragment
        if (fragment != null) {
            fragment.onSendNotify(chatRoomId, messageBox)
        }
    }

    /** Handles the server's accept reply; for the login message it stores the new session id. */
    fun onReceiveAcceptMessage(raw: String) {
        LogUtil.logDebug("NetworkManager", "onReceiveAcceptMessage")
        val id = TcpParser.extractId(raw)
        val message = pendingMessages[id]
        // Only the accept for a pending login of the user's own sets the login flag and reads the
        // session id. Example: "…cnid=S1&…" gives "S1". A "cnid" with no "&" after it gives null,
        // and nothing is stored.
        if (message != null && message.isLocalMsg && "@login?" == message.chatType) {
            DynamicData.isLoginDs = true
            var index = raw.indexOf("cnid=")
            val sessionId: String?
            if (index != -1) {
                index += 5
                val end = raw.indexOf("&", index)
                sessionId = if (end > 0) AppUtils.urlDecode(raw.substring(index, end)) else null
            } else {
                sessionId = null
            }
            if (!TextUtils.isEmpty(sessionId)) {
                // The session id is kept in memory and written with commit, which saves it before
                // returning, before the login trigger runs.
                UserPreference.sessionId = sessionId
                val editor: SharedPreferences.Editor = UserPreference.messagePrefs.edit()
                editor.putString("SESSION_ID", sessionId)
                editor.commit()
                LoginTrigger.trigger(MPlusApplication.appScope)
            }
        }
        // The accepted command, with what the accept carries, goes to the command handler.
        if (message != null) {
            // Any pending message that is accepted is filled from the reply and passed to the
            // command handler. Its entry stays in pendingMessages.
            TcpParser.parseMessageParams(raw, null, message)
            ServerCommandHandler(10).handleCommand(MPlusApplication.instance, message)
        }
        // The first accept of any kind stops the network trace.
        val trace = networkTrace
        if (trace != null) {
            trace.stop()
            networkTrace = null
        }
    }
}
