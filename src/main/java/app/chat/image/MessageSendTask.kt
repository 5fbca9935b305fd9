/*
 * Runs one queued chat job on a worker thread, chosen by type. Type 0 turns a comma-separated list
 * of transaction ids into read receipts. Any other type re-sends the one stored message whose
 * transaction id is ids. For read receipts, a list with exactly two entries dispatches one receipt
 * alone; any other list has each receipt's query text length-prefixed and joined into one
 * '@multimsg?' batch. The send path loads the room and the stored message and converts it to a
 * TcpObject. It uploads or shrinks media when needed, builds the query text with
 * SwitchQueryBuilder, notifies the open chat room fragment and dispatches through sender.
 */
package app.chat.image

import android.content.Context
import android.text.TextUtils
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.chatroom.component.FileUploader
import com.ixvinix.talrenor.ui.chatroom.component.MediaUploader
import app.account.MessageManager as ChatMessageManager
import app.account.ChatRoomManager
import app.chat.notify.ChatMediaUtils
import files.FileUtils
import app.util.AppUtils
import message.query.PayloadQueryBuilder
import message.query.SwitchQueryBuilder
import java.io.File
import java.util.Locale

/**
 * When type is 0, ids holds comma-separated transaction ids and may contain a '&reset=1' marker.
 * For any other type it holds a single transaction id. roomId is the id passed to
 * ChatRoomManager.getRoomById.
 */
