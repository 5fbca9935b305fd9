/*
 * Sends a video picked by uri to the given room. It copies the uri content to a local video file,
 * builds a "@video?" TcpObject named after a fresh message id, saves a thumbnail, copies the file
 * to its per-message path, stores the message and notifies the open chat fragment. The sending
 * itself is handed to a SendTask that MessageManager.executeTask runs under the message id. A
 * thumbnail failure, or an exception once the id exists, marks that id failed; other early stops
 * end quietly.
 */
package app.chat.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.ChatShareHelper;

import app.chat.notify.ChatMediaUtils;
import app.chat.notify.ChatNotifyHelper;
import files.FileUtils;
import com.ixvinix.talrenor.preference.AppPreferences2;
import util.ListUtils;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.util.AppUtils;

import java.io.File;

public final class VideoSendTask implements Runnable {

    public final MessageManager messageManager;
    public final ChatRoom chatRoom;
    public final Context context;
    public final Uri uri;
    public final String groupId;
    public final String fromAlias;
    public final boolean deleteOriginal;

    public VideoSendTask(MessageManager manager, ChatRoom room, Context ctx, Uri uri, String groupId, String fromAlias, boolean deleteOriginal) {
        this.messageManager = manager;
        this.chatRoom = room;
        this.context = ctx;
        this.uri = uri;
        this.groupId = groupId;
        this.fromAlias = fromAlias;
        this.deleteOriginal = deleteOriginal;
    }

    @Override
    public void run() {
        Uri uri = this.uri;
        Context context = this.context;
        final MessageManager manager = this.messageManager;
        ChatRoom room = this.chatRoom;
        String messageId = null;
        try {
            // Without a room nothing is copied or sent.
            if (room == null) return;
            String ext = FileUtils.getExtension(context, uri);
            // The video path depends only on the extension; the uri content is copied there first.
            String oldRemoteName = FileUtils.buildVideoPath(context, ext);
            final File file = ListUtils.copyUriToFile(context, uri, oldRemoteName);
            if (file == null || !file.exists() || !file.isFile()) {
                return;
            }
            // The id exists from here on, so a later exception marks it failed in the catch.
            messageId = AppUtils.generateMessageIdOrDefault(3, null);
            String stickerName = FileUtils.getStickerName(ext);
            String name;
            // For example, id "abc123" with extension "mp4" gives "abc123.mp4"; with no extension
            // the name is "abc123".
            if (!TextUtils.isEmpty(ext)) {
                name = messageId + "." + ext;
            } else {
                name = messageId;
            }
            TcpObject msg = ChatShareHelper.buildStatusObject(this.context, messageId, "@video?", "@video?", AppPreferences2.getUserId(), groupId);
            msg.fileName = name;
            msg.attachLength = file.length();
            msg.text = AppUtils.urlEncode(context.getString(R.string.videoMessage));
            msg.stickerName = stickerName;
            msg.isEncrypted = ChatNotifyHelper.isPushBlocked(context, room);
            msg.fromAlias = fromAlias;
            // For a room without a user id, the room's groupId replaces the one passed to the
            // task.
            if (!room.hasUserId()) {
                msg.groupId = room.groupId;
            }
            // The thumbnail is saved before the message is stored; on failure the id is marked
            // failed and nothing is stored.
            boolean isSaved = ChatMediaUtils.saveVideoThumbnail(context, messageId, file);
            if (!isSaved) {
                msg.status = "@error?";
                manager.markMessagesFailed(context, msg.messageId);
                return;
            }
            final String newRemoteName = FileUtils.buildVideoPathForMessage(context, messageId, name);
            // An empty per-message path ends the task with the id not marked.
            if (TextUtils.isEmpty(newRemoteName)) return;
            if (!newRemoteName.equals(oldRemoteName)) {
                ImageFileUtil.copyFileChannel(file, newRemoteName);
                // Deletes the file at oldRemoteName, the path the uri content was copied to, and
                // only after copying it to the new path.
                if (deleteOriginal) {
                    ImageFileUtil.deleteFileAtPath(oldRemoteName);
                }
            }
            final File newFile = new File(newRemoteName);
            Message2 message = MessageManager.buildAndStoreMessage(context, msg, room);
            // When storing gives no message, no SendTask is started.
            if (message == null) return;
            if (manager.chatRoomFragment != null) {
                manager.chatRoomFragment.onSendNotify(room.id, message);
            }
            // The SendTask gets this task, both message forms, the file at the new path and the id
            // it is keyed under.
            manager.executeTask(messageId, new SendTask(this, message, msg, newFile, messageId));
        } catch (Exception e) {
            // Marks the id failed even when the exception came before the message was stored.
            if (messageId != null) {
                manager.markMessagesFailed(context, messageId);
            }
        }
    }
}
