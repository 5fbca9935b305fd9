/*
 * Runnable carrying one of two jobs, chosen by the constructor used and recorded in variant.
 * Variant 0 hands a fragment's context, view and gift object to its view model's gift card path
 * send. Variant 1 uploads a chat message's media, then updates media info, rebuilds the TCP
 * object's type and dispatches it, or marks the message failed. The four Object fields are shared
 * slots whose meaning depends on variant, so run casts them back in the order each constructor
 * stored them.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.ui.chatroom.component.MediaUploader;
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaUploadVO;
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;

import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.image.ImageSendTask;
import app.chat.image.MessageManager;
import app.chat.image.TcpObject;
import message.query.SwitchQueryBuilder;

public final class MediaUploadTask implements Runnable {
    /**
     * 0 from the gift card constructor, 1 from the image send one; run treats any value other than
     * 0 as the image send job.
     */
    public final int variant;

    public final Object host;
    public final Object context;
    public final Object view;
    public final Object data;

    public MediaUploadTask(GiftCardEditMessageFragment fragment, Context context, View view, SendGiftObject bundleExtras) {
        variant = 0;
        this.host = fragment;
        this.context = context;
        this.view = view;
        this.data = bundleExtras;
    }

    public MediaUploadTask(ImageSendTask task, Message2 message, TcpObject tcpObject, String futureUid) {
        variant = 1;
        // Slots reused: host holds the message, context the TCP object, view the future's uid,
        // data the sending task.
        this.host = message;
        this.context = tcpObject;
        this.view = futureUid;
        this.data = task;
    }

    @Override
    public final void run() {

        int variant = this.variant;
        Object data = this.data;
        Object view = this.view;
        Object context = this.context;
        Object host = this.host;

        switch (variant) {
            case 0:
                // GiftCardEditMessageFragment
                ((GiftCardEditMessageFragment) host).getViewModel().sendGiftCardPathAsyncTask((Context) context, (View) view, (SendGiftObject) data);
                break;

            default:
                // ImageSendTask
                Message2 message = (Message2) host;
                TcpObject tcpObject = (TcpObject) context;
                String futureUid = (String) view;

                ImageSendTask task = (ImageSendTask) data;
                ChatRoom chatRoom = task.getChatRoom();
                Context taskContext = task.getContext();
                MessageManager dataProvider = task.getHost();

                try {
                    MediaUploadVO vo = MessageManager.toMediaUpload(taskContext, chatRoom, message);
                    // A false result takes the failure branch below, the same path a thrown
                    // exception takes.
                    boolean result = new MediaUploader().uploadFile(taskContext, vo);
                    if (result) {
                        MessageManager.updateMediaInfo(taskContext, vo, message.chatRoomId, message.txId, tcpObject);
                        // Built with code 8 only after updateMediaInfo has been given the same TCP
                        // object.
                        tcpObject.type = new SwitchQueryBuilder(tcpObject, 8).buildQuery();

                        // With empty task content, thumbnail, dispatch and the update task are all
                        // skipped; the media info update still stands.
                        if (TextUtils.isEmpty(task.getContent())) {
                        } else {
                            MessageManager.createThumbnail(dataProvider, chatRoom, tcpObject);
                            dataProvider.dispatchMessage(taskContext, tcpObject);
                            // The update task starts only when isMessagePlusActive is false and
                            // isLoginDs is false.
                            if (!MPlusApplication.isMessagePlusActive() && !DynamicData.isLoginDs) {
                                dataProvider.startUpdateTask(taskContext);
                            }
                        }
                    } else {
                        tcpObject.status = "@error?";
                        dataProvider.markMessagesFailed(taskContext, tcpObject.messageId);
                    }
                } catch (Exception e) {
                    // A throw inside the upload marks the message failed, as a failed upload does.
                    tcpObject.status = "@error?";
                    dataProvider.markMessagesFailed(taskContext, tcpObject.messageId);
                } finally {
                    // Runs after success, failure or exception alike, so the pending future for
                    // futureUid is always removed.
                    dataProvider.removeFuture(futureUid);
                }
                break;
        }
    }
}