class MessageSendTask(
    val sender: MessageManager,
    val ids: String,
    val roomId: String,
    val context: Context,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {//sendReadReport

                try {
                    // dropLastWhile strips trailing empty entries, so "a,b," yields two ids. An
                    // empty ids string yields none, which falls into the batch branch and
                    // dispatches a batch with no payloads.
                    val txIds = ids.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    val chatRoomManager = ChatRoomManager.getInstance()
                    val chatRoom = chatRoomManager.getRoomById(context, roomId)
                    val len = txIds.size

                    // Exactly two entries take the single-receipt path. Entry 0 is ignored and
                    // entry 1 is sent with reset fixed to true, e.g. "&reset=1,t5" sends one
                    // receipt for t5. One entry, or three and more, go to the batch path below.
                    if (len - 1 == 1) {
                        val txId = txIds[1]

                        val typeAndCreator = MessageDao.getInstance()
                            .getMessageTypeAndCreatorByRoomIdAndTxId(
                                context,
                                roomId,
                                txId
                            )
                        // A message not found in MessageDao sends nothing. Entry 0 of the lookup
                        // is the stored key and entry 1 the creator. The chatRoom!! below throws
                        // when the room is missing, which lands in the catch with nothing sent.
                        if (typeAndCreator != null) {
                            val key = typeAndCreator[0]
                            val creator = typeAndCreator[1]
                            if ("@redenv?".equals(key)) return

                            sender.dispatchMessage(
                                context,
                                MessageManager.createReadReceipt(
                                    sender, context, txId, creator,
                                    chatRoom!!.groupId, chatRoom, true
                                )
                            )
                        }
                    } else {
                        // reset is switched on by the '&reset=1' marker and only affects ids that
                        // come after it, because entries are read in order. For example,
                        // "t1,&reset=1,t2" sends t1 with false and t2 with true.
                        val payloads = StringBuilder()
                        var reset = false
                        for (txId in txIds) {
                            if (txId.equals("&reset=1")) {
                                reset = true
                                continue
                            }
                            val typeAndCreator = MessageDao.getInstance()
                                .getMessageTypeAndCreatorByRoomIdAndTxId(
                                    context,
                                    roomId,
                                    txId
                                )
                            // Ids with no stored message or with the "@redenv?" key are left out
                            // of the batch rather than aborting it.
                            if (typeAndCreator == null) continue
                            val key = typeAndCreator[0]
                            val creator = typeAndCreator[1]
                            if ("@redenv?".equals(key)) continue
                            val readMessage = MessageManager.createReadReceipt(
                                sender, context, txId, creator,
                                chatRoom!!.groupId, chatRoom, reset
                            )

                            // each payload is prefixed with its byte length as five digits
                            val payload =
                                String.format(Locale.ENGLISH, "%05d", readMessage?.type!!.toByteArray().size) + readMessage.type
                            // Example: a receipt whose type text is 37 UTF-8 bytes is appended as
                            // "00037" followed by that text. The prefix counts bytes, not
                            // characters, so non-ASCII text gets a larger number than its string
                            // length. A null receipt hits the !! above and aborts the whole batch
                            // into the catch.
                            payloads.append(payload)
                        }

                        // The batch gets its own freshly generated message id. chatType and status
                        // both carry '@multimsg?', and PayloadQueryBuilder wraps the joined
                        // payloads into the query text.
                        val msgid = AppUtils.generateMessageIdOrDefault(
                            3,
                            null
                        )
                        val outgoingMessage = TcpObject(msgid)
                        outgoingMessage.chatType = "@multimsg?"
                        outgoingMessage.status = "@multimsg?"
                        outgoingMessage.type =
                            PayloadQueryBuilder(payloads.toString(), outgoingMessage).buildQuery()

                        sender.dispatchMessage(context, outgoingMessage)
                    }
                } catch (e: Exception) {
                    // Exceptions on the read-report path, including the !! on a missing room, are
                    // swallowed. Nothing is marked failed and removeFuture is not called for this
                    // type.
                    e.message
                }
            }

            else -> {//sendMessage
                // pending is set only once an outgoing message exists. So the catch below marks a
                // message failed only for exceptions raised after conversion; earlier exceptions
                // are swallowed.
                var pending: TcpObject? = null
                try {
                    val chatRoomManager = ChatRoomManager.getInstance()
                    val chatRoom = chatRoomManager.getRoomById(context, roomId)
                    // A missing room, a missing stored message or a null conversion result ends
                    // the task without sending. The finally block still releases the future.
                    if (chatRoom != null) {
                        val chatRoomId = chatRoom.id
                        val messageManager = ChatMessageManager.getInstance()
                        val chatMessage = messageManager.findMessageByTxId(context, chatRoomId, ids)
                        if (chatMessage != null) {
                            // This local roomId shadows the constructor property and holds the
                            // stored message's chatRoomId. It is what updateMediaInfo receives on
                            // the video and oriimage paths.
                            val roomId = chatMessage.chatRoomId
                            val txId = chatMessage.txId
                            val media = chatMessage.mediaField
                            ChatMessageManager.getInstance()
                                .updateErrorStatus(context, chatRoomId, ids, chatMessage.type)
                            var message: TcpObject? =
                                MessageManager.toOutgoingMessage(
                                    sender,
                                    context,
                                    chatMessage,
                                    chatRoom
                                )

                            if (message != null) {
                                pending = message
                                val id = message.messageId
                                // status takes the chatType before the query is built. Each
                                // failure branch below overwrites it with "@error?", calls
                                // markMessagesFailed and returns.
                                message.status = message.chatType
                                message.subject = null
                                // Each chatType builds its query text with SwitchQueryBuilder
                                // using a different extra argument. A chatType matching none of
                                // the branches keeps the type produced by toOutgoingMessage and is
                                // still dispatched.
                                if (message.chatType.equals("@chat?")) {
                                    message.type =
                                        SwitchQueryBuilder(message, 9).buildQuery()
                                } else if (message.chatType.equals("@gchat?")) {
                                    message.type =
                                        SwitchQueryBuilder(message, 3).buildQuery()
                                } else if (message.chatType.equals("@image?")) {
                                    message.type =
                                        SwitchQueryBuilder(message).buildQuery()
                                    val imgFile = File(message.location)

                                    // The size test adds the file length to the query length. For
                                    // example, a 40000-byte image with a 1200-character query
                                    // gives 41200, which is over the limit. File.length() returns
                                    // 0 for a missing file, so then only the query length counts.
                                    val typeLen =
                                        if (!TextUtils.isEmpty(message.type)) message.type.length else 0
                                    // payload over 40960: prepare the stored image variant instead
                                    if (imgFile.length() + typeLen > 40960L) {
                                        val variant = FileUtils.getImageVariantPath(
                                            context,
                                            ids,
                                            media.fileName
                                        )
                                        // When the variant path is empty, the check short-circuits
                                        // and the message goes out unchanged. Only a false from
                                        // prepareImageThumbnail marks it failed.
                                        if (!TextUtils.isEmpty(variant) && ChatMediaUtils.prepareImageThumbnail(
                                                context,
                                                message,
                                                ids,
                                                File(variant)
                                            ) == false
                                        ) {
                                            message.status = "@error?"
                                            sender.markMessagesFailed(context, id)
                                            return
                                        }
                                    }
                                } else if (message.chatType.equals("@location?")) {
                                    message.type =
                                        SwitchQueryBuilder(message).buildQuery()
                                    val map = File(message.location)
                                    val typeLen = if (!TextUtils.isEmpty(message.type)) {
                                        message.type.length
                                    } else {
                                        0
                                    }
                                    // Same size rule as for images, using the stored location
                                    // image path as the replacement source.
                                    if (map.length() + typeLen > 40960L) {
                                        val thumb = FileUtils.getLocationImagePath(context, ids)
                                        if (!TextUtils.isEmpty(thumb) && ChatMediaUtils.prepareImageThumbnail(
                                                context,
                                                message,
                                                ids,
                                                File(thumb)
                                            ) == false
                                        ) {
                                            message.status = "@error?"
                                            sender.markMessagesFailed(context, id)
                                            return
                                        }
                                    }
                                } else if (message.chatType.equals("@audio?")) {
                                    message.type =
                                        SwitchQueryBuilder(message, 0).buildQuery()
                                } else if (message.chatType.equals("@gift?")) {
                                    message.type =
                                        SwitchQueryBuilder(message, 2).buildQuery()
                                } else if (message.chatType.equals("@video?")) {
                                    // Upload happens only if the file URL or the icon URL is still
                                    // empty. A message that already has both is re-sent without
                                    // uploading again.
                                    if (TextUtils.isEmpty(media.fileUrl) || TextUtils.isEmpty(
                                            media.iconUrl
                                        )
                                    ) {
                                        val mediaUpload = MessageManager.toMediaUpload(
                                            context,
                                            chatRoom,
                                            chatMessage
                                        )
                                        if (MediaUploader().uploadFile(
                                                context,
                                                mediaUpload
                                            ) == false
                                        ) {
                                            message.status = "@error?"
                                            sender.markMessagesFailed(context, id)
                                            return
                                        }
                                        MessageManager.updateMediaInfo(
                                                context, mediaUpload, roomId,
                                                txId, message
                                            )
                                        // After a successful upload and media update, the local
                                        // attachment copy is deleted. The oriimage branch below
                                        // keeps its file.
                                        ImageFileUtil.deleteFileAtPath(
                                            FileUtils.getAttachmentPath(
                                                context, txId, media.fileName
                                            )
                                        )
                                    }
                                    // The query is built after the upload step, so any fields that
                                    // step set on message are part of it.
                                    message.type =
                                        SwitchQueryBuilder(message, 10).buildQuery()
                                } else if (message.chatType.equals("@oriimage?")) {
                                    if (TextUtils.isEmpty(media.fileUrl)
                                        || TextUtils.isEmpty(media.iconUrl)
                                    ) {
                                        val mediaUpload = MessageManager.toMediaUpload(
                                            context,
                                            chatRoom,
                                            chatMessage
                                        )
                                        if (MediaUploader().uploadFile(
                                                context,
                                                mediaUpload
                                            ) == false
                                        ) {
                                            message.status = "@error?"
                                            sender.markMessagesFailed(context, id)
                                            return
                                        }
                                        MessageManager.updateMediaInfo(
                                                context, mediaUpload, roomId,
                                                txId, message
                                            )
                                    }
                                    message.type =
                                        SwitchQueryBuilder(message, 8).buildQuery()
                                } else if (message.chatType.equals("@file?")) {
                                    // Only an empty fileUrl triggers FileUploader. The three
                                    // fields copied next are read from media after the upload, so
                                    // they take whatever values media holds at that point.
                                    if (TextUtils.isEmpty(media.fileUrl)) {
                                        if (FileUploader().uploadFile(
                                                context,
                                                chatRoom,
                                                chatMessage
                                            ) == false
                                        ) {
                                            message.status = "@error?"
                                            sender.markMessagesFailed(context, id)
                                            return
                                        }
                                        message.contentType = media.fileUrl
                                        message.attachUrl = media.expireTime
                                        message.attachLength = media.fileSize.toLong()
                                    }
                                    message.type =
                                        SwitchQueryBuilder(message, 1).buildQuery()
                                }
                                // The open chat room fragment, if any, is told about the send
                                // before the thumbnail is created and the message dispatched.
                                if (sender.chatRoomFragment != null) {
                                    sender.chatRoomFragment!!.onSendNotify(
                                        chatRoomId,
                                        chatMessage
                                    )
                                }
                                MessageManager.createThumbnail(
                                    sender,
                                    chatRoom,
                                    message
                                )
                                sender.dispatchMessage(context, message)

                            }
                        }
                    }
                } catch (e: Exception) {
                    // Runs only for exceptions thrown after pending was set, and marks that
                    // outgoing message failed by its messageId.
                    pending?.let {
                        it.status = "@error?"
                        sender.markMessagesFailed(context, it.messageId)
                    }
                } finally {
                    // Runs on every exit of the send path, including the early returns inside the
                    // media branches, and releases the future registered under ids.
                    sender.removeFuture(ids)
                }
            }


        }
    }
}
