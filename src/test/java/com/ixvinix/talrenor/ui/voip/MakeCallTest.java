package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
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
import com.ixvinix.talrenor.ui.voip.fragment.InCallFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.CoreContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.account.MemberManager;
import app.chat.Member;
import app.voip.CallHelper;

/**
 * Making a voice call (issue 16): CallHelper opens the call screen, the call service registers the
 * account with the SIP core (the Linphone stand-in), the screen dials once registered, the callee
 * answers and the user hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeCallTest {
    private Application app;
    private ActivityController<VoipActivity> screen;
    private ServiceController<MplusCoreService> callService;
    private Fragment top;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_OWN_CALLS);
        AppPreferences2.init(app);
        AppPreferences2.setUserId("0911000001");
        AppPreferences2.setNickname("Me");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // a new process: no SIP core yet
        CoreContext.instance = null;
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
        if (CoreContext.getCore() != null) {
            CoreContext.getCore().terminateAllCalls();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CoreContext.instance = null;
        CoreContext.core = null;
    }

    @Test
    public void aCallIsDialledAnsweredAndHungUp() {
        Call call = answeredCall();

        top.requireView().findViewById(R.id.rejectCallImageView).performClick();
        waitFor(() -> call.getState() == Call.State.Released || call.getState() == Call.State.End);
    }

    /** With a Bluetooth device paired, the audio button offers the routes in a dialog. */
    @Test
    public void theAudioRouteDialogSwitchesTheRoute() {
        Call call = answeredCall();
        CoreContext.getCore().addAudioDevice(new AudioDevice("bt", "Car kit", AudioDevice.Type.Bluetooth,
                AudioDevice.Capabilities.CapabilityPlay));
        waitFor(() -> call.getOutputAudioDevice().getType() == AudioDevice.Type.Bluetooth);

        chooseRoute(R.id.speaker);
        assertEquals(AudioDevice.Type.Speaker, call.getOutputAudioDevice().getType());
        chooseRoute(R.id.phone);
        assertEquals(AudioDevice.Type.Earpiece, call.getOutputAudioDevice().getType());
        // a plugged headset takes the phone row's place
        CoreContext.getCore().addAudioDevice(new AudioDevice("wired", "Headset", AudioDevice.Type.Headset,
                AudioDevice.Capabilities.CapabilityAll));
        waitFor(() -> call.getOutputAudioDevice().getType() == AudioDevice.Type.Headset);
        chooseRoute(R.id.speaker);
        chooseRoute(R.id.phone);
        assertEquals(AudioDevice.Type.Headset, call.getOutputAudioDevice().getType());
    }

    private void chooseRoute(int row) {
        top.requireView().findViewById(R.id.audioButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(row).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** Starts a call to a friend from the friend's page; the callee answers. */
    private Call answeredCall() {
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // a friend of the user, called from the friend's page
        Member amy = MemberManager.getInstance().createMember(app, "0912345678", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "hello", "20240101120000", "Amy", 2.5f, true);
        VoipUser callee = new VoipUser(1, amy, true);
        CallHelper.INSTANCE.checkAndStartCall(host, callee, null);

        Intent intentOfScreen = shadowOf(host).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), intentOfScreen.getComponent().getClassName());
        screen = Robolectric.buildActivity(VoipActivity.class, intentOfScreen).setup();
        VoipActivity activity = screen.get();
        idle();
        top = activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea);
        assertTrue(String.valueOf(top), top instanceof InCallFragment);

        // the call service the screen starts makes the core and registers the account
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        callService = Robolectric.buildService(MplusCoreService.class, service).create().startCommand(0, 1);
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getCurrentCall() != null
                && CoreContext.getCore().getCurrentCall().getState() == Call.State.OutgoingRinging);
        Call call = CoreContext.getCore().getCurrentCall();
        assertTrue(call.getRemoteAddress().asStringUriOnly(), call.getRemoteAddress().asStringUriOnly().contains("0912345678"));

        call.remoteAnswer();
        waitFor(() -> call.getState() == Call.State.StreamsRunning);
        return call;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
