/*
 * Tests what happens when a Firebase message reaches MplusFcmListenerService. Before each test,
 * setUp clears the static preference holders and the started-screen list, signs in a user with an
 * aKey, and creates the service. Each test hands the service a message built by push and checks
 * the shown notifications and the unread count in PushPreferences. The count must go up once for a
 * repeated message and stay at zero without an aKey. A tapped notification must open the sender's
 * room on the chat tab.
 */
package com.talrenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.talrenor.MplusFcmListenerService;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.account.MemberManager;

/** A Firebase message handed to the app's listener service takes the path of a real push, to its room when tapped. */
@RunWith(RobolectricTestRunner.class)
public class FcmPushTest {

    /**
     * Every test starts with a fresh application object.
     */
    private Application app;
    /**
     * Created by Robolectric, so its lifecycle has run before any message arrives.
     */
    private MplusFcmListenerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so posting notifications is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // the app keeps these in statics: each test starts from its own application
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.aKeyCache = null;
        PushPreferences.instance = null;
        AppPreferences2.init(app);
        // no screen of the app is open (the app keeps the started ones in a static)
        MPlusApplication.activeActivities.clear();
        AppPreferences2.setUserId("u2000000");
        AppPreferences2.setNickname("Bob");
        // An aKey marks the account as ready; the last test removes it.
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

    /**
     * Every notification posted through the shadow NotificationManager.
     */
    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * The unread count PushPreferences holds, or 0 if none is stored.
     */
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
        // The same message, with the same msgid, is delivered twice.
        service.onMessageReceived(message);
        service.onMessageReceived(message);

        assertEquals(1, unread());
    }

    /**
     * A message comes while the main screen is in the background; tapping its notification brings
     * the main screen back with the sender's room open over the chat tab.
     */
    @Test
    public void aTappedMessageNotificationOpensItsRoom() {
        // Stores the sender as a member so the room has someone to open with.
        MemberManager.getInstance().createMember(app, "u1000000", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        MessagePlus.menuMode = 0;
        ActivityController<MessagePlus> main = Robolectric.buildActivity(MessagePlus.class).setup();
        // Moves the main screen to the background before the push arrives.
        main.pause().stop();

        service.onMessageReceived(push("fcmdev04", "see you"));
        // The intent saved in the notification's PendingIntent is the one a tap would send.
        Intent tap = shadowOf(shown().get(0).contentIntent).getSavedIntent();
        // Delivers the tap to the existing main screen as a new intent, as a tap would when the
        // screen is in the background.
        main.restart().newIntent(tap).resume();
        // Runs pending main-thread work so the fragment transaction that opens the room completes.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment room = main.get().getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(room instanceof ChatRoomFragment);
        assertEquals("u1000000", room.requireArguments().getString("user_id"));
        assertEquals(R.id.chatItem, main.get().getBottomNavigationView().getSelectedItemId());
    }

    @Test
    public void noPushIsHandledBeforeTheAccountIsReady() {
        AppPreferences2.messagePrefs.edit().remove("aKey").commit();
        // Clears both the stored aKey and its cached copy, so the account reads as not ready.
        AppPreferences2.aKeyCache = null;

        service.onMessageReceived(push("fcmdev03", "too early"));

        assertTrue(shown().isEmpty());
        assertEquals(0, unread());
    }
}
