/*
 * Runs an automated chat-sending test. The constructor starts a HandlerThread named auto_test and
 * builds workerHandler on its looper, plus a uiHandler built without a looper argument. startTest
 * needs a chat room; it shows a dialog that cannot be cancelled, sets running, and sends message 7
 * to the worker after one second. sendInfoPush and sendOnce queue messages on uiHandler. release
 * empties both queues and quits the thread.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.talrenor.R;

import app.chat.ChatRoom;
public class AutoSendChatHelper {
    public final Context context;
    public final HandlerThread handlerThread;
    public final AutoSendChatHandler workerHandler, uiHandler;
    public AlertDialog dialog;
    public ChatRoom chatRoom;
    /**
     * Defaults to 500, and the value can be changed through setTalCount.
     */
    public int talCount = 500;
    public boolean running = false;

    public AutoSendChatHelper(Context context) {
        this.uiHandler = new AutoSendChatHandler(this);
        this.context = context;
        this.handlerThread = new HandlerThread("auto_test");
        this.handlerThread.start();
        this.workerHandler = new AutoSendChatHandler(this, handlerThread.getLooper());
    }

    public void release() {
        // Once the thread has quit, messages to workerHandler are no longer delivered, so a helper
        // cannot be used again after release.
        if (this.uiHandler != null) this.uiHandler.removeCallbacksAndMessages(null);
        if (this.workerHandler != null) this.workerHandler.removeCallbacksAndMessages(null);
        if (this.handlerThread != null) this.handlerThread.quit();
        this.running = false;
    }

    public void sendInfoPush(String data) {
        // Message 2020 carries data with arg1 = 1 and arg2 = 1, followed by an empty 3030;
        // sendOnce differs only in using arg1 = 0.
        Message msg = Message.obtain(this.uiHandler, 2020, 1, 1, data);
        this.uiHandler.sendMessage(msg);
        this.uiHandler.sendEmptyMessage(3030);
    }

    public void sendOnce(String data) {
        Message msg = Message.obtain(this.uiHandler, 2020, 0, 1, data);
        this.uiHandler.sendMessage(msg);
        this.uiHandler.sendEmptyMessage(3030);
    }

    public ChatRoom getChatRoom() {
        return this.chatRoom;
    }

    public void setChatRoom(ChatRoom chatRoom2) {
        this.chatRoom = chatRoom2;
    }

    public int getTalCount() {
        return this.talCount;
    }

    public void setTalCount(int talCount2) {
        this.talCount = talCount2;
    }

    public void startTest() {
        if (this.chatRoom == null) {
            Toast.makeText(this.context, "please select chatRoom!", Toast.LENGTH_SHORT).show();
        } else if (this.dialog == null) {
            Toast.makeText(this.context, "Start Auto Send Chat", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setCancelable(false);
            builder.setTitle(R.string.app_name);
            // The dialog's only button is labelled cancel and is handled by
            // StopAutoSendDialogListener.
            builder.setMessage("start send Msg").setPositiveButton("cancel", new StopAutoSendDialogListener(this));
            this.dialog = builder.create();
            this.dialog.show();
            running = true;
            this.workerHandler.sendEmptyMessageDelayed(7, 1000);
        }
    }
}
