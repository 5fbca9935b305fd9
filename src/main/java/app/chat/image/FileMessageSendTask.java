/*
 * Sends a file picked by uri as a chat message in one run. It copies the uri content to a local
 * file, builds a "@file?" TcpObject for the room found by roomId, stores it through MessageManager
 * and notifies the open chat fragment, then uploads the file with FileUploader. After a successful
 * upload the object gets the server's attachment details and its send query, and it is dispatched
 * when a group id was given. A failed upload, or an exception after storing, marks the message
 * failed; an earlier stop, by return or exception, marks nothing failed.
 */
package app.chat.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.ui.chatroom.component.FileUploader;

import app.chat.notify.ChatNotifyHelper;
import files.FileUtils;
import com.ixvinix.talrenor.preference.AppPreferences2;
import util.ListUtils;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import message.query.SwitchQueryBuilder;
import app.account.ChatRoomManager;
import app.util.AppUtils;

import java.io.File;

public final class FileMessageSendTask implements Runnable {

    /**
     * Set once by the constructor and read by run; messageManager supplies the fragment
     * notification, dispatch and failure marking.
     */
    public final MessageManager messageManager;
    public final Context context;
    public final Uri uri;
    public final String roomId;
    public final String groupId;
    public final String fromAlias;

    public FileMessageSendTask(MessageManager manager, Context ctx, Uri uri, String roomId, String groupId, String fromAlias) {
        this.messageManager = manager;
        this.context = ctx;
        this.uri = uri;
        this.roomId = roomId;
        this.groupId = groupId;
        this.fromAlias = fromAlias;
    }

    @Override
    public void run() {
        Uri uri = this.uri;
        Context context = this.context;
        MessageManager manager = this.messageManager;
        // Stays null until the message is stored, so the catch marks a message failed only once it
        // exists.
        TcpObject storedMsg = null;
        try {
            // The uri's file name and extension give the local path oldRemoteName, and the uri
            // content is copied there.
            String orig = ListUtils.getFileName(context, uri);
            String ext = FileUtils.getExtension(context, uri);
            String oldRemoteName = FileUtils.buildFilePath(context, orig, ext);
            File file = ListUtils.copyUriToFile(context, uri, oldRemoteName);

            // Without a usable local copy the task ends with nothing stored.
            if (file == null || !file.exists() || !file.isFile()) {
                return;
            }

            // An unknown roomId gives a null room, and nothing is sent.
            ChatRoom room = ChatRoomManager.getInstance().getRoomById(context, roomId);
            if (room != null) {
                // The id is made before the path is chosen because both path builders take it.
                String messageId = AppUtils.generateMessageIdOrDefault(3, null);
                String stickerName = FileUtils.getStickerName(ext);
                String name = file.getName();
                String newRemoteName;
                // The same push-blocked check sets isEncrypted below, so encrypted messages use
                // the room path built from room.userId.
                if (ChatNotifyHelper.isPushBlocked(context, room)) {
                    newRemoteName = FileUtils.buildRoomFilePath(context, room.userId, messageId, file.getName());
                } else {
                    newRemoteName = FileUtils.buildFilePathForMessage(context, messageId, name);
                }

                // An empty path stops the task before anything is stored.
                if (!TextUtils.isEmpty(newRemoteName)) {
                    TcpObject msg = ChatShareHelper.buildStatusObject(this.context, messageId, "@file?", "@file?", AppPreferences2.getUserId(), groupId);
                    msg.stickerName = stickerName;
                    msg.fromAlias = fromAlias;
                    // The shown text is the localized file-message string, URL-encoded.
                    msg.text = AppUtils.urlEncode(context.getString(R.string.fileMessage));
                    // For a room without a user id, the room's groupId replaces the one passed to
                    // the task.
                    if (!room.hasUserId()) {
                        msg.groupId = room.groupId;
                    }
                    msg.isEncrypted = ChatNotifyHelper.isPushBlocked(context, room);
                    msg.fileName = name;
                    // The local length in bytes; a successful upload replaces it with the server's
                    // size.
                    msg.attachLength = file.length();
                    // Stored before the upload so the fragment can be notified while the upload
                    // runs.
                    Message2 message = MessageManager.buildAndStoreMessage(context, msg, room);
                    if (message != null) {
                        storedMsg = msg;
                        if (manager.chatRoomFragment != null) {
                            manager.chatRoomFragment.onSendNotify(room.id, message);
                        }
                        // The copy is skipped when both paths are equal, because the file is then
                        // already in place.
                        if (!newRemoteName.equals(oldRemoteName)) {
                            ImageFileUtil.copyFileChannel(file, newRemoteName);
                        }
                        // The upload result alone chooses between the success path and marking the
                        // message failed.
                        boolean isUploadSuccess = new FileUploader().uploadFile(context, room, message);
                        if (isUploadSuccess) {
                            MessageAttachment mediaField = message.mediaField;
                            // After a successful upload, the attachment's file url, expiry and
                            // length replace the local values. The query is built only after that,
                            // because it reads these fields.
                            msg.contentType = mediaField.fileUrl;
                            msg.attachUrl = mediaField.expireTime;
                            msg.attachLength = mediaField.fileSize;
                            // Query kind 1 is built only now, after the upload fields are set.
                            msg.type = new SwitchQueryBuilder(msg, 1).buildQuery();
                            // The check uses the groupId passed to the constructor, not
                            // msg.groupId. When it is empty, the uploaded message stays stored but
                            // is not dispatched here.
                            if (!TextUtils.isEmpty(groupId)) {
                                manager.dispatchMessage(context, msg);
                                // The update task starts only when the application is not active
                                // and isLoginDs is false.
                                if (!MPlusApplication.isMessagePlusActive() && !DynamicData.isLoginDs) {
                                    manager.startUpdateTask(context);
                                }
                            }
                        } else {
                            msg.status = "@error?";
                            manager.markMessagesFailed(context, msg.messageId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception before storing leaves storedMsg null, and the task ends without marking
            // anything.
            if (storedMsg != null) {
                storedMsg.status = "@error?";
                manager.markMessagesFailed(context, storedMsg.messageId);
            }
        }
    }
}
