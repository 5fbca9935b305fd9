package app.chat.image

import android.content.Context
import android.net.Uri
import app.account.ChatRoomManager
import java.io.File

/** A file queued by MessageManager.uploadFile; the upload worker sends it as its chat type asks. */
class UploadTask {
    @JvmField var chatType: String? = null
    @JvmField var messageId: String? = null
    @JvmField var uri: Uri? = null
    @JvmField var chatRoomId: String? = null
    @JvmField var toMembers: String? = null
    @JvmField var filePath: String? = null
    @JvmField var fileName: String? = null
    @JvmField var isOriginal = false
    @JvmField var groupId: String? = null

    /** Sends the file through the send task of its kind (picture, video or any other file). */
    fun send(manager: MessageManager, context: Context) {
        val room = ChatRoomManager.getInstance().getRoomById(context, chatRoomId) ?: return
        val uri = uri ?: Uri.fromFile(File(filePath ?: return))
        when (chatType) {
            "@image?", "@oriimage?" -> ImageSendTask(manager, context, uri, room, toMembers ?: "", "", isOriginal, 0).run()
            "@video?" -> VideoSendTask(manager, room, context, uri, toMembers, null, false).run()
            else -> FileMessageSendTask(manager, context, uri, room.id, toMembers, null).run()
        }
    }
}
