// Stand-in for the linphone-android service layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's call service. Creating it makes the process's core (CoreContext.create);
 * isReady() tells whether a service instance is running. Subclasses give the foreground
 * notification and its id.
 */
public abstract class LinphoneCoreService extends Service {
    private static LinphoneCoreService instance;
    private Notification notification;

    public static boolean isReady() { return instance != null; }
    public static LinphoneCoreService getInstance() { return instance; }

    public abstract int getNotificationId();
    public abstract Notification createNotification();

    public Notification getNotification() {
        if (notification == null) notification = createNotification();
        return notification;
    }

    /** Replaces the foreground notification. */
    public void updateNotification(Notification newNotification) {
        notification = newNotification;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(getNotificationId(), newNotification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CoreContext.create(this);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        instance = null;
        stopForeground(true);
        super.onDestroy();
    }
}
