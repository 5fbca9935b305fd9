/*
 * Places an extension call end to end. setUp grants the call permissions, sets the signed-in user
 * and an online network, and clears CoreContext's static instance and core. The test stores
 * extension 1001 for an enterprise member and starts a type 5 extension call to 1002 through
 * CallHelper. It then builds VoipActivity and MplusCoreService from the intents that were
 * recorded, since Robolectric records those starts without running them. It waits for the current
 * call to ring, checks the dialled address and the registered identity, answers from the far side,
 * waits for running streams, and presses hang-up until the call ends.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchInCallFragment;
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
import java.util.function.BooleanSupplier;

import app.account.MemberManager;
import app.chat.Member;
import app.voip.CallHelper;

/**
 * A call from the FreeSwitch phone: the enterprise's dial pad hands CallHelper a
 * FreeSwitch callee (type 5, the enterprise account, the dialled extension); the call screen shows
 * the FreeSwitch in-call page, the call service registers the stored extension with the SIP core
 * (the Linphone stand-in), the page dials the extension, the callee answers and the user hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSwitchInCallTest {
    /**
     * Kept as fields so tearDown can end the screen and the service; they stay null if the test
     * fails before building them.
     */
    private Application app;
    private ActivityController<VoipActivity> screen;
    private ServiceController<MplusCoreService> callService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted through the shadow application, so permission checks against these four succeed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_OWN_CALLS);
        AppPreferences2.init(app);
        AppPreferences2.setUserId("0911000001");
        AppPreferences2.setNickname("Me");
        // Gives the shadowed active network the internet capability, so a connectivity check
        // through ConnectivityManager sees the device as online.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // a new process: no SIP core yet
        CoreContext.instance = null;
        // With both statics reset, CoreContext.getCore() stays null until the call service builds
        // a core during the test, which the wait below checks.
        CoreContext.core = null;
    }

    /** The next test starts in a new process too: the calls end and the core goes. */
    @After
    public void tearDown() {
        // the screen and the service end as they do when the call is over (their core listeners go)
        if (screen != null) {
            // Pause, stop and destroy run the activity's closing lifecycle in order.
            screen.pause().stop().destroy();
        }
        if (callService != null) {
            callService.destroy();
        }
        // Any call still open, for example after a failed assertion, is ended and its state
        // changes are delivered before the statics are cleared.
        if (CoreContext.getCore() != null) {
            CoreContext.getCore().terminateAllCalls();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CoreContext.instance = null;
        CoreContext.core = null;
    }

    @Test
    public void anExtensionIsDialledAnsweredAndHungUp() {
        // A started host activity is needed because startCall launches the call screen from it.
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // the enterprise account whose FreeSwitch extension 1001 the user signed in with
        Member enterprise = MemberManager.getInstance().createMember(app, "E00000001", 7, 1, "", false, 0, null,
                "domain", "10.0.0.1", "Acme", 1, "", "20240101120000", "Acme", 2.5f, true);
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(app);
        prefs.setFreeSwitchAccount("E00000001", "1001");
        prefs.setFreeSwitchEaId("E00000001", "ea1");
        prefs.setFreeSwitchPassword("E00000001", "pw1");
        // as VoipDialFragment builds an extension call of type 5
        VoipUser callee = VoipUser.createByMember(5, enterprise, true);
        // The enterprise account id ties the callee to the E00000001 extension stored above, and
        // 1002 is the extension dialled.
        callee.enterpriseAccountId = enterprise.userId;
        callee.setPhoneNumber("1002");
        callee.setCallByExtension(true);
        CallHelper.INSTANCE.startCall(host, callee);

        // The call screen's intent is read from the host's shadow and replayed into a real
        // VoipActivity.
        Intent intentOfScreen = shadowOf(host).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), intentOfScreen.getComponent().getClassName());
        screen = Robolectric.buildActivity(VoipActivity.class, intentOfScreen).setup();
        VoipActivity activity = screen.get();
        // Idling lets the activity add its first fragment before the area is queried.
        idle();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea);
        assertTrue(String.valueOf(top), top instanceof FreeSwitchInCallFragment);

        // The service intent recorded on the application is replayed through buildService, and
        // startCommand with flags 0 and start id 1 delivers it.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        callService = Robolectric.buildService(MplusCoreService.class, service).create().startCommand(0, 1);
        // The core exists only after the service runs, so each link in the chain is null-checked
        // before the state is read.
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getCurrentCall() != null
                && CoreContext.getCore().getCurrentCall().getState() == Call.State.OutgoingRinging);
        Call call = CoreContext.getCore().getCurrentCall();
        String to = call.getRemoteAddress().asStringUriOnly();
        // The host after @ is not fixed by this test, so only the sip:1002@ prefix is checked.
        assertTrue(to, to.startsWith("sip:1002@"));
        // The registered identity's user is the stored extension 1001, not the callee's number.
        assertEquals("1001", CoreContext.getCore().getDefaultAccount().getParams().getIdentityAddress().getUsername());

        // remoteAnswer answers as the callee would; the state then has to move on to
        // StreamsRunning.
        call.remoteAnswer();
        waitFor(() -> call.getState() == Call.State.StreamsRunning);

        top.requireView().findViewById(R.id.rejectCallImageView).performClick();
        // Both Released and End count, because the poll may first see the call after it has
        // already moved past End.
        waitFor(() -> call.getState() == Call.State.Released || call.getState() == Call.State.End);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This loop times itself with nanoTime and advances the main looper's clock by 20 ms each
     * round, so tasks the call delays come due; it fails after 10 seconds.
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
