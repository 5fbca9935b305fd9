/*
 * Runs once on its own thread to refresh friend and profile data, choosing between a scheduled
 * background sync and direct API queries. It exits at once on a first login, then reads the
 * last-sync time from preferences. When the hours check passes, it enqueues one-time work through
 * the receiver's friend sync helper and stops. Otherwise it compares the stored friend-list query
 * time against a dynamic interval, and under MemberManager's shared flag it queries modified
 * friends and then the user's own profile.
 */
package app.chat.sync;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;

import app.account.MemberManager;
import callbacks.PermissionRequester;
import app.chat2.ChatDispatcher;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.preference.ApiPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.receiver.ChatBroadcastReceiver;
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger;


public final class UserInfoQueryThread extends Thread {
    public final Context context;
    public final ChatBroadcastReceiver receiver;

    public UserInfoQueryThread(ChatBroadcastReceiver chatBroadcastReceiver, Context context) {
        super("getUserInformationQueryThread");
        this.receiver = chatBroadcastReceiver;
        this.context = context;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        ChatBroadcastReceiver chatBroadcastReceiver = this.receiver;
        Context context = this.context;
        try {
            long lastSync = 0;
            if (AppPreferences2.isFirstLogin()) {
                return;
            }
            // An empty stored value leaves lastSync at 0. A non-numeric value makes parseLong
            // throw, and the outer catch absorbs it, so neither kind of sync runs.
            if (!TextUtils.isEmpty(AppPreferences2.getLastSync())) {
                lastSync = Long.parseLong(AppPreferences2.getLastSync());
            }
            // A full sync is scheduled once 24 hours have passed since the last one.
            if (PermissionRequester.isHoursElapsed(24, lastSync)) {
                Data.Builder builder = new Data.Builder();
                builder.putBoolean("is_upload_phone_book", false);
                chatBroadcastReceiver.friendSyncHelper.executeOneTimeWork(MPlusApplication.appScope, new ChatDispatcher(1), context, builder.build());
                return;
            }
            long longValue = ApiPreferences.getInstance(context).preferences.getLong("query_friend_list_last_time", 0L);
            if (PermissionRequester.isIntervalElapsed(DynamicData.FREQUENCY_SYNC_GROUP_MEMBER, longValue)) {
                // compareAndSet lets only one caller hold the flag, so this pass skips the queries
                // while another is in progress. The finally clears the flag even when a query
                // throws, and then triggers a friend reload.
                if (MemberManager.getInstance().initialized.compareAndSet(false, true)) {
                    try {
                        MemberManager.getInstance().initialized.set(true);
                        UserInfoApiProcessor.queryModifyFriends(context, false);
                        UserInfoApiProcessor.querySelf(context);
                    } catch (Exception e) {
                    } finally {
                        MemberManager.getInstance().initialized.set(false);
                        ReloadFriendTrigger.trigger(MPlusApplication.appScope);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
