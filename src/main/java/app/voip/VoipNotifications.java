/*
 * Builds and posts the notifications for VoIP calls: missed, forwarded, incoming, outgoing and
 * ongoing calls, plus logout and new voice messages. buildNotification makes the compat
 * notification most paths use, with the user's avatar as large icon. On Android 12 and later,
 * except devices whose manufacturer name contains "moto", the incoming and ongoing builders use
 * the platform CallStyle instead. createVoipIntent builds the VoipActivity intents these
 * notifications open and records their extras in the static extras field. The show methods post
 * under id 23000 with a tag, so a newer one with the same tag replaces the older; the create
 * methods return the notification, or null on an exception, for the caller to post.
 */
package app.voip;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.collation.LazyFactory;

import com.google.common.collect.Lists;
import com.talrenor.MplusFcmListenerService;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.voip.MplusCoreService;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.ixvinix.talrenor.ui.voip.component.DataCollection;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;

import app.util.CommonUtils2;

import files.FileUtils;

import java.util.ArrayList;

public abstract class VoipNotifications {

    /**
     * Extras of the latest VoipActivity intent built with a voip type other than 1 (outgoing or
     * ongoing here); building an incoming-call intent leaves it as it was.
     */
    public static Bundle extras;
    /**
     * Request code for the next hang-up PendingIntent of an ongoing call;
     * createOngoingCallNotification uses it and then adds one.
     */
    public static int pendingRequestCode = 1;

    /**
     * Builds a call-channel notification with the given icon, title and text; the description
     * shows as expanded big text unless bigTextStyle replaces it, and actions are added in list
     * order. The avatar for the user's id is loaded at size 80; an OutOfMemoryError is logged, and
     * any other exception leaves the notification without a large icon.
     */
    public static Notification buildNotification(Context context, VoipUser voipUser, int appDrawable,
                                           String title, String description, boolean isOngoingEvent, boolean isAutoCancel,
                                           ArrayList<NotificationCompat.Action> notificationActions, NotificationCompat.BigTextStyle bigTextStyle) {
        String filePath = FileUtils.getAvatarPath(context, voipUser.getUserId());
        Bitmap largeBM = null;
        try {
            largeBM = LazyFactory.loadBitmap(filePath, 80, true);
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
            // no avatar, the notification goes without a large icon
        }

        // setOnlyAlertOnce keeps updates of an already shown notification from sounding again.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.ixvinix.talrenor.notification.call")
                .setSmallIcon(appDrawable)
                .setOngoing(isOngoingEvent)
                .setAutoCancel(isAutoCancel)
                .setOnlyAlertOnce(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(title)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentText(description);
        if (bigTextStyle != null) {
            mBuilder.setStyle(bigTextStyle);
        }
        if (notificationActions != null) {
            for (NotificationCompat.Action action : notificationActions) {
                mBuilder.addAction(action);
            }
        }
        if (largeBM != null) {
            mBuilder.setLargeIcon(largeBM);
        }
        return mBuilder.build();
    }

    /**
     * Builds the VoipActivity intent carrying the user, transaction id and type; this class passes
     * 0 for an outgoing call, 1 for incoming and 2 for ongoing. REORDER_TO_FRONT brings a running
     * VoipActivity forward instead of starting another.
     */
    public static Intent createVoipIntent(Context context, int voipType, VoipUser voipUser, String cpbxTokenId) {
        Intent voipIntent = new Intent(context, VoipActivity.class);
        voipIntent.putExtra("bundle_key_voip_user", voipUser);
        voipIntent.putExtra("bundle_key_tx_id", cpbxTokenId);
        voipIntent.putExtra("bundle_key_voip_type", voipType);
        voipIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Only non-incoming intents update extras, so building an incoming notification keeps the
        // extras of the current outgoing or ongoing call.
        if (voipType != 1) {
            extras = voipIntent.getExtras();
        }
        return voipIntent;
    }

    /**
     * Posts a missed-call notification that opens MessagePlus; any exception drops the
     * notification without a trace.
     */
    public static void showMissedCallNotification(Context context, VoipUser voipUser) {
        try {
            String title = voipUser.getVoipUserNickName();
            String description = context.getString(R.string.notification_miss_call);
            Notification newVoip = buildNotification(context, voipUser, R.drawable.voip_busy_call, title,
                    description, false, true, null, null);

            Intent it = new Intent(context, MessagePlus.class);
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Push extras with the caller's id are added only when isMPlusUser is true; other
            // callers open MessagePlus with no extras.
            if (voipUser.isMPlusUser())
                CommonUtils2.putPushExtras(it, voipUser.getUserId(), null);
            // The request code follows the caller, so a later missed call from another caller
            // does not update the extras of this caller's pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, String.valueOf(voipUser.getUserId()).hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null)
                newVoip.contentIntent = pendingIntent;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Callers for which isCloudPbxType or isFreeSwitchType is true all share the tag
                // "CPBX", so they keep one missed-call notification that the newest replaces,
                // while other callers get one each under their user id.
                String tag = voipUser.isCloudPbxType() || voipUser.isFreeSwitchType() ?
                        "CPBX" :
                        voipUser.getUserId();
                mNotificationManager.notify(tag, 23000, newVoip);
            }
        } catch (Exception e) {
            // the notification is skipped
        }

    }

