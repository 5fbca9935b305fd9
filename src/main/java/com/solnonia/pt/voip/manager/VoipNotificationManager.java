/*
 * Posts and removes the call-status notification for the VoIP screens. Each notify method cancels
 * the notification under the given tag, builds a new one with an icon for that state, points it at
 * the given activity intent and posts it under the same tag and fixed id. Dialling and incoming
 * notifications can be dismissed, the in-call one is ongoing, and the busy one clears itself when
 * tapped. Every method logs exceptions and swallows them.
 */
package com.solnonia.pt.voip.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.solnonia.pt.voip.R;
import com.solnonia.pt.voip.utility.Lvoip;

public class VoipNotificationManager {

    /**
     * All notifications share this id, so the tag alone tells them apart, and a later post with
     * the same tag replaces the earlier one.
     */
    private static final int NOTIFICATION_ID = 24555;

    /**
     * Returns null if building throws; ongoing stops the user from swiping the notification away,
     * and autoCancel removes it when tapped.
     */
    private static Notification createNotification(Context context, int resId, String title, String body, boolean ongoing, boolean autoCancel) {
        Notification notification = null;
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(resId);
            builder.setOngoing(ongoing);
            builder.setAutoCancel(autoCancel);
            builder.setContentTitle(title);
            builder.setContentText(body);
            notification = builder.build();
        } catch (Exception e) {
            Lvoip.e(e);
        }
        return notification;
    }

    public static void notifyMakeCall(Context context, Intent act, String tag, String title, String message) {
        try {
            Lvoip.d("notifyMakeCall");
            // A null tag skips this cancel, and notify then posts with a null tag and the shared
            // id.
            cancel(context, tag);
            // Your handle to the system-level "NotificationManager" service
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification =
                    createNotification(context, R.drawable.voip_make_call,
                    title,
                    message,
                    false, false);

            // Reorder-to-front brings an existing instance of the target activity forward on tap
            // instead of stacking a new one.
            if (act != null) act.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Every method uses request code 0, so a matching intent reuses the same
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with those of act.
            PendingIntent pending = PendingIntent.getActivity(
                    context, 0, act, PendingIntent.FLAG_UPDATE_CURRENT
            );

            notification.contentIntent = pending;

            manager.notify(tag, NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    public static void notifyIncomingCall(Context context, Intent act, String tag, String title, String message) {
        try {
            Lvoip.d("notifyIncomingCall");
            cancel(context, tag);
            // Your handle to the system-level "NotificationManager" service
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification =
                    createNotification(context, R.drawable.voip_incoming_call,
                    title,
                    message,
                    false, false);

            if (act != null) act.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            PendingIntent pending = PendingIntent.getActivity(
                    context, 0, act, PendingIntent.FLAG_UPDATE_CURRENT
            );

            notification.contentIntent = pending;

            manager.notify(tag, NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    public static void notifyInCall(Context context, Intent act, String tag, String title, String message) {
        try {
            Lvoip.d("notifyOnCall");
            cancel(context, tag);
            // Your handle to the system-level "NotificationManager" service
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Posted as ongoing, so it stays in the tray for the whole call.
            Notification notification =
                    createNotification(context, R.drawable.voip_on_call,
                    title,
                    message,
                    true, false);

            if (act != null) act.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            PendingIntent pending = PendingIntent.getActivity(
                    context, 0, act, PendingIntent.FLAG_UPDATE_CURRENT
            );

            notification.contentIntent = pending;
            // This assignment replaces every flag the builder set with the ongoing flag alone.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            manager.notify(tag, NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    public static void notifyBusyCall(Context context, Intent act, String tag, String title, String message) {
        try {
            Lvoip.d("notifyBusyCall");
            cancel(context, tag);
            // Your handle to the system-level "NotificationManager" service
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // autoCancel is true here, so the busy notice disappears once tapped.
            Notification notification =
                    createNotification(context, R.drawable.voip_busy_call,
                    title,
                    message,
                    false, true);

            act.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            PendingIntent pending = PendingIntent.getActivity(
                    context, 0, act, PendingIntent.FLAG_UPDATE_CURRENT
            );

            notification.contentIntent = pending;

            manager.notify(tag, NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    /**
     * Remove the application notification to the system tray (toaster).
     */
    public static void cancel(Context context, String tag) {
        try {
            Lvoip.d("cancel");
            if (tag != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(tag, NOTIFICATION_ID);
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }
    /**
     * Removes every notification this app has posted, not only the ones made by this class.
     */
    public static void cancelAll(Context context) {
        try {
            Lvoip.d("cancelAllVoip");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }
}
