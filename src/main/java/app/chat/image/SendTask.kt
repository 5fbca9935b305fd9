/*
 * Runs one of six outgoing-message jobs on a worker thread, picked by type: a meeting-change
 * notice, a video send after upload, a forwarded message, a recorded audio clip, an image from a
 * content Uri, or an upload-then-send of a stored message. A private constructor holds six loosely
 * typed slots. Each public constructor fills them with its own arguments, so slot names do not
 * describe their contents, and run() casts each slot back to what its constructor put there. Most
 * jobs store a TcpObject with buildAndStoreMessage, notify the chat UI, build its query text and
 * dispatch it. The two upload jobs mark the message failed on a false upload and release their
 * future in finally.
 */
package app.chat.image

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatroom.component.FileForwarder
import com.ixvinix.talrenor.ui.chatroom.component.MediaUploader
import com.ixvinix.talrenor.ui.chatroom.component.QueryStatusCollection
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import app.chat.notify.ChatNotifyHelper
import util.ListUtils
import files.FileUtils
import app.util.AppUtils
import message.query.SwitchQueryBuilder
import java.io.File

/**
 * mediaUrl is typed Comparable<*>?. The type 1 and type 5 constructors store a TcpObject and a
 * ChatRoom there, which compiles only because those types are Comparable.
 */
