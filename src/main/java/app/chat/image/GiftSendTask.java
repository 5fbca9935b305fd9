/*
 * Sends a gift message for a file already on disk. It gets a room from
 * ChatRoomManager.findOrCreateRoom using the first 8 characters of targetId, then builds a
 * "@gift?" TcpObject carrying the image, route, link and text given to the constructor. It builds
 * the send query at once, stores the message, notifies the open chat fragment and dispatches it
 * through MessageManager. No upload happens, and any exception ends the task without marking
 * anything failed.
 */
package app.chat.image;

import android.content.Context;

import com.ixvinix.talrenor.global.component.ChatShareHelper;

import files.FileUtils;
import com.ixvinix.talrenor.preference.AppPreferences2;
import app.chat.ChatRoom;
import app.chat.Message2;
import message.query.SwitchQueryBuilder;
import app.account.ChatRoomManager;
import app.util.AppUtils;

import java.io.File;

public final class GiftSendTask implements Runnable {

    public final MessageManager messageManager;
    public final String filePath;
    public final String routeName;
    public final String linkUrl;
    public final String imageUrl;
    public final String text;
    public final String targetId;
    public final Context context;

    public GiftSendTask(MessageManager manager, String filePath, String routeName, String linkUrl, String imageUrl, String text, String targetId, Context ctx) {
        this.messageManager = manager;
        this.filePath = filePath;
        this.routeName = routeName;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.text = text;
        this.targetId = targetId;
        this.context = ctx;
    }

    @Override
    public void run() {
        String routeName = this.routeName;
        MessageManager manager = this.messageManager;
        Context context = this.context;
        try {
            File file = new File(filePath);
            // A missing file ends the task with nothing stored.
            if (file.exists()) {
                // the first 8 characters of the target address identify the room
                String substring = targetId.substring(0, 8);
                ChatRoomManager roomManager = ChatRoomManager.getInstance();
                ChatRoom room = roomManager.findOrCreateRoom(context, substring, null);
                // A null room ends the task with nothing stored.
                if (room != null) {
                    String localPath = FileUtils.getLocalPath(context, routeName);
                    String messageId = AppUtils.generateMessageIdOrDefault(3, null);
                    TcpObject msg = ChatShareHelper.buildStatusObject(this.context, messageId, "@gift?", "@gift?", AppPreferences2.getUserId(), targetId);
                    msg.imageUrl = imageUrl;
                    msg.routeName = routeName;
                    msg.linkUrl = linkUrl;
                    // Every '+' left in the encoded text is rewritten as "%20"; for example, an
                    // encoded "Happy+day" is sent as "Happy%20day".
                    msg.text = AppUtils.urlEncode(text).replace("+", "%20");
                    msg.duration = 0L;
                    msg.location = "";
                    msg.fileName = file.getName();
                    msg.localPath = localPath;
                    msg.attachLength = file.length();
                    // Query kind 2 is built before storing, because no upload changes the fields
                    // afterwards.
                    msg.type = new SwitchQueryBuilder(msg, 2).buildQuery();
                    Message2 message = MessageManager.buildAndStoreMessage(context, msg, room);
                    if (manager.chatRoomFragment != null) {
                        manager.chatRoomFragment.onSendNotify(room.id, message);
                    }
                    // Dispatched straight away, with no upload step.
                    manager.dispatchMessage(context, msg);
                }
            }
        } catch (Exception e) {
        }
    }
}
