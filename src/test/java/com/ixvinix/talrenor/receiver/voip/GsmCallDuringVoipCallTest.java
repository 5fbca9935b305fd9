/*
 * Starts an outgoing VoIP call to a member through CallHelper, then sends phone-state broadcasts
 * to check that a ringing GSM call pauses the VoIP call and an idle phone resumes it. Under
 * Robolectric, started activities and services are only recorded, so the call screen and
 * MplusCoreService are built by hand from the recorded intents. The call states change
 * asynchronously, so every check goes through waitFor. setUp and tearDown both clear the static
 * CoreContext fields, so each test begins with no core.
 */
package com.ixvinix.talrenor.receiver.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.voip.MplusCoreService;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;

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
import java.util.function.BooleanSupplier;

import app.account.MemberManager;
import app.chat.Member;
import app.voip.CallHelper;

/**
 * A GSM call during a VoIP call: the phone's PHONE_STATE broadcast reaches the
 * GsmPhoneCallBroadcastReceiver that the call screen registers, which holds the running VoIP call
 * while the GSM call rings and resumes it when the GSM call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class GsmCallDuringVoipCallTest {
    /**
     * The screen and service controllers are kept in fields so tearDown can dismantle them; they
     * stay null if the test fails before building them.
     */
    private Application app;
    private ActivityController<VoipActivity> screen;
    private ServiceController<MplusCoreService> callService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants the audio, phone-state, Bluetooth and own-call permissions before any screen
        // starts, so the call flow runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_OWN_CALLS);
        // Preferences must be initialised before the local user's id and nickname can be stored.
        AppPreferences2.init(app);
        AppPreferences2.setUserId("0911000001");
        AppPreferences2.setNickname("Me");
        // Gives the active network the internet capability, so connectivity checks see the device
        // as online.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Drops any core left from an earlier test, so the core this test checks is the one its
        // own call creates.
        CoreContext.instance = null;
        CoreContext.core = null;
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // Dismantles the screen in Android's lifecycle order: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
        if (callService != null) {
            callService.destroy();
        }
        // Ends the remaining calls and runs the main looper, so their end callbacks run before the
        // core references are cleared.
        if (CoreContext.getCore() != null) {
            CoreContext.getCore().terminateAllCalls();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CoreContext.instance = null;
        CoreContext.core = null;
    }

    @Test
    public void aRingingGsmCallHoldsTheVoipCallUntilItEnds() {
        // A plain BaseActivity hosts the call request, and the screen intent it starts is read
        // back from it.
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Member amy = MemberManager.getInstance().createMember(app, "0912345678", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "hello", "20240101120000", "Amy", 2.5f, true);
        CallHelper.INSTANCE.checkAndStartCall(host, new VoipUser(1, amy, true), null);
        Intent intentOfScreen = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(VoipActivity.class, intentOfScreen).setup();
        idle();
        // Builds the service from the intent the screen recorded and delivers one start command
        // with start id 1.
        callService = Robolectric.buildService(MplusCoreService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The core exists only once the service runs, so the wait checks for it before reading the
        // call's state.
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getCurrentCall() != null
                && CoreContext.getCore().getCurrentCall().getState() == Call.State.OutgoingRinging);
        Call call = CoreContext.getCore().getCurrentCall();
        // Simulates the far end answering, which moves the call to StreamsRunning.
        call.remoteAnswer();
        waitFor(() -> call.getState() == Call.State.StreamsRunning);

        // A ringing GSM call must pause the VoIP call and not end it: the core still holds exactly
        // 1 call.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        waitFor(() -> call.getState() == Call.State.Paused);
        assertEquals(1, CoreContext.getCore().getCallsNb());

        // When the phone goes back to idle, the same call object returns to StreamsRunning.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        waitFor(() -> call.getState() == Call.State.StreamsRunning);
    }

    /**
     * Builds the broadcast the system sends when the phone's call state changes, carrying the
     * state in EXTRA_STATE.
     */
    private static Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds. Each round advances the main looper by 20 ms of fake time and
     * also sleeps 20 ms of real time, so both queued looper work and work done elsewhere can
     * progress. A timeout or an interrupt throws AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
