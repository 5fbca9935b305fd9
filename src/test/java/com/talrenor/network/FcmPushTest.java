package com.talrenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.talrenor.MplusFcmListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A Firebase message handed to the app's listener service takes the path of a real push. */
@RunWith(RobolectricTestRunner.class)
public class FcmPushTest {

    private Application app;
    private MplusFcmListenerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // the app keeps these in statics: each test starts from its own application
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.aKeyCache = null;
        PushPreferences.instance = null;
        AppPreferences2.init(app);
        AppPreferences2.setUserId("u2000000");
        AppPreferences2.setNickname("Bob");
        AppPreferences2.messagePrefs.edit().putString("aKey", "k200").commit();
        service = Robolectric.setupService(MplusFcmListenerService.class);
    }

    /** A message id carries its creation time (ms) from character 16 to three before its end. */
    private static RemoteMessage push(String device, String alert) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("msgid", "u1000000" + device + System.currentTimeMillis() + "001")
                .addData("msgtype", "@chat?").addData("alert", alert)
                .addData("userID", "u1000000").addData("nickname", "Amy").build();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private int unread() {
        return PushPreferences.getInstance(app).preferences.getInt("UNREAD_COUNT", 0);
    }

    @Test
    public void aMessageIsCountedUnreadAndShown() {
        service.onMessageReceived(push("fcmdev01", "good morning"));

        assertEquals(1, shown().size());
        assertTrue(String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))
                .contains("good morning"));
        assertEquals(1, unread());
    }

    @Test
    public void aMessageDeliveredTwiceIsCountedOnce() {
        RemoteMessage message = push("fcmdev02", "twice");
        service.onMessageReceived(message);
        service.onMessageReceived(message);

        assertEquals(1, unread());
    }

    @Test
    public void noPushIsHandledBeforeTheAccountIsReady() {
        AppPreferences2.messagePrefs.edit().remove("aKey").commit();
        AppPreferences2.aKeyCache = null;

        service.onMessageReceived(push("fcmdev03", "too early"));

        assertTrue(shown().isEmpty());
        assertEquals(0, unread());
    }
}