    /**
     * Posts a forwarded-call notification under tag "CPBX" and id 23000, the same pair a "CPBX"
     * missed call uses, so either replaces the other.
     */
    public static void showForwardCallNotification(MplusFcmListenerService context, VoipUser voipUser) {
        try {
            String title = voipUser.getVoipUserNickName();
            String description = context.getString(R.string.forward_call);

            Notification newVoip = buildNotification(context, voipUser, R.drawable.voip_transfer, title,
                    description, false, true, null, null);

            Intent it = new Intent(context, MessagePlus.class);
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (voipUser.isMPlusUser())
                CommonUtils2.putPushExtras(it, voipUser.getUserId(), null);
            // PendingIntent matching ignores extras, so this and the other MessagePlus intents
            // with request code 23000 (logout, voice message) share one PendingIntent, and
            // FLAG_UPDATE_CURRENT makes the latest one's extras apply to all of them.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 23000, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null)
                newVoip.contentIntent = pendingIntent;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                String notificationTag = "CPBX";
                mNotificationManager.notify(notificationTag, 23000, newVoip);
            }
        } catch (Exception e) {
            // the notification is skipped
        }
    }

    /**
     * Shows the logout-success text under the user's id as tag, so it replaces any notification of
     * this class posted under that same tag and id 23000.
     */
    public static void showLogoutNotification(Context context, VoipUser voipUser) {
        try {
            String title = voipUser.getVoipUserNickName();
            String description = context.getString(R.string.cpbx_logout_success);

            Notification newVoip = buildNotification(context, voipUser, R.drawable.noti_icon, title,
                    description, false, true, null, null);

            Intent it = new Intent(context, MessagePlus.class);
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 23000, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (pendingIntent != null)
                newVoip.contentIntent = pendingIntent;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.notify(voipUser.getUserId(), 23000, newVoip);
            }
        } catch (Exception e) {
            // the notification is skipped
        }
    }

    /**
     * Tapping opens VoipActivity as an incoming call. Reject always goes to MplusCoreService;
     * answer goes to the service when isAutoAccept is true, and otherwise to VoipActivity with
     * bundle_key_is_auto_accept set to true.
     */
    public static Notification createIncomingCallNotification(Context context, VoipUser voipUser, String txId,
                                                              boolean hasVideo, boolean isAutoAccept, DataCollection dataCollection) {
        try {
            String title = voipUser.getVoipUserNickName();
            String description = context.getString(R.string.notification_incoming_call);
            // A DataCollection display name replaces the default incoming-call text.
            if (dataCollection != null)
                description = dataCollection.getDisplayName();
            // build intents
            Intent startIntent = createVoipIntent(context, 1, voipUser, txId);
            PendingIntent startPI = PendingIntent.getActivity(context, 23000, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent rejectCallInent = new Intent(context, MplusCoreService.class);
            rejectCallInent.putExtra("bundle_key_voip_user", voipUser);
            rejectCallInent.setAction("action_reject_call");
            // Fixed request codes, 1 for reject and 2 for answer, apart from 23000 on the content
            // intent, keep three separate PendingIntents; with FLAG_UPDATE_CURRENT a later
            // incoming call puts its own user into these same ones.
            PendingIntent rejectCallPI = PendingIntent.getService(context, 1, rejectCallInent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PendingIntent answerCallPI;
            if (isAutoAccept) {
                Intent answerCallInent = new Intent(context, MplusCoreService.class);
                answerCallInent.putExtra("bundle_key_voip_user", voipUser);
                answerCallInent.setAction("action_answer_call");
                answerCallPI = PendingIntent.getService(context, 2, answerCallInent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                answerCallPI = PendingIntent.getActivity(context, 2, createVoipIntent(context, 1, voipUser, txId)
                        .putExtra("bundle_key_is_auto_accept", true), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            Notification notification;
            // CallStyle exists only from Android 12, so that path uses the platform
            // Notification.Builder; devices whose manufacturer name contains "moto", and older
            // versions, take the compat branches below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Build.MANUFACTURER.toLowerCase().contains("moto")) {
                String filePath = FileUtils.getAvatarPath(context, voipUser.getUserId());
                Bitmap largeBM = null;
                try {
                    largeBM = LazyFactory.loadBitmap(filePath, 80, true);
                } catch (OutOfMemoryError e) {
                    LogUtil.logError(e);
                } catch (Exception e) {
                    // no avatar, the default icon is used
                }

                // The Person shown by CallStyle is named by the nickname, or by the phone number
                // when the nickname is empty, with the avatar or a default image as icon.
                Person.Builder builder = new Person.Builder()
                        .setName(TextUtils.isEmpty(title) ? voipUser.getPhoneNumber() : title);
                if (largeBM != null) {
                    builder.setIcon(Icon.createWithAdaptiveBitmap(largeBM));
                } else {
                    builder.setIcon(Icon.createWithResource(context, R.drawable.friends_headshot_bear_nophoto));
                }

                Notification.Builder mBuilder = new Notification.Builder(context, "com.ixvinix.talrenor.notification.call")
                        .setSmallIcon(R.drawable.voip_incoming_call)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setOnlyAlertOnce(true)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setContentTitle(title)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setContentIntent(startPI)
                        .setContentText(description);
                // Only with hasVideo does this path get CallStyle answer and reject buttons and a
                // full-screen intent; otherwise it is an ongoing notification that can only be
                // tapped.
                if (hasVideo) {
                    mBuilder.setFullScreenIntent(startPI, true);
                    mBuilder.setStyle(Notification.CallStyle.forIncomingCall(builder.build(), rejectCallPI, answerCallPI));
                }
                if (largeBM != null) {
                    mBuilder.setLargeIcon(largeBM);
                }
                notification = mBuilder.build();
            } else if (hasVideo) {
                // On the compat path, hasVideo gives the same pair as plain actions, reject first
                // and then accept, with startPI as full-screen intent.
                NotificationCompat.Action[] actions = {
                        new NotificationCompat.Action(0, context.getString(R.string.rejectCall), rejectCallPI),
                        new NotificationCompat.Action(0, context.getString(R.string.acceptCall), answerCallPI)
                };
                notification = buildNotification(context, voipUser, R.drawable.voip_incoming_call, title,
                        description, true, false, Lists.newArrayList(actions), null);
                notification.fullScreenIntent = startPI;
            } else {
                notification = buildNotification(context, voipUser, R.drawable.voip_incoming_call, title,
                        description, true, false, null, null);
            }

            // Set after building so every branch, the compat ones included, opens startPI when
            // tapped.
            notification.contentIntent = startPI;

            return notification;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an outgoing-call notification, neither ongoing nor auto-cancelled, that reopens
     * VoipActivity as type 0, or null on an exception; building its intent also updates extras.
     */
    public static Notification createMakeCallNotification(Context context, VoipUser voipUser, String txId) {
        try {
            String title = voipUser.getVoipUserNickName();
            String description = context.getString(R.string.notification_make_call);
            Notification newVoip = buildNotification(context, voipUser, R.drawable.voip_make_call, title,
                    description, false, false, null, null);

            Intent makeCallInent = createVoipIntent(context, 0, voipUser, txId);
            PendingIntent makeCallPI = PendingIntent.getActivity(context, 23000, makeCallInent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (makeCallPI != null)
                newVoip.contentIntent = makeCallPI;

            return newVoip;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the in-call notification that reopens VoipActivity as type 2 and whose hang-up sends
     * action_reject_current_call with the call id to MplusCoreService, or null on an exception.
     */
    public static Notification createOngoingCallNotification(Context context, VoipUser voipUser, String txId, String callId) {
        String title = "";
        String description = "";
        try {
            title = voipUser.getVoipUserNickName();
            description = context.getString(R.string.notification_on_call);

            Intent onGoingInent = createVoipIntent(context, 2, voipUser, txId);
            PendingIntent onGoingPI = PendingIntent.getActivity(context, 23000, onGoingInent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent rejectCurrentCallInent = new Intent(context, MplusCoreService.class).putExtra("bundle_key_voip_user", voipUser).putExtra("bundle_key_call_id", callId).setAction("action_reject_current_call");
            // Each ongoing notification takes a fresh request code, so an earlier hang-up
            // PendingIntent keeps its own call id instead of being updated; the first uses 1, the
            // next 2, and so on.
            PendingIntent rejectCurrentCallPI = PendingIntent.getService(context, pendingRequestCode, rejectCurrentCallInent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingRequestCode++;

            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Build.MANUFACTURER.toLowerCase().contains("moto")) {
                String filePath = FileUtils.getAvatarPath(context, voipUser.getUserId());
                Bitmap largeBM = null;
                try {
                    largeBM = LazyFactory.loadBitmap(filePath, 80, true);
                } catch (OutOfMemoryError e) {
                    LogUtil.logError(e);
                } catch (Exception e) {
                    // no avatar, the default icon is used
                }
                Person.Builder builder = new Person.Builder()
                        .setName(TextUtils.isEmpty(title) ? voipUser.getPhoneNumber() : title);
                if (largeBM != null) {
                    builder.setIcon(Icon.createWithAdaptiveBitmap(largeBM));
                } else {
                    builder.setIcon(Icon.createWithResource(context, R.drawable.friends_headshot_bear_nophoto));
                }
                Notification.Builder mBuilder = new Notification.Builder(context, "com.ixvinix.talrenor.notification.call")
                        .setSmallIcon(R.drawable.voip_on_call)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setOnlyAlertOnce(true)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setContentTitle(title)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setContentText(description)
                        .setContentIntent(onGoingPI);
                // forOngoingCall shows a hang-up button backed by rejectCurrentCallPI; the compat
                // notification below gets no hang-up action.
                mBuilder.setStyle(Notification.CallStyle.forOngoingCall(builder.build(), rejectCurrentCallPI));
                if (largeBM != null) {
                    mBuilder.setLargeIcon(largeBM);
                }
                notification = mBuilder.build();
            } else {
                notification = buildNotification(context, voipUser, R.drawable.voip_on_call, title,
                        description, true, false, null, null);
            }
            // Sets the tap target for the compat branch as well.
            if (onGoingPI != null)
                notification.contentIntent = onGoingPI;

            return notification;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats messageCount into the voice-message text, and tapping opens MessagePlus with
     * open_voip_dial_page set. It posts under the user's id as tag and id 23000, so a newer count
     * for that user replaces the older notification.
     */
    public static void showNewVoiceMessageNotification(Context context, VoipUser voipUser, int messageCount) {
        try {
            String title = voipUser.getVoipUserNickName();
            String description = String.format(context.getString(R.string.cpbx_push_voice_message), messageCount);
            Notification newVoip = buildNotification(context, voipUser, R.drawable.voip_new, title, description,
                    false, true, null, null);

            Intent it = new Intent(context, MessagePlus.class);
            it.putExtra("open_voip_dial_page", true);
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 23000, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null)
                newVoip.contentIntent = pendingIntent;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.notify(voipUser.getUserId(), 23000, newVoip);
            }
        } catch (Exception e) {
            // the notification is skipped
        }

    }


}
