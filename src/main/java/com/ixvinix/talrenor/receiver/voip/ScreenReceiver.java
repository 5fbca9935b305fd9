package com.ixvinix.talrenor.receiver.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.preference.AppPreferences;

import app.util.AppUtils;

import app.chat.image.SyncLoginThread;
import app.chat.image.MessageManager;

/**
 * On ACTION_USER_PRESENT, acts only when the device is awake and unlocked, the account is ready
 * and the main message screen is active. It then starts a login sync thread, refreshes the friend
 * list for the current chat room if one is set, and stops the push notification service unless the
 * attached activity came from its create path. All activity-dependent calls go through
 * messageActivity, which must be assigned before such broadcasts arrive.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Assigned by the owning code and read on each broadcast for the wake check and its
     * isFromCreate flag.
     */
    public MessagePlus messageActivity;

    @Override
    public final void onReceive(Context context, Intent intent) {

        final MessagePlus mcontext = messageActivity;
        try {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                if (AppUtils.isDeviceAwakeUnlocked(mcontext)) {
                    if (AppPreferences.isAccountReady() && MPlusApplication.isMessagePlusActive()) {
                        new SyncLoginThread(MessageManager.getInstance(), context, 0).start();
                        // With no current chat room id (null or empty), the friend list
                        // notification is skipped but the other steps still run.
                        if (!TextUtils.isEmpty(ChatRoomPreferences.getInstance(context).getCurrentChatRoomId())) {
                            AppUtils.notifyFriendsList(context, 203, ChatRoomPreferences.getInstance(context).getCurrentChatRoomId(), true);
                        }
                        if (!mcontext.isFromCreate) {
                            AppUtils.stopPushNotificationService(mcontext);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If messageActivity is null, the exception ends up here and is logged before the
            // broadcast is dropped.
            Log.e("ScreenReceiver", "Failed to handle broadcast", e);
        }
    }
}
