/*
 * Checks the voice mail part of the FreeSwitch settings page against a loopback HTTP server that
 * answers every request with one extension config, with voice mail on and an unread count of 2.
 * The test marks the network as having internet, stores an extension for enterprise user E1, adds
 * the settings fragment to the activity's content view and polls until the badge shows 2. It then
 * clicks the voice message button and inspects the recorded intent for VoipActivity and the
 * VoipUser it carries.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.IntentCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The FreeSwitch extension's voice mail: with voice mail on, the settings page shows the
 * unread count from the FreeSwitch API (a local peer) and its voice message button calls the
 * extension's voice mail box.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSwitchVoiceMailTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read and dropped before replying.
            exchange.getRequestBody().readAllBytes();
            // The same reply serves every path, so whatever the page asks for it gets the voice
            // mail section; unread is a JSON string, which the badge is expected to show as 2.
            byte[] out = ("{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"enterpriseId\":\"ea1\",\"extension\":\"1001\","
                    + "\"condition\":\"all\",\"setDND\":\"N\",\"setRejectAnnoy\":\"N\",\"setAnnoy\":\"N\","
                    + "\"voicemail\":{\"setVoiceMail\":\"Y\",\"unread\":\"2\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
    }

    @Test
    public void theVoiceMessageButtonCallsTheVoiceMailBox() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppTheme);
        FragmentActivity activity = controller.setup().get();
        // The active network is given the internet capability so the page sees a connection.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(activity);
        prefs.setFreeSwitchAccount("E1", "1001");
        prefs.setFreeSwitchEaId("E1", "ea1");
        prefs.setFreeSwitchPassword("E1", "pw1");
        FreeSwitchAccountSettingFragment settings = new FreeSwitchAccountSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FreeSwitchAccountSettingFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, "E1");
        settings.setArguments(arguments);
        // Added to android.R.id.content because this test sets no content view of its own;
        // commitNow makes the view available at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();

        TextView badge = settings.requireView().findViewById(R.id.tvBadgeCount);
        waitFor(() -> "2".equals(badge.getText().toString()));
        // Expected visible because the reply has setVoiceMail set to Y.
        assertEquals(View.VISIBLE, settings.requireView().findViewById(R.id.rlVoiceMessage).getVisibility());

        settings.requireView().findViewById(R.id.btnVoiceMessage).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), call.getComponent().getClassName());
        VoipUser box = IntentCompat.getParcelableExtra(call, VoipActivity.BUNDLE_KEY_VOIP_USER, VoipUser.class);
        // The call type, the first entry of ServerUrls.featureCodes as the number, and E1 as the
        // enterprise account are what the button must put into the call.
        assertEquals(5, box.callType);
        assertEquals(ServerUrls.featureCodes[0], box.getPhoneNumber());
        assertEquals("E1", box.enterpriseAccountId);
    }

    /**
     * Pumps the main looper between checks so the HTTP reply's callback can update the badge;
     * fails after about 10 seconds.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
