package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.FansPreferences;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.ixvinix.talrenor.ui.webrtc.activity.VideoCallActivity;

import app.chat.Member;

import app.collation.LazyFactory;

import app.account.MemberManager;

import app.push.PushNotifier;

import app.util.AppUtils;
import app.util.CommonUtils2;

import app.webrtc.listener.OneShotTaskThread;

import files.FileUtils;

import java.io.File;

public final class NotificationHelper {
    public static NotificationHelper instance = null;
    public boolean repeatActive = false;
    public OneShotTaskThread repeatThread = null;
    public final Object lock = new Object();
    public int lastNotificationId = 0;
    public static String currentUserId = null;
    public static String currentGroupId = null;


    /**
     * Checks whether the channel still plays a sound bundled with the app that differs
     * from the currently configured notification sound.
     *
     * @param context   Context
     * @param channelId the notification channel to check
     * @return true if the channel's app sound is outdated
     */
    public static boolean isChannelSoundOutdated(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel != null) {
                Uri sound = channel.getSound();
                // Only sounds from this app's own resources are compared; a system or user-chosen
                // sound is never reported as outdated.
                if (sound != null && sound.toString().startsWith("android.resource://" + context.getPackageName())) {
                    String currentSound = AppUtils.getNotificationSoundUri(context).toString();
                    return !sound.toString().equals(currentSound);
                }
            }
        }
        return false;
    }

    /**
     * Increments the number formed by the last four characters of the value.
     * Returns the value unchanged if it is too short or the suffix is not a number.
     */
    public static String incrementTrailingNumber(String value) {
        // The value needs at least five characters so a prefix stays; for example "ab0041" becomes
        // "ab42", because the parsed number loses its leading zeros.
        if (!TextUtils.isEmpty(value) && value.length() > 4) {
            try {
                return value.substring(0, value.length() - 4) + (Integer.parseInt(value.substring(value.length() - 4)) + 1);
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }

    /**
     * Builds the ongoing conference notification.
     *
     * @param context  Context
     * @param target   the activity {@link Class} to launch
     * @param confName conference name
     */
    public static NotificationCompat.Builder buildCallNotification(Context context, Class target, String confName) {
        Intent launchIntent = new Intent(context, target);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.setAction("CONFERENCE");
        // Request code 777 is also used by the incoming call intent, so creating one
        // cancels the other's pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 777, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(context, "com.ixvinix.talrenor.notification.call")
                .setSmallIcon(R.drawable.noti_video_icon)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)                      // 自動移除
                .setOngoing(true)                         // 不可 swipe dismiss
                .setTicker(confName)
                .setWhen(System.currentTimeMillis())
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setLights(Color.WHITE, 300, 1000)
                .setContentIntent(pIntent)
                .setContentTitle(context.getString(R.string.MessagePlusMessage))
                .setContentText(confName);
    }


    public static NotificationHelper getInstance() {
        // Double-checked creation; the field is not volatile, so the outer check may see a stale
        // value on another thread.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /** Removes every notification the app shows (after its chat rooms were deleted). */
    public void cancelAllNotification(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * Loads and scales the avatar bitmap for notifications.
     * Priority: avatar file > default profile icon.
     *
     * @param context          Context
     * @param senderId         The sender's userId or senderId
     * @param isResumeActivity If true, no avatar file is loaded
     * @param alwaysShow       If true, the avatar file is loaded
     * @param groupId          Optional group id for group avatar
     * @return Bitmap for notification, or null for the current user
     */
    @Nullable
    public static Bitmap loadAvatarBitmap(Context context, String senderId, boolean isResumeActivity, boolean alwaysShow, String groupId) {
        Bitmap avatarBitmap = null;
        String userId = AppPreferences2.getUserId();

        // The avatar file is read only when the activity is not resumed, alwaysShow is set, and
        // the sender is someone else.
        if (!isResumeActivity && alwaysShow && !userId.equals(senderId)) {
            try {
                File avatarFile = TextUtils.isEmpty(groupId)
                        ? FileUtils.getAvatarFile(context, senderId)
                        : FileUtils.getGroupAvatarFile(context, groupId);
                avatarBitmap = LazyFactory.loadBitmap(avatarFile.getPath(), 80, true);
            } catch (OutOfMemoryError memoErr) {
                LogUtil.logError(memoErr);
            } catch (Exception e) {
            }
        }

        // Fallback to default profile icon if no avatar loaded and not current user
        if (avatarBitmap == null && !userId.equals(senderId)) {
            if (TextUtils.isEmpty(groupId)) {
                avatarBitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.profile_noti_person
                );
            } else {
                avatarBitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.profile_noti_group
                );
            }
        }

        return avatarBitmap;
    }

    /**
     * Notify the new message info in notification bar unless the app is active on an unlocked device.
     *
     * @param userId: The user id this notification belongs to.
     * @param pushUserId: The user id of the sender.
     * @param fansUserId: The fans id, used when isFansChannelId is set.
     * @param messageTitleSenderName: The display name of sender.
     * @param pushGroupId: The belong-to group id if the message sent from group chat room.
     * @param messageSummaryText: The new message content.
     * @param pushToolbarTitle: The summary info, maybe displayName of group chat room.
     * @param isResumeActivity: If true, no avatar file is loaded.
     * @param alwaysShow: If true, the avatar file is loaded.
     * @param isFansChannelId: Whether the message belongs to the fans channel.
     */
    public final void notifyNewMessage(@NonNull final Service service,
                                  final String userId,
                                  @NonNull final String pushUserId,
                                  @Nullable final String fansUserId,
                                  final String messageTitleSenderName,
                                  @Nullable final String pushGroupId,
                                  @NonNull final String messageSummaryText,
                                  final String pushToolbarTitle,
                                  boolean isResumeActivity,
                                  boolean alwaysShow,
                                  boolean isFansChannelId) {

        try {
            // Holds the lock for the whole build-and-post sequence so concurrent pushes cannot
            // interleave the cancel, sleep and notify steps or start two repeat threads.
            synchronized (lock){
                // Nothing is posted when the app is in front and the screen is awake and unlocked.
                if (MPlusApplication.isMessagePlusActive() && AppUtils.isDeviceAwakeUnlocked(service)) {
                    return;
                }

                currentUserId = userId;

                Intent intent = new Intent(service, MessagePlus.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (isFansChannelId) {
                    CommonUtils2.putPushExtrasNullable(intent, Member.fansKey(fansUserId, pushUserId), fansUserId);
                } else {
                    CommonUtils2.putPushExtras(intent, pushUserId, pushGroupId);
                }

                // The extra is added only when putPushExtras stored something; an intent with no
                // extras gets no "use_static" flag.
                Bundle bun = intent.getExtras();
                if (bun != null) {
                    bun.putBoolean("use_static", true);
                    intent.putExtras(bun);
                }

                // The fans key is used for DynamicData so it matches the id put into the intent
                // extras above.
                if (isFansChannelId) {
                    DynamicData.pushUserId = Member.fansKey(fansUserId, pushUserId);
                } else {
                    DynamicData.pushUserId = pushUserId;
                }
                DynamicData.pushGroupId = pushGroupId;

                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 888,
                // so a tap always carries the latest sender and group extras.
                PendingIntent pIntent = PendingIntent.getActivity(service, 888, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // A group id always selects the group channel; otherwise the fans flag chooses
                // between the fans and p2p channels.
                String channelId = (TextUtils.isEmpty(pushGroupId)) ?
                        (isFansChannelId) ?
                                PushPreferences.getInstance(service).getFansChannelId() :
                                PushPreferences.getInstance(service).getP2pChannelId() :
                        PushPreferences.getInstance(service).getGroupChannelId();

                Bitmap avatarBitmap = loadAvatarBitmap(service, pushUserId, isResumeActivity, alwaysShow, pushGroupId);

                // A missing unread count shows as 0.
                int num = PushPreferences.getInstance(service).preferences.getInt("UNREAD_COUNT", 0);
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(service, channelId)
                        .setSmallIcon(R.drawable.noti_icon)
                        .setOnlyAlertOnce(true)   // 警告聲音及震動只執行一次
                        .setAutoCancel(true)                      // 自動移除
                        .setTicker(messageSummaryText)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setLights(Color.WHITE, 300, 1000)
                        .setColor(ContextCompat.getColor(service, R.color.colorPrimary))
                        .setVibrate(new long[]{-1})
                        .setContentIntent(pIntent)
                        .setContentTitle(messageTitleSenderName)
                        .setContentText(messageSummaryText).setNumber(num);

                // On Android 11 and later a messaging style is used; older versions fall back to a
                // big text layout with the toolbar title as summary.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Person person = new Person.Builder().setName(messageTitleSenderName).build();
                    notifyBuilder.setStyle(new NotificationCompat.MessagingStyle(person).setConversationTitle(pushToolbarTitle)
                            .addMessage(messageSummaryText, System.currentTimeMillis(), person));
                } else {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.setBigContentTitle(messageTitleSenderName).setSummaryText(pushToolbarTitle).bigText(messageSummaryText);
                    notifyBuilder.setStyle(bigTextStyle);
                }

                if (avatarBitmap != null) {
                    notifyBuilder.setLargeIcon(avatarBitmap);
                }

                Notification notification = notifyBuilder.build();
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(service);

                // Every new-message notification shares id 888, so each new message replaces the
                // previous one instead of stacking.
                int notifyId = 888;

                // The first notification of a burst clears the old 888 entry and pauses 100 ms so
                // the new one alerts again; while the repeat thread runs, this is skipped so only
                // one alert plays.
                if (!this.repeatActive) {
                    notificationManager.cancel(notifyId);
                    Thread.sleep(100);
                }
                // Also removes whatever notification lastNotificationId names; while it is 0, this
                // cancels id 0.
                notificationManager.cancel(lastNotificationId);

                updateXiaomiBadge(service, notification);

                if (notificationManager.areNotificationsEnabled()) {
                    notificationManager.notify(notifyId, notification);
                }

                // Only one repeat thread is started per burst; repeatActive stays true until
                // something else clears it, so later messages reuse the running thread.
                if (!this.repeatActive) {
                    //stop prev thread if exist
                    if (repeatThread != null) {
                        repeatThread.interrupt();
                        repeatThread = null;
                    }

                    this.repeatActive = true;
                    this.repeatThread = new OneShotTaskThread(this);
                    repeatThread.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels the message notification when it belongs to the given user or group.
     */
    public final void clearNotificationsFor(@NonNull final Context context,
                                       @NonNull final String userIdOrGroupId) {
        // The same id may match both the user and group checks; then both notifications are
        // cancelled and the service is stopped twice.
        if (currentUserId != null && currentUserId.equals(userIdOrGroupId)) {
            NotificationManagerCompat.from(context).cancel(888);
            AppUtils.stopPushNotificationService(context);
        }

        if (currentGroupId != null && currentGroupId.equals(userIdOrGroupId)) {
            NotificationManagerCompat.from(context).cancel(lastNotificationId);
            AppUtils.stopPushNotificationService(context);
        }
    }

    public static void updateXiaomiBadge(Context context, Notification notification) {
        // The badge is the sum of the p2p and fans unread counts, for example 3 + 2 gives 5.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            int num_fans = FansPreferences.getInstance(context).preferences.getInt("UNREAD_COUNT", 0);
            int num_p2p = PushPreferences.getInstance(context).preferences.getInt("UNREAD_COUNT", 0);
            PushNotifier.updateBadgeCount(context, notification, num_p2p + num_fans);
        }
    }

    /**
     * Shows a notification that sending a message failed.
     *
     * @param userId: Nothing is shown if empty.
     * @param receiverName: The user id the notification opens.
     * @param groupId: The group id the notification opens.
     * @param fansId: The fans id, used when isResumeActivity is set.
     * @param isResumeActivity: Whether the chat is a fans chat.
     * @param alwaysShow: Whether the chat is a celebrity chat.
     */
    public static void showSendFailNotification(Context context, String userId, String receiverName, String groupId,String fansId, boolean isResumeActivity, boolean alwaysShow) {

        try {
            // An empty or null userId shows nothing.
            if (TextUtils.isEmpty(userId)) return;

            Intent intent = new Intent(context, MessagePlus.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The fans case wins over the celebrity case when both flags are set.
            if(isResumeActivity){
                CommonUtils2.putPushExtrasNullable(intent, Member.fansKey(fansId, receiverName), fansId);
            }else if(alwaysShow){
                CommonUtils2.putPushExtras(intent, Member.celebrityKey(receiverName), groupId);
            }else {
                CommonUtils2.putPushExtras(intent, receiverName, groupId);
            }
            // Request code and id 999 keep this apart from message notifications, so a failure
            // notice replaces only the previous failure notice.
            PendingIntent pIntent = PendingIntent.getActivity(context, 999, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Resources resources = context.getResources();
            String contentText = resources.getString(R.string.sendFailMsg);


            String channelId = PushPreferences.getInstance(context).getOtherChannelId();
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.noti_icon)
                    .setOnlyAlertOnce(true)   // 警告聲音及震動只執行一次
                    .setAutoCancel(true)                      // 自動移除
                    .setTicker(contentText)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setLights(Color.WHITE, 300, 1000)
                    .setContentIntent(pIntent)
                    .setContentTitle(context.getString(R.string.MessagePlusMessage))
                    .setContentText(contentText);


            Notification notification = notifyBuilder.build();


            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            int notifyId = 999;
            if (notificationManager.areNotificationsEnabled()) {
                notificationManager.notify(notifyId, notification);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 著信通知。該通知會顯示一個按鈕可點選接聽視訊電話。
     * 同時也會蓋在當前頁面上，使用者也可直接點開通知來接通。
     *
     * @param context 可帶入當前 context 或 application context。
     * @param targetUserId 打電話的對方的 User ID。
     * @param roomId 此次 call 的 room ID。
     */
    public static void showIncomingCallNotification(Context context, String targetUserId, String roomId) {

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_peer_user_id", targetUserId);
        bundle.putString("bundle_key_room_id", roomId);

        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);

        // The same pending intent is used for a tap, the full-screen intent and the accept button,
        // so each of them opens the call screen with the peer and room ids.
        PendingIntent pIntent = PendingIntent.getActivity(context, 777, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action action = new NotificationCompat.Action( 0, context.getString(R.string.acceptCall), pIntent);
        Notification notification = new NotificationCompat.Builder(context, "com.ixvinix.talrenor.notification.call")
                .setSmallIcon(R.drawable.noti_video_icon)
                .setOnlyAlertOnce(true)   // 警告聲音及震動只執行一次
                .setAutoCancel(true)                      // 自動移除
                .setOngoing(true)                         // 不可 swipe dismiss
                .setTicker(context.getString(R.string.incoming_video_call))
                .setWhen(System.currentTimeMillis())
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setLights(Color.WHITE, 300, 1000)
                .setContentIntent(pIntent) // 設定接聽 action
                .setFullScreenIntent(pIntent, true) // 設定 action 顯示在呼叫中頁面
                .addAction(action) // 設定接聽 action
                .setCategory(Notification.CATEGORY_CALL) // 設定由來 category
                .setContentTitle(context.getString(R.string.MessagePlusMessage))
                .setContentText(context.getString(R.string.incoming_video_call)).build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        int notifyId = 777;
        if (notificationManager.areNotificationsEnabled()) {
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * Shows the notification that a scheduled message was sent.
     * @param context
     */

    public static void showScheduleSendSuccess(Context context) {

        Intent intent = new Intent(context, MessagePlus.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pIntent = PendingIntent.getActivity(context, 888, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Shares id 888 with new-message notifications, so it replaces a pending message
        // notification and the reverse.
        int notifyId = 888;
        String channelId = PushPreferences.getInstance(context).getOtherChannelId();
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.noti_icon)
                .setOnlyAlertOnce(true)   // 警告聲音及震動只執行一次
                .setAutoCancel(true)                      // 自動移除
                .setTicker(context.getString(R.string.scheduleSendSuccess))
                .setWhen(System.currentTimeMillis())
                .setLights(Color.WHITE, 300, 1000)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(pIntent)
                .setContentTitle(context.getString(R.string.MessagePlusMessage))
                .setContentText(context.getString(R.string.scheduleSendSuccess)).build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (notificationManager.areNotificationsEnabled()) {
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * Shows the missed call notification for the given sender.
     * @param context
     */

    public static void showMissedCallNotification(Context context, String senderId, String orgDisplayName) {
        try {
            Member member = MemberManager.getInstance().getMemberByUserId2(context, senderId);
            // The stored member's display name is preferred; the passed-in name is used only when
            // no member is found.
            String displayName = (member != null) ? member.getDisplayName() : orgDisplayName;

            Intent intent = new Intent(context, MessagePlus.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("CONFERENCE");

            CommonUtils2.putPushExtras(intent, senderId, null);

            PendingIntent pIntent = PendingIntent.getActivity(context, String.valueOf(senderId).hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String messageBody = context.getString(R.string.notification_miss_call);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "com.ixvinix.talrenor.notification.call")
                    .setSmallIcon(R.drawable.voip_busy_call)
                    .setOnlyAlertOnce(true)   // 警告聲音及震動只執行一次
                    .setAutoCancel(true)                      // 自動移除
                    .setOngoing(false)
                    .setTicker(messageBody)
                    .setWhen(System.currentTimeMillis())
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setLights(Color.WHITE, 300, 1000)
                    .setContentIntent(pIntent)
                    .setContentTitle(displayName)
                    .setContentText(messageBody);

            Bitmap bm = loadAvatarBitmap(context, senderId, false, true, null);
            if (bm != null) {
                notification.setLargeIcon(bm);
            }

            Notification notify = notification.build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            int notifyId = 777;
            if (notificationManager.areNotificationsEnabled()) {
                // Tagging by sender keeps one missed-call entry per caller under id 777 instead of
                // a single shared one.
                notificationManager.notify(senderId, notifyId, notify);
            }

        } catch (Exception e) {
        }
    }


}