class SendTask private constructor(
        val type: Int,
        val context: Any?,
        val roomId: String,
        val mediaUrl: Comparable<*>?,
        val thumbnailUrl: Any?,
        val detail: Any?
) : Runnable {

    /**
     * Type 0: meetMsg goes to mediaUrl and becomes the status object's last argument. showName
     * goes to thumbnailUrl and is sent URL-encoded as the text.
     */
    constructor(messageManager: MessageManager, context:Context, roomId:String,meetMsg:String, showName:String) : this(
            type = 0,
            context = context,
            roomId = roomId,
            mediaUrl = meetMsg,
            thumbnailUrl = showName,
            detail = messageManager
    )

    /**
     * Type 1: the Message2 is stored in the context slot and is the source for toMediaUpload.
     * chatRoomId goes to roomId and is used only to release the future afterwards.
     */
    constructor(videoSendTask: VideoSendTask, tcpObject: Message2, outgoingMessage: TcpObject, videoFile: File, chatRoomId: String) : this(
            type = 1,
            context = tcpObject,
            roomId = chatRoomId,
            mediaUrl = outgoingMessage,
            thumbnailUrl = videoFile,
            detail = videoSendTask
    )

    /**
     * Type 2: key lands in mediaUrl. A non-empty key means the forward is dispatched directly; an
     * empty key means it may be handed to the chat service instead.
     */
    constructor(
            messageManager: MessageManager,
            forwardVo: ForwardVo,
            context: Context,
            roomId:String,
            key:String
    ) : this(
            type = 2,
            context = context,
            roomId = roomId,
            mediaUrl = key,
            thumbnailUrl = forwardVo,
            detail = messageManager
    )

    /**
     * Type 3: txId is used as a user id for the member lookup and to generate the message id. The
     * argument named senderName is opened as the temporary audio file path, and the one named
     * message becomes fromAlias.
     */
    constructor( context: Context, chatRoom: ChatRoom, txId:String, senderName:String, message:String): this(
            type = 3,
            context = context,
            roomId = txId,
            mediaUrl = senderName,
            thumbnailUrl = message,
            detail = chatRoom
    )

    /**
     * Type 4: txId is used as a user id for the member lookup and to generate the message id, and
     * senderName becomes fromAlias.
     */
    constructor( context: Context, txId:String, message:Uri, chatRoom: ChatRoom, senderName:String): this(
            type = 4,
            context = context,
            roomId = txId,
            mediaUrl = senderName,
            thumbnailUrl = message,
            detail = chatRoom
    )

    /**
     * Type 5: the ChatRoom passed as senderName and the Message2 passed as txId feed
     * toMediaUpload. The TcpObject passed as message is what gets sent, and the String passed as
     * outgoingMessage only keys removeFuture.
     */
    constructor( context: Context,  senderName:ChatRoom,txId: Message2, message:TcpObject, outgoingMessage:String): this(
            type = 5,
            context = context,
            roomId = outgoingMessage,
            mediaUrl = senderName,
            thumbnailUrl = txId,
            detail = message
    )

    override fun run() {
        when (type) {

            0 -> {//sendMeetingsMsg
                val messageManager = detail as MessageManager
                val context = this.context as Context
                try {
                    val chatRoomManager = ChatRoomManager.getInstance()
                    val chatRoom = chatRoomManager.getRoomById(context, roomId)
                    if (chatRoom != null) {
                        // The new message gets a freshly generated id and '@meetchange?' as both
                        // type strings. Its groupId is filled only for rooms without a user id.
                        val outgoingMessage = ChatShareHelper.buildStatusObject(
                                context, AppUtils.generateMessageIdOrDefault(3, null),
                                "@meetchange?",
                                "@meetchange?",
                                ListUtils.getMyFrom(),
                                mediaUrl as String
                        )
                        if (!chatRoom.hasUserId()) {
                            outgoingMessage.groupId = chatRoom.groupId
                        }
                        // The replace turns any '+' in the encoded text into %20. If urlEncode
                        // encodes spaces as '+', "Team A" goes out as "Team%20A".
                        val starMsg = AppUtils.urlEncode(thumbnailUrl as String).replace("+", "%20")
                        outgoingMessage.text = starMsg

                        // Nothing is dispatched unless storing succeeds. The fragment is notified
                        // before the query text is built and the message sent.
                        val storedMessage = MessageManager.buildAndStoreMessage(context, outgoingMessage, chatRoom)
                        if (storedMessage != null) {
                            if (messageManager.chatRoomFragment != null) {
                                messageManager.chatRoomFragment!!.onSendNotify(chatRoom.id, storedMessage)
                            }

                            outgoingMessage.type = SwitchQueryBuilder(outgoingMessage, 7).buildQuery()
                            messageManager.dispatchMessage(context, outgoingMessage)
                        }
                    }
                } catch (e: Exception) {
                    // Failures of this job are swallowed and no message is marked failed.
                    e.message
                }

            }

            1 -> {//sendVideoMsg
                val chatRoomId = context as Message2
                val outgoingMessage = mediaUrl as TcpObject
                val videoFile = thumbnailUrl as File
                val videoSendTask = detail as VideoSendTask
                val context = videoSendTask.context
                val messageManager = videoSendTask.messageManager
                try {
                    val chatRoom = videoSendTask.chatRoom
                    // chatRoomId here is the Message2 from the constructor. Its own chatRoomId and
                    // txId are what updateMediaInfo receives.
                    val mediaUpload = MessageManager.toMediaUpload(context, chatRoom, chatRoomId)
                    if (MediaUploader().uploadFile(context, mediaUpload)) {
                        MessageManager.updateMediaInfo(context, mediaUpload, chatRoomId.chatRoomId, chatRoomId.txId, outgoingMessage)
                        //影片要清除暫存檔
                        ChatShareHelper.deleteFileTree(videoFile)
                        outgoingMessage.type = SwitchQueryBuilder(outgoingMessage, 10).buildQuery()
                        // Dispatch happens only for a task with a non-empty groupId; otherwise the
                        // uploaded message is neither sent nor marked failed. The update task
                        // starts only while the app is not active and isLoginDs is false.
                        if (!TextUtils.isEmpty(videoSendTask.groupId)) {
                            messageManager.dispatchMessage(context, outgoingMessage)
                            if (!MPlusApplication.isMessagePlusActive() && !DynamicData.isLoginDs) {
                                messageManager.startUpdateTask(context)
                            }
                        }
                    } else {
                        // A false upload result and any exception both mark the message failed by
                        // its messageId.
                        outgoingMessage.status = "@error?"
                        messageManager.markMessagesFailed(context, outgoingMessage.messageId)
                    }
                } catch (e: Exception) {
                    outgoingMessage.status = "@error?"
                    messageManager.markMessagesFailed(context, outgoingMessage.messageId)
                } finally {
                    // roomId holds the chatRoomId constructor argument, so the future is released
                    // under it whether the upload succeeded, failed or threw.
                    messageManager.removeFuture(roomId)
                }
            }

            2 -> {//sendAndSaveForwardMessage
                val forwardVo = thumbnailUrl as ForwardVo
                val messageManager = detail as MessageManager
                val context = this.context as Context
                try {
                    val newMessageId = AppUtils.generateMessageIdOrDefault(3, null)
                    val messageType = forwardVo.type
                    val contentType = forwardVo.contentType
                    var fileName = forwardVo.fileName

                    val extension = FileUtils.getFileExtension(fileName)
                    // Only '@file?' keeps its original name; other types are renamed after the new
                    // id. For example, a forwarded "cat.png" with id X is stored as "X.png", and a
                    // name without an extension becomes just X.
                    if (!messageType.equals("@file?")) {
                        fileName = if (!TextUtils.isEmpty(extension)) {
                            "$newMessageId.$extension"
                        } else {
                            newMessageId
                        }
                    }
                    val attachLength = forwardVo.attachLength
                    val text = forwardVo.text
                    val url = forwardVo.fileUrl
                    val thumbnailUrl = forwardVo.iconUrl
                    val security = forwardVo.isSecurity
                    val chatRoomManager = ChatRoomManager.getInstance()
                    val chatRoom = chatRoomManager.getRoomById(context, roomId)
                    if (chatRoom != null) {
                        // This roomId shadows the property with chatRoom.id, which the fragment
                        // and QueryStatusCollection receive. The local thumbnailUrl above likewise
                        // shadows the slot with the forward's icon URL.
                        val roomId= chatRoom.id
                        val newOutgoingMessage = ChatShareHelper.buildStatusObject(
                                context,
                                newMessageId,
                                messageType,
                                messageType,
                                ListUtils.getMyFrom(),
                                mediaUrl as String
                        )
                        newOutgoingMessage.fileName = fileName
                        newOutgoingMessage.attachLength = attachLength.toLong()
                        val starMsg = AppUtils.urlEncode(text).replace("+", "%20")

                        newOutgoingMessage.text = starMsg
                        newOutgoingMessage.stickerName = contentType
                        // isEncrypted comes from ChatNotifyHelper.isPushBlocked for the room and
                        // isDeleted from the forward's security flag. isFlagged is set to true for
                        // every forward.
                        newOutgoingMessage.isEncrypted=ChatNotifyHelper.isPushBlocked(context, chatRoom)
                        newOutgoingMessage.isDeleted=security
                        newOutgoingMessage.isFlagged=true



                        if (!chatRoom.hasUserId()) {
                            newOutgoingMessage.groupId = chatRoom.groupId
                        }

                        val fileForwarder = FileForwarder()

                        // The file is forwarded before anything is stored. A false result ends the
                        // job with no stored message and no failure mark.
                        if (!fileForwarder.forwardFile(context, url, thumbnailUrl, newOutgoingMessage)) {
                            return
                        }

                        val sentMessage = MessageManager.buildAndStoreMessage(context, newOutgoingMessage, chatRoom)
                        if (sentMessage != null) {
                            if (messageManager.chatRoomFragment != null) {
                                messageManager.chatRoomFragment!!.onSendNotify(roomId, sentMessage)
                            }

                            // The query text comes from ListUtils.buildTypeText rather than
                            // SwitchQueryBuilder. With an empty key the message is not dispatched;
                            // sendChatServiceMessage is called only when the room's status in
                            // QueryStatusCollection is 2.
                            newOutgoingMessage.type = ListUtils.buildTypeText(newOutgoingMessage)
                            if (TextUtils.isEmpty(mediaUrl as String?)) {
                                val roomStatus = QueryStatusCollection.getStatus(roomId)
                                if (roomStatus == 2) {
                                    AppUtils.sendChatServiceMessage(context, 1, roomId)
                                }
                            } else {
                                messageManager.dispatchMessage(context, newOutgoingMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions from the forward, including a failed cast of mediaUrl, are
                    // swallowed without marking anything failed.
                    e.message
                }






            }

            3 -> {//sendAudioMsg
                val  txId:String=roomId
                val chatRoom= detail as ChatRoom
                val  senderName= mediaUrl as String
                val  message= context as Context
                try {
                    // The message id is generated from txId and "101", and the member found for
                    // txId supplies the display key. No member means nothing is sent.
                    val messageId = AppUtils.generateMessageId(txId, "101")
                    val memberManager = MemberManager.getInstance()
                    val me = memberManager.getMemberByUserId2(message, txId)
                    if (me != null) {
                        val tempAudioFile = File(senderName)
                        // The recording must exist as a regular file. When the target audio path
                        // differs, the recording is copied there and the temporary one deleted;
                        // when the paths are equal, the file is used in place.
                        if (tempAudioFile.exists() && tempAudioFile.isFile) {
                            val destAudioFile = FileUtils.getAudioPath(message, messageId)
                            if (destAudioFile != null) {
                                if (destAudioFile != senderName) {
                                    ImageFileUtil.copyFileChannel(tempAudioFile, destAudioFile)
                                    ImageFileUtil.deleteFileAtPath(senderName)
                                }
                                val audioFile = File(destAudioFile)
                                val outgoingMessage = ChatShareHelper.buildStatusObject(
                                        message,
                                        messageId,
                                        "@audio?",
                                        "@audio?",
                                        ListUtils.getMyFrom(),
                                        me.toDisplayKey()
                                )

                                outgoingMessage.fromAlias = thumbnailUrl as String
                                outgoingMessage.appAdmin = chatRoom.avatarUrl
                                outgoingMessage.expireTime = 0L
                                outgoingMessage.location = ""
                                outgoingMessage.fileName = messageId
                                // sentTime holds the stored audio path, and both attachLength and
                                // text hold the file size. For example, a 5120-byte clip sets text
                                // to "5120".
                                outgoingMessage.sentTime = destAudioFile
                                outgoingMessage.attachLength = audioFile.length()
                                outgoingMessage.text = java.lang.Long.toString(audioFile.length())

                                val messageManager = MessageManager.getInstance()
                                // This job uses the MessageManager singleton rather than a
                                // passed-in manager. It stores the message, calls notifySend,
                                // builds the query with argument 0 and then dispatches.
                                val sentMessage = MessageManager.buildAndStoreMessage(message, outgoingMessage, chatRoom)
                                if (sentMessage != null) {
                                    MessageManager.getInstance().notifySend(chatRoom.id, sentMessage)
                                    outgoingMessage.type = SwitchQueryBuilder(outgoingMessage, 0).buildQuery()
                                    MessageManager.getInstance().dispatchMessage(message, outgoingMessage)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            4 -> {//sendImageMsg
                try{
                    val uri= thumbnailUrl as Uri
                    val chatRoom=detail as ChatRoom
                    val message=context as Context

                    val memberManager = MemberManager.getInstance()
                    val me = memberManager.getMemberByUserId2(message, roomId)
                    if (me != null) {
                        // The Uri is resolved to a path and file name, then copied into a local
                        // file. A null file name throws at the !! and is swallowed by the catch.
                        val fname = FileUtils.getUriPath(message, uri)
                        val fileName = FileUtils.getFileName(message, fname)
                        val file = ListUtils.copyUriToFile(message, uri, fileName!!)
                        if (file != null && file.exists() && file.isFile) {
                            val messageId = AppUtils.generateMessageId(roomId, "101")
                            val outgoingMessage = ChatShareHelper.buildStatusObject(
                                    message,
                                    messageId,
                                    "@image?",
                                    "@image?",
                                    ListUtils.getMyFrom(),
                                    me.toDisplayKey()
                            )
                            outgoingMessage.fromAlias = mediaUrl as String
                            outgoingMessage.appAdmin = chatRoom.avatarUrl
                            val chatRoomId = chatRoom.id

                            // The thumbnail is prepared before buildAndStoreMessage or notifySend
                            // runs. A failure marks the id failed and stops before either happens.
                            if (!ChatMediaUtils.prepareImageThumbnail(message, outgoingMessage, messageId, file)) {
                                outgoingMessage.status = "@error?"
                                MessageManager.getInstance().markMessagesFailed(message, outgoingMessage.messageId)
                                return
                            }

                            val build = MessageManager.buildAndStoreMessage(message, outgoingMessage, chatRoom)

                            if (build != null) {
                                MessageManager.getInstance().notifySend(chatRoomId, build)
                                // prepareImageForSend runs after the UI was notified. A false
                                // result stops the send here without this code marking it failed.
                                if (!ChatMediaUtils.prepareImageForSend(message, file, chatRoomId, messageId, outgoingMessage)) {
                                    return
                                }
                                outgoingMessage.type = SwitchQueryBuilder(outgoingMessage, false).buildQuery()
                                MessageManager.getInstance().dispatchMessage(message, outgoingMessage)
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.message
                }


            }

            else -> {//sendAndSaveMessage
                // These casts happen before the try. detail holds the TcpObject to send,
                // thumbnailUrl the stored Message2 and mediaUrl the ChatRoom.
                val message=detail as TcpObject
                val context= this.context as Context
                try {
                    val messageManager = MessageManager.getInstance()
                    val fileTxId= thumbnailUrl as Message2
                    // Despite its name, chatRoomId holds the upload description returned by
                    // toMediaUpload, which is then passed to uploadFile and updateMediaInfo.
                    val chatRoomId = MessageManager.toMediaUpload(context, mediaUrl as ChatRoom, fileTxId)//->獲取上傳後地址等資料
                    if (MediaUploader().uploadFile(context, chatRoomId)) {
                        MessageManager.updateMediaInfo(context, chatRoomId, fileTxId.chatRoomId, fileTxId.txId, message)//將上傳後資料更新進房間
                        message.type = SwitchQueryBuilder(message, 0, 8).buildQuery()
                        MessageManager.getInstance().dispatchMessage(context, message)

                        // The update task starts only when the MessagePlus activity is not among
                        // the active activities and isLoginDs is false. A false upload marks the
                        // message failed, while an exception is swallowed without marking.
                        if (!MPlusApplication.activeActivities.contains(MessagePlus::class.java.name) && !DynamicData.isLoginDs) {
                            MessageManager.getInstance().startUpdateTask(context)
                        }
                    } else {
                        message.status = "@error?"
                        MessageManager.getInstance().markMessagesFailed(context, message.messageId)
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    // roomId holds the String passed as outgoingMessage to the type 5 constructor.
                    // The future under it is released on every exit.
                    MessageManager.getInstance().removeFuture(roomId)
                }
            }


        }

    }
}
