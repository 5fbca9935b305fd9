/*
 * Exercises the push dialog with the keyguard reported locked. In the first test a PushMessageVo
 * handed to PushNotifier from a bare PushService must start PushNotificationActivity; the other
 * tests build that activity straight from a Bundle of bundle_key extras. Setup signs in through
 * MediaTestHost, releases the database helper and resets the static isRunning flag, the
 * application's active-activity list and the conference flag, so these start the same in every
 * test. The dialog's title, message, hidden notice and buttons are read directly from its fields.
 */
package com.ixvinix.talrenor.global.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.component.NotifyMode;
import com.ixvinix.talrenor.ui.video.MediaTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import app.push.PushNotifier;
import app.push.message.PushMessageVo;

/**
 * A chat push while the phone is locked: the push pops PushNotificationActivity, whose dialog shows
 * the sender and the text over the lock screen; "view" opens the chat through the main screen.
 * Hidden or unpreviewed messages show only the notice, a close command from the push service shuts
 * the dialog, and a push whose sleep mode is not the dialog shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

    /** The push service the dialog is started from (MQTTService or the FCM listener). */
    public static class PushService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            // The service is only handed to handlePushMessage as a context; nothing here binds to
            // it.
            return null;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaTestHost.signIn();
        MessagePlusMainDaoHelper.release();
        // isRunning is static, so a value left by an earlier test is cleared before each test
        // opens the activity.
        PushNotificationActivity.isRunning = false;
        // no screen of an earlier test is in front
        com.ixvinix.talrenor.MPlusApplication.activeActivities.clear();
        com.ixvinix.talrenor.global.component.DynamicData.isConferenceOnCreate = false;
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        // Every test runs with the keyguard reported locked, the condition under which the dialog
        // is expected.
        shadowOf(keyguard).setKeyguardLocked(true);
    }

    @After
    public void tearDown() {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
    }

    /** A message id as the server makes them: its creation time in ms at characters 16 to 28. */
    private static String msgId(String suffix) {
        // The 16-character prefix puts the 13-digit millisecond time at characters 16 to 28; at a
        // time of 1000000000000 with suffix 009 the id is 0123456789abcdef1000000000000009.
        return "0123456789abcdef" + System.currentTimeMillis() + suffix;
    }

    private static Bundle extras(String alert, String nickname, String groupId, boolean hidden, boolean preview) {
        // The destination is set only when a group id is given, and it supplies the Team part of a
        // group title.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_alert", alert);
        bundle.putString("bundle_key_userId", "10000001");
        bundle.putString("bundle_key_groupId", groupId);
        bundle.putString("bundle_key_nickname", nickname);
        bundle.putString("bundle_key_msgId", msgId("009"));
        bundle.putString("bundle_key_destination", groupId == null ? null : "Team");
        bundle.putBoolean("bundle_key_isHidden", hidden);
        bundle.putBoolean("bundle_key_isPreview", preview);
        bundle.putBoolean("bundle_key_isScreenOpenAll", false);
        return bundle;
    }

    private static PushNotificationActivity open(Intent intent) {
        ActivityController<PushNotificationActivity> controller =
                Robolectric.buildActivity(PushNotificationActivity.class, intent);
        // setup runs the activity through create, start and resume, so its dialog is already built
        // when the activity is returned.
        return controller.setup().get();
    }

    @Test
    public void aPushOnTheLockedPhoneShowsTheDialogAndViewOpensTheChat() {
        Service service = Robolectric.setupService(PushService.class);
        // A chat push from user 10000001 named Amy; handlePushMessage may start other activities
        // besides the popup.
        PushNotifier.handlePushMessage(new PushMessageVo(msgId("001"), "@chat?", "hello from Amy", null, "10000001",
                null, "Amy", "domain", "10.0.0.1", "1704110700", null, "N", "Y", "Y", null, "Y"), null, service);

        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents until the one for PushNotificationActivity; if none was started
        // the loop ends with null, which the next assertion catches.
        while (popup != null && !PushNotificationActivity.class.getName().equals(popup.getComponent().getClassName())) {
            popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(popup);
        // The default of true makes the check fail if the extra is missing.
        assertFalse(popup.getBooleanExtra("bundle_key_isScreenOpenAll", true));

        PushNotificationActivity activity = open(popup);
        assertTrue(activity.pushDialog.isShowing());
        assertEquals("Amy", activity.pushDialog.titleView.getText().toString());
        assertEquals("hello from Amy", activity.pushDialog.messageView.getText().toString());
        assertEquals(View.VISIBLE, activity.pushDialog.messageView.getVisibility());

        // The positive button is the view action: it must start MessagePlus with pushUserId set to
        // the sender and finish the popup.
        activity.pushDialog.positiveButton.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePlus.class.getName(), chat.getComponent().getClassName());
        assertEquals("10000001", chat.getStringExtra("pushUserId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHiddenMessageShowsOnlyTheNoticeAndAGroupPushNamesTheGroup() {
        PushNotificationActivity hidden = open(new Intent(context, PushNotificationActivity.class)
                .putExtras(extras("secret", "Amy", null, true, true)));
        // For a hidden message the notice is shown and the message view is INVISIBLE, keeping its
        // space instead of collapsing as GONE would.
        assertEquals(View.VISIBLE, hidden.pushDialog.hiddenTextView.getVisibility());
        assertEquals(View.INVISIBLE, hidden.pushDialog.messageView.getVisibility());

        PushNotificationActivity group = open(new Intent(context, PushNotificationActivity.class)
                .putExtras(extras("hi all", "Amy", "g-1", false, true)));
        // A group push titles the dialog nickname@destination, here Amy@Team.
        assertEquals("Amy@Team", group.pushDialog.titleView.getText().toString());
    }

    @Test
    public void theCloseCommandShutsTheDialog() {
        PushNotificationActivity activity = open(new Intent(context, PushNotificationActivity.class)
                .putExtras(extras("hello", "Amy", null, false, true)));
        assertTrue(activity.pushDialog.isShowing());
        // sendBroadcastSync delivers the command on this thread before returning, so the dialog is
        // already closed when the next line checks.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent("PushNotificationServiceMPlus").putExtra("msg", "COMMAND_CLOSE"));
        assertFalse(activity.pushDialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheDialogModeNothingIsShown() {
        // With setSleepNotifyModeP2p set to Toast, the activity must finish without creating a
        // dialog; the finally block puts Dialog back so later tests find the mode they expect.
        AppPreferences2.setSleepNotifyModeP2p(NotifyMode.Toast);
        try {
            PushNotificationActivity activity = open(new Intent(context, PushNotificationActivity.class)
                    .putExtras(extras("hello", "Amy", null, false, true)));
            assertNull(activity.pushDialog);
            assertTrue(activity.isFinishing());
        } finally {
            AppPreferences2.setSleepNotifyModeP2p(NotifyMode.Dialog);
        }
    }
}
