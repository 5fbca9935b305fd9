/*
 * Drives voice calls end to end under Robolectric: CallHelper records an intent for VoipActivity,
 * and the MplusCoreService that screen starts is built by hand so it creates the SIP core held in
 * CoreContext and places the call. Each scenario waits for the core's current call to reach
 * OutgoingRinging, has the callee answer through remoteAnswer and waits for StreamsRunning.
 * answeredCall is the shared path used by the hang-up and audio-route tests. Other tests start the
 * same call from a friend's page, open call records from the dial pad, or leave the call screen to
 * check the floating view over the main screen. setUp and tearDown clear the static CoreContext
 * fields so no core or call carries into the next test.
 */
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
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;
import com.ixvinix.talrenor.ui.voip.fragment.InCallFragment;
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.account.MemberManager;
import app.chat.Member;
import app.util.CommonUtils2;
import app.voip.CallHelper;

/**
 * Making a voice call: CallHelper opens the call screen, the call service registers the
 * account with the SIP core (the Linphone stand-in), the screen dials once registered, the callee
 * answers and the user hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeCallTest {
    private Application app;
    /**
     * Kept in fields so tearDown can end whatever a test left running; each stays null when a test
     * never builds it.
     */
    private ActivityController<VoipActivity> screen;
    private ServiceController<MplusCoreService> callService;
    /**
     * The call screen's top fragment, set by answeredCall and used by the hang-up and audio-route
     * tests.
     */
    private Fragment top;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so permission checks along the call path see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_OWN_CALLS);
        // init must run before the setters, which store this user's id and nickname.
        AppPreferences2.init(app);
        AppPreferences2.setUserId("0911000001");
        AppPreferences2.setNickname("Me");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets the internet capability so the call path sees a connection.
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
        // Only when a core was made; the remaining calls are ended and the looper idled so the
        // work they post runs before the core reference is dropped.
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
        // Either end state counts, since the call may already have moved past End by the time the
        // poll looks.
        waitFor(() -> call.getState() == Call.State.Released || call.getState() == Call.State.End);
    }

    /** With a Bluetooth device paired, the audio button offers the routes in a dialog. */
    @Test
    public void theAudioRouteDialogSwitchesTheRoute() {
        Call call = answeredCall();
        // Adding a Bluetooth play device during the call is expected to move the output to it; the
        // wait checks that switch.
        CoreContext.getCore().addAudioDevice(new AudioDevice("bt", "Car kit", AudioDevice.Type.Bluetooth,
                AudioDevice.Capabilities.CapabilityPlay));
        waitFor(() -> call.getOutputAudioDevice().getType() == AudioDevice.Type.Bluetooth);

        // Speaker, then phone: with no headset attached the phone row routes to the earpiece.
        chooseRoute(R.id.speaker);
        assertEquals(AudioDevice.Type.Speaker, call.getOutputAudioDevice().getType());
        chooseRoute(R.id.phone);
        assertEquals(AudioDevice.Type.Earpiece, call.getOutputAudioDevice().getType());
        // a plugged headset takes the phone row's place
        CoreContext.getCore().addAudioDevice(new AudioDevice("wired", "Headset", AudioDevice.Type.Headset,
                AudioDevice.Capabilities.CapabilityAll));
        waitFor(() -> call.getOutputAudioDevice().getType() == AudioDevice.Type.Headset);
        // With a headset attached, speaker then phone ends on the headset, not the earpiece.
        chooseRoute(R.id.speaker);
        chooseRoute(R.id.phone);
        assertEquals(AudioDevice.Type.Headset, call.getOutputAudioDevice().getType());
    }

    /**
     * Opens the route dialog with the audio button, taps one row and checks the dialog closed;
     * idle after each click runs the posted work that shows and dismisses it.
     */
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
        // BaseActivity serves only as the context whose started activities are recorded.
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // a friend of the user, called from the friend's page
        Member amy = MemberManager.getInstance().createMember(app, "0912345678", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "hello", "20240101120000", "Amy", 2.5f, true);
        VoipUser callee = new VoipUser(1, amy, true);
        // Robolectric only records the started intent, so the call screen is built from that
        // intent next.
        CallHelper.INSTANCE.checkAndStartCall(host, callee, null);

        Intent intentOfScreen = shadowOf(host).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), intentOfScreen.getComponent().getClassName());
        screen = Robolectric.buildActivity(VoipActivity.class, intentOfScreen).setup();
        VoipActivity activity = screen.get();
        idle();
        // Looked up after idle so any pending fragment transaction has run.
        top = activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea);
        assertTrue(String.valueOf(top), top instanceof InCallFragment);

        // the call service the screen starts makes the core and registers the account
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        // create runs before startCommand, as the system would, with flags 0 and start id 1.
        callService = Robolectric.buildService(MplusCoreService.class, service).create().startCommand(0, 1);
        // Core creation, registration and dialling happen asynchronously, so the test polls until
        // the current call is ringing at the callee.
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getCurrentCall() != null
                && CoreContext.getCore().getCurrentCall().getState() == Call.State.OutgoingRinging);
        Call call = CoreContext.getCore().getCurrentCall();
        // The URI is the failure message, so a mismatch shows what was dialled.
        assertTrue(call.getRemoteAddress().asStringUriOnly(), call.getRemoteAddress().asStringUriOnly().contains("0912345678"));

        // The callee picks up; the call must then reach StreamsRunning.
        call.remoteAnswer();
        waitFor(() -> call.getState() == Call.State.StreamsRunning);
        return call;
    }

    /** The call button of a friend's page places the same voice call as the chat room. */
    @Test
    public void theCallButtonOfAFriendsPageDialsAVoiceCall() {
        MemberManager.getInstance().createMember(app, "0912345678", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "hello", "20240101120000", "Amy", 2.5f, true);
        MessagePlus plus = Robolectric.buildActivity(MessagePlus.class).setup().get();
        MemberAllInOneFragment page = openFriendsPage(plus, "0912345678");

        // the page takes the click once the friend is loaded
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Clicked again on every poll, since clicks before the friend has loaded start
            // nothing.
            page.getBinding().btnVoip.performClick();
            return (started[0] = shadowOf(plus).getNextStartedActivity()) != null;
        });
        assertEquals(VoipActivity.class.getName(), started[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(VoipActivity.class, started[0]).setup();
        idle();
        // A local variable that shadows the field, since answeredCall is not used here.
        Fragment top = screen.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea);
        assertTrue(String.valueOf(top), top instanceof InCallFragment);

        // The screen's started service is built and started by hand, as in answeredCall.
        callService = Robolectric.buildService(MplusCoreService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getCurrentCall() != null
                && CoreContext.getCore().getCurrentCall().getState() == Call.State.OutgoingRinging);
        Call call = CoreContext.getCore().getCurrentCall();
        assertTrue(call.getRemoteAddress().asStringUriOnly().contains("0912345678"));
        call.remoteAnswer();
        waitFor(() -> call.getState() == Call.State.StreamsRunning);
    }

    /** The dial pad's history icon opens the call records. */
    @Test
    public void theDialPadsHistoryIconOpensTheCallRecords() {
        // An enterprise member whose user id 30000001 is passed to the dial fragment below.
        MemberManager.getInstance().createMember(app, "30000001", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "ACME", 1, "", "20240101120000", "ACME", 2.5f, true);
        MessagePlus plus = Robolectric.buildActivity(MessagePlus.class).setup().get();
        // as the enterprise page's dial button opens it
        Bundle args = new Bundle();
        args.putString(VoipDialFragment.BUNDLE_E_USER_ID, "30000001");
        // Placed in fragmentArea, the container MessagePlus provides, the same way openFriendsPage
        // places the friend's page.
        CommonUtils2.replaceFragmentByClass(plus.getSupportFragmentManager(), VoipDialFragment.class, R.id.fragmentArea, args);
        idle();

        // Found through the activity because the dial fragment's views are part of its hierarchy.
        plus.findViewById(R.id.dial_record_image).performClick();
        idle();
        assertTrue(plus.getSupportFragmentManager().findFragmentById(R.id.fragmentArea) instanceof CallRecordsFragment);
    }

    /**
     * Leaving the call screen during a call shows the call's floating view over the main screen; a
     * tap on it opens the call screen again.
     */
    @Test
    public void leavingTheCallScreenShowsTheFloatingViewThatLeadsBack() {
        Member amy = MemberManager.getInstance().createMember(app, "0912345678", 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Amy", 1, "hello", "20240101120000", "Amy", 2.5f, true);
        // Kept as a controller so the main screen can be sent to the background and brought back
        // later.
        ActivityController<MessagePlus> main = Robolectric.buildActivity(MessagePlus.class).setup();
        MessagePlus plus = main.get();
        idle();
        // Checked before the call, so the later count of one can only be the call's view.
        assertTrue("no call, no floating view", floatViews().isEmpty());
        CallHelper.INSTANCE.checkAndStartCall(plus, new VoipUser(1, amy, true), null);
        // The main screen goes to the background as it would when the call screen opens over it.
        main.pause().stop();
        screen = Robolectric.buildActivity(VoipActivity.class, shadowOf(plus).getNextStartedActivity()).setup();
        idle();
        callService = Robolectric.buildService(MplusCoreService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(() -> CoreContext.getCore() != null && CoreContext.getCore().getCurrentCall() != null
                && CoreContext.getCore().getCurrentCall().getState() == Call.State.OutgoingRinging);
        Call call = CoreContext.getCore().getCurrentCall();
        call.remoteAnswer();
        waitFor(() -> call.getState() == Call.State.StreamsRunning);

        // back on the call screen: it closes and the main screen is in front again
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Cleared so tearDown does not destroy the screen a second time; the call itself stays up
        // in the core.
        screen = null;
        // restart then resume brings the main screen back to the front, where the floating view
        // should be shown.
        main.restart().resume();
        idle();
        assertEquals(1, floatViews().size());
        View floatView = floatViews().get(0);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // The same call is still current, so leaving the screen did not end it.
        assertEquals(call, CoreContext.getCore().getCurrentCall());

        // a tap on it opens the call screen with the call's user
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them, form a tap.
        floatView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        Intent back = shadowOf(plus).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), back.getComponent().getClassName());
        // The intent must carry the call's VoipUser under InCallFragment's key.
        assertNotNull(back.getParcelableExtra(InCallFragment.BUNDLE_KEY_VOIP_USER));
        screen = Robolectric.buildActivity(VoipActivity.class, back).setup();
        idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea) instanceof InCallFragment);
    }

    /** The friend's page, as the friend list opens it in the main screen. */
    private static MemberAllInOneFragment openFriendsPage(MessagePlus plus, String userId) {
        Bundle args = new Bundle();
        args.putString(AllInOnePagerFragment.BUNDLE_KEY_USER_ID, userId);
        CommonUtils2.replaceFragmentByClass(plus.getSupportFragmentManager(), AllInOnePagerFragment.class,
                R.id.fragmentArea, args);
        idle();
        AllInOnePagerFragment pages = (AllInOnePagerFragment) plus.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentArea);
        // The pager's child pages are not there straight away, so the test polls until a
        // MemberAllInOneFragment exists.
        waitFor(() -> pages.getChildFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof MemberAllInOneFragment));
        return (MemberAllInOneFragment) pages.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof MemberAllInOneFragment).findFirst().get();
    }

    /** The panels shown over the main screen's window (the call's floating view is one). */
    private List<View> floatViews() {
        // Shadow.extract gives Robolectric's window manager, which records the views added to it.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> found = new ArrayList<>();
        for (View view : windows.getViews()) {
            // Only views still attached and laid out as TYPE_APPLICATION_PANEL count; detached
            // views and other window types are skipped.
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams && view.isAttachedToWindow()
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                found.add(view);
            }
        }
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // nanoTime is used for the deadline because wall-clock changes do not affect it.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            // idleFor moves the paused looper's clock 20 ms forward and runs whatever comes due,
            // so delayed posts in the call flow fire; the real sleep gives the core and service
            // threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
