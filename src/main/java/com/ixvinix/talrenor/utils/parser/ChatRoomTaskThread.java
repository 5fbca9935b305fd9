/*
 * Runs one chat background job on its own thread, and taskType chooses the job: 0 asks the user
 * info API to remove the users named by argument, and any other value resends the unsynced
 * messages of the chat room whose id is argument. For a resend, the messages are read from the
 * message DAO and the room is looked up. Each message whose media content is in place then has its
 * record updated and a MessageSendTask queued on the image message manager's pool. The thread does
 * not wait for those tasks, and their futures stay in the manager's map under each message's txId.
 */
package com.ixvinix.talrenor.utils.parser;

import android.content.Context;
import android.util.Log;

import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.dao.main.MessageDao;

import app.account.ChatRoomManager;
import app.account.MessageManager;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.image.MessageSendTask;
import app.util.AppUtils;

import java.util.List;
import java.util.concurrent.Future;

public final class ChatRoomTaskThread extends Thread {

    /**
     * Selects the job in run, where 0 removes users and every other value resends messages. It
     * also picks the thread name in the constructor.
     */
    public final int taskType;
    /**
     * Holds the user ids for the removal job, which are passed unchanged to
     * removeFriendsByUserIds, or the chat room id for the resend job.
     */
    public final String argument;
    public final Context context;


    public ChatRoomTaskThread(final Context context, final int taskType, final String argument) {
        // Only taskType 1 gets the name sendUnsyncMessageThread, and every other value, 0
        // included, is named removeUsersThread.
        super(taskType == 1 ? "sendUnsyncMessageThread" : "removeUsersThread");

        this.taskType = taskType;
        this.argument = argument;
        this.context = context;
    }

    @Override
    public final void run() {

        switch (this.taskType) {
            //移除房間使用者
            case 0:
                try {
                    // A failure while removing users (the call reports it as a non-zero result)
                    // is logged, and the thread ends without retrying.
                    int result = UserInfoApiProcessor.removeFriendsByUserIds(this.context, this.argument);
                    if (result != 0) {
                        Log.w("ChatRoomTaskThread", "removeFriendsByUserIds failed: " + result);
                    }

                } catch (Exception e) {
                    Log.w("ChatRoomTaskThread", "removeFriendsByUserIds failed", e);
                }

                break;
            //補發未發出訊息
            default:

                MessageManager.getInstance();

                final Context context = this.context;
                final List<Message2> messages = MessageDao.getInstance().getUnsyncMsgsByChatRoomId(context, this.argument);

                if (!messages.isEmpty()) {

                    // If no room is found for the id, none of the loaded messages is sent.
                    final ChatRoom room = ChatRoomManager.getInstance().getRoomById(context, this.argument);

                    if (room != null) {

                        // The room name and member count are computed once and reused for every
                        // message in the loop.
                        final String roomName = room.buildRoomName(context);
                        final int memberCount = room.getMemberCount();

                        for (final Message2 message : messages) {

                            final String contentType = message.type;
                            final MessageAttachment mediaField = message.mediaField;

                            // media messages without their uploaded content are skipped
                            if ("@image?".equals(contentType)) {
                                // An image needs its iconUrl, while the other three media types
                                // check fileUrl; text and any other type are never skipped here.
                                if (AppUtils.isBlank(mediaField.iconUrl) || mediaField.fileSize == 0) {
                                    continue;
                                }
                            } else if ("@oriimage?".equals(contentType) || "@video?".equals(contentType) || "@file?".equals(contentType)) {
                                if (AppUtils.isBlank(mediaField.fileUrl) || mediaField.fileSize == 0) {
                                    continue;
                                }
                            }

                            // The message's record is updated with the room, name and member count
                            // before its send task is queued.
                            MessageManager.getInstance().updateToIdAndCount(this.context, room.id, message.txId, roomName, memberCount);

                            final app.chat.image.MessageManager sendManager = app.chat.image.MessageManager.getInstance();
                            final MessageSendTask sendTask = new MessageSendTask(sendManager, message.txId, room.id, context, 1);
                            // The future goes into the manager's futures under the message's txId,
                            // and run does not wait on it.
                            final Future future = sendManager.defaultPool.submit(sendTask);
                            sendManager.futures.put(message.txId, future);
                        }
                    }
                }

                break;
        }
    }
}
