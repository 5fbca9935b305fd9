/*
 * Drives an incoming voice call end to end under Robolectric. setUp grants the call permissions,
 * signs a user in and marks the network as online, and clears the static CoreContext fields so
 * each test builds its own SIP core. Each test then starts the call service from the intent the
 * app queued, waits until the core has a default account, injects a remote INVITE and takes the
 * full-screen notification's intent into VoipActivity, whose accept button answers the call. The
 * second test also pushes a second call during the live one and expects no new service, only a
 * missed-call notification. waitFor is the polling loop every asynchronous step relies on, and
 * tearDown ends calls and clears the statics again.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.talrenor.MplusFcmListenerService;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;
import com.ixvinix.talrenor.ui.voip.fragment.InComingCallFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.CoreContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.account.MemberManager;
import app.chat.Member;
import app.voip.CallHelper;

/**
 * Receiving a voice call: the push starts the call service, which registers with the SIP
 * core (the Linphone stand-in); the caller's INVITE rings with the incoming-call notification, whose
 * screen answers the call.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCallTest {
    private Application app;
    /**
     * Kept in a field so tearDown can destroy the activity; it stays null if a test fails before
     * the screen is built, which tearDown checks.
     */
    private ActivityController<VoipActivity> screen;
    private ServiceController<MplusCoreService> callService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Under Robolectric, checks for these permissions report them denied unless they are
        // granted here first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_OWN_CALLS);
        AppPreferences2.init(app);
        AppPreferences2.setUserId("0911000001");
        AppPreferences2.setNickname("Me");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The active network gets the INTERNET capability, so any check for an internet connection
        // passes.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // a new process: no SIP core yet
        CoreContext.instance = null;
        // Both the instance and the core are cleared, so the core only exists again once the
        // service under test creates it.
        CoreContext.core = null;
    }

    /** The next test starts in a new process too: the calls end and the core goes. */
    @After
    public void tearDown() {
        // the screen and the service end as they do when the call is over (their core listeners go)
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (callService != null) {
            callService.destroy();
        }
        // terminateAllCalls ends any call still open, and idling the main looper lets the
        // resulting state callbacks run before the statics are nulled.
        if (CoreContext.getCore() != null) {
            CoreContext.getCore().terminateAllCalls();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CoreContext.instance = null;
        CoreContext.core = null;
    }

    @Test
    public void anIncomingCallRingsAndIsAnswered() {
        // Amy is stored as a member with number 0912345678, the same number the INVITE below comes
        // from.
        Member amy = MemberManager.getInstance().createMember(app, "0912345678", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "hello", "20240101120000", "Amy", 2.5f, true);
        VoipUser caller = new VoipUser(1, amy, false);
        // Under Robolectric, starting a service only queues its intent; the next lines take it
        // from the queue and run the service by hand.
        CallHelper.INSTANCE.startIncomingCallService(app, caller, "tx-in");

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        // The service is built from that very intent and run through onCreate and onStartCommand
        // (flags 0, start id 1); the core, null since setUp, can only appear after this.
        callService = Robolectric.buildService(MplusCoreService.class, service).create().startCommand(0, 1);
        // Registration completes asynchronously, so the test polls until the core exists and has a
        // default account before any INVITE is sent.
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getDefaultAccount() != null);

        Call call = CoreContext.getCore().remoteInvite("sip:0912345678@voip.example");
        // IncomingReceived is the state of a call that has arrived but is not yet answered.
        waitFor(() -> call.getState() == Call.State.IncomingReceived);

        // the ringing notification's screen
        Notification ringing = null;
        // Only notifications with a full-screen intent count; if several have one, the last in the
        // list is kept.
        for (Notification each : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (each.fullScreenIntent != null) {
                ringing = each;
            }
        }
        assertNotNull("the incoming call rings with a full-screen notification", ringing);
        // The PendingIntent's shadow gives back the Intent it was built from, so the screen can be
        // launched without the system firing it.
        Intent intentOfScreen = shadowOf(ringing.fullScreenIntent).getSavedIntent();
        assertEquals(VoipActivity.class.getName(), intentOfScreen.getComponent().getClassName());
        screen = Robolectric.buildActivity(VoipActivity.class, intentOfScreen).setup();
        VoipActivity activity = screen.get();
        // Idling lets queued fragment transactions commit, so the incoming-call fragment is in
        // place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea);
        // The fragment itself is the failure message, so a wrong screen shows its class and a
        // missing one shows "null".
        assertTrue(String.valueOf(top), top instanceof InComingCallFragment);

        top.requireView().findViewById(R.id.ivAcceptCall).performClick();
        // StreamsRunning is reached once the answered call's media is flowing.
        waitFor(() -> call.getState() == Call.State.StreamsRunning);
    }

    /**
     * A friend calls: the VoIP push starts the call service, the caller's INVITE rings on
     * the incoming-call screen and is answered; a second friend's call pushed during the call is not
     * rung but shown as missed.
     */
    @Test
    public void aFriendsCallPushRingsIsAnsweredAndASecondCallIsDeclined() {
        MemberManager.getInstance().createMember(app, "0912345678", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "hello", "20240101120000", "Amy", 2.5f, true);
        // Ben gets a second number, 0912345679, so his push is a different caller from Amy's.
        MemberManager.getInstance().createMember(app, "0912345679", 7, 1, "912345679", false, 0, null,
                "domain", "10.0.0.2", "Ben", 1, "hello", "20240101120000", "Ben", 2.5f, true);
        // signed in: the account key and the chat session
        AppPreferences2.messagePrefs.edit().putString("aKey", "k100").putString("SESSION_ID", "S100").commit();
        AppPreferences2.aKeyCache = null;
        AppPreferences2.sessionId = null;
        // setupService creates the messaging service as the system would, so onMessageReceived can
        // be called on it directly.
        MplusFcmListenerService fcm = Robolectric.setupService(MplusFcmListenerService.class);

        fcm.onMessageReceived(callPush("0912345678", "Amy", "log-1"));
        // Idling runs whatever handling the push posted to the main looper before the
        // started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the push starts the call service", service);
        callService = Robolectric.buildService(MplusCoreService.class, service).create().startCommand(0, 1);
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getDefaultAccount() != null);
        Call call = CoreContext.getCore().remoteInvite("sip:0912345678@voip.example");
        waitFor(() -> call.getState() == Call.State.IncomingReceived);
        Notification ringing = null;
        for (Notification each : notifications()) {
            if (each.fullScreenIntent != null) {
                ringing = each;
            }
        }
        assertNotNull("the call rings", ringing);
        screen = Robolectric.buildActivity(VoipActivity.class, shadowOf(ringing.fullScreenIntent).getSavedIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = screen.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea);
        assertTrue(String.valueOf(top), top instanceof InComingCallFragment);
        top.requireView().findViewById(R.id.ivAcceptCall).performClick();
        waitFor(() -> call.getState() == Call.State.StreamsRunning);

        // Ben's push arrives while Amy's call is still streaming.
        fcm.onMessageReceived(callPush("0912345679", "Ben", "log-2"));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes each intent it returns; Amy's was taken earlier, so null
        // here means the second push queued no service start.
        assertEquals("no second call service", null, shadowOf(app).getNextStartedService());
        String missed = app.getString(R.string.notification_miss_call);
        // Title and text must match on the same notification: Ben's nickname as title and the
        // app's missed-call string as text.
        assertTrue(notifications().stream().anyMatch(each -> "Ben".equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TITLE)))
                && missed.equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // The second push leaves Amy's call streaming.
        assertEquals(Call.State.StreamsRunning, call.getState());
    }

    /** The push of a friend's VoIP call; a message id carries its creation time from character 16. */
    private static RemoteMessage callPush(String caller, String nickname, String logId) {
        // Worked example: "0912345678" (10 characters) plus "dev001" (6) puts the
        // currentTimeMillis digits at index 16, followed by "001".
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("msgid", caller + "dev001" + System.currentTimeMillis() + "001")
                .addData("msgtype", "@voip?").addData("alert", nickname + " is calling")
                .addData("userID", caller).addData("nickname", nickname).addData("VoIPMsgS", nickname)
                .addData("logId", logId).build();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Gives up after 10 seconds of real time measured with the monotonic nanoTime, throwing an
     * AssertionError; an interrupt during the sleep is turned into one too.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round advances the paused main looper by 20 ms, running what falls due, then
            // sleeps 20 ms of real time so worker threads such as the SIP core's can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
