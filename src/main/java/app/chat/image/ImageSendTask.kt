/*
 * Copies an image from a content Uri into a cache file on a background thread, builds an outgoing
 * image message for a chat room, sends it, then stores it and queues its upload. The original flag
 * chooses the send path: either prepare-then-attach with a file key, or a direct room send. A
 * failed send marks the message failed through the host MessageManager and stops. Success notifies
 * the chat room fragment and hands a MediaUploadTask to executeSerialTask under the message id.
 * All exceptions are swallowed, so the caller sees neither a result nor an error.
 */
package app.chat.image

import android.content.Context
import android.net.Uri
import com.talrenor.R
import app.chat.ChatRoom
import app.chat.notify.ChatNotifyHelper
import app.util.AppUtils
import files.FileUtils
import util.ListUtils
import crypto.StringUtils
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.ui.gift.fragment.MediaUploadTask

/**
 * Background Runnable that puts original-image messages to the send queue.
 */
class ImageSendTask(
    val host: MessageManager,
    val context: Context,
    val uri: Uri,
    val chatRoom: ChatRoom?,
    val content: String,
    val extra: String,
    val original: Boolean,
    val index: Int
) : Runnable {

    override fun run() {
        try {
            val filePath = FileUtils.resolveFilePath(context, uri)
            val cacheDir = FileUtils.resolveCacheDir(context, filePath)
            // Work continues only if the copy yields an existing regular file; otherwise the task
            // ends without any message.
            val cacheFile = ListUtils.copyUriToFile(context, uri, cacheDir)
            if (cacheFile != null && cacheFile.exists() && cacheFile.isFile) {
                try {
                    try {
                        // Without a room there is nowhere to send, so the task returns before a
                        // message id is generated.
                        val room = chatRoom ?: return
                        // A true result from the quota check ends the task with nothing sent and
                        // nothing marked failed.
                        if (ChatNotifyHelper.checkManagerQuota(context, room)) {
                            return
                        }
                        val messageId = AppUtils.generateMessageIdOrDefault(3, null)
                        val stickerName = FileUtils.getFileName(filePath)
                        val outgoing = ChatShareHelper.buildStatusObject(
                            context, messageId,
                            "@oriimage?",
                            "@oriimage?",
                            ListUtils.getCurrentTimestamp(), content
                        )
                        outgoing.fromAlias = extra
                        outgoing.stickerName = stickerName
                        outgoing.text = AppUtils.urlEncode(context.getString(R.string.original_image))
                        outgoing.isDeleted = original
                        var sent = false
                        // Rooms without a user id get the room's group id on the message.
                        if (!room.hasUserId()) {
                            outgoing.groupId = room.groupId
                        }
                        if (original) {
                            try {
                                val ticket = StringUtils.buildFileKey(cacheFile, messageId)
                                // If the cache file disappears after the key is built, sent stays
                                // false and the message is marked failed below.
                                if (!cacheFile.exists()) {
                                    cacheFile.absolutePath
                                } else if (StringUtils.prepareFileSend(
                                        context, cacheFile, messageId, ticket, outgoing
                                    ) && StringUtils.attachFileToRoom(
                                        context, room, outgoing, messageId, ticket, cacheFile, index
                                    )
                                ) {
                                    // Preparing and attaching must both succeed; because of
                                    // short-circuit evaluation, attach is skipped when prepare
                                    // fails.
                                    sent = true
                                }
                            } catch (e: Exception) {
                                // An exception on the original path counts as not sent, so the
                                // message is marked failed below.
                                val _discard = e.message
                                sent = false
                            }
                        } else {
                            sent = StringUtils.sendFileToRoom(context, room, outgoing, messageId, cacheFile)
                        }
                        // The failure is recorded by message id, and the task returns before
                        // storing, so no notify or upload happens.
                        if (!sent) {
                            outgoing.status = "@error?"
                            host.markMessagesFailed(context, outgoing.messageId)
                            return
                        }
                        val stored = MessageManager.buildAndStoreMessage(context, outgoing, room)
                        // A null stored message skips the notify and the upload without marking
                        // the message failed.
                        if (stored != null) {
                            host.chatRoomFragment?.onSendNotify(room.id, stored)
                            host.executeSerialTask(messageId, MediaUploadTask(this, stored, outgoing, messageId))
                        }
                    } catch (e: Exception) {
                        val _discard = e.message
                    }
                } catch (e: Exception) {
                    val _discard = e.message
                }
            }
        } catch (e: Exception) {
            val _discard = e.message
        }
    }
}
