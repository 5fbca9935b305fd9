/*
 * Routes broadcasts with the action "ChatServiceMPlus" to background threads, choosing the thread
 * by the integer extra "MessageType" and passing the "msg" extra to the workers that take one.
 * Type 1 starts a chat room task, 2 a user info query, 3 a housekeeping run in mode 0 once the
 * account is ready, 4 a VoIP task, and 5 a housekeeping run in mode 1. Any other type, a missing
 * bundle, or an exception thrown while dispatching does nothing.
 */
package com.ixvinix.talrenor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import app.voip.VoipTaskThread;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.friend.component.SyncFriendWorkerHelper;
import com.ixvinix.talrenor.utils.parser.ChatRoomTaskThread;

import app.chat.sync.HousekeepingThread;
import app.chat.sync.UserInfoQueryThread;

public class ChatBroadcastReceiver extends BroadcastReceiver {
    public final SyncFriendWorkerHelper friendSyncHelper = new SyncFriendWorkerHelper();
    public boolean paused = false;
    public VoipTaskThread pendingTask;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("ChatServiceMPlus".equals(intent.getAction())) {
            try {
                BaseBundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Bundle.getInt returns 0 when the key is absent, so a broadcast without a
                    // type matches no branch and is ignored.
                    int MessageType = bundle.getInt("MessageType");
                    String message = bundle.getString("msg");
                    if (MessageType == 1) {
                        (new ChatRoomTaskThread(context, 1, message)).start();
                    } else if (MessageType == 2) {
                        (new UserInfoQueryThread(this, context)).start();
                    } else if (MessageType == 3) {
                        if (!AppPreferences.isAccountReady()) {
                            LogUtil.i("ChatBroadcastReceiver", "isSetUpOK false");
                            return;
                        }
                        (new HousekeepingThread(context, 0)).start();
                    } else if (MessageType != 4) {
                        if (MessageType == 5) {
                            (new HousekeepingThread(context, 1)).start();
                        }
                    } else {
                        message = bundle.getString("msg");
                        // At most one VoIP task is started at a time. The thread is kept in
                        // pendingTask, and while that field is non-null or paused is true, type 4
                        // broadcasts are dropped without queuing.
                        if (!paused && pendingTask == null) {
                            (pendingTask = new VoipTaskThread(this, message, context)).start();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
