/*
 * Runs the FreeSwitch logout against a throwaway HTTP server on a free loopback port, whose
 * address reaches the app through the ServerUrls.SERVER_SETTING system property. The server
 * answers the extension-config request with a fixed config and records every other request as
 * method, path and body in logouts, so the test can check that exactly one push-token delete was
 * sent. The first test drives the settings fragment inside a bare FragmentActivity and pumps the
 * main looper until the asynchronous replies are handled. The second calls
 * FreeSwitchAccountHelper.logout directly to show the password is dropped even with no stored
 * enterprise id.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchLoginFragment;
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper;
import app.account.AccountManager2;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Logging out of a FreeSwitch extension on a shared device: the settings page's logout
 * deletes this device's push token at the FreeSwitch API (a local peer); once it is confirmed the
 * stored password is dropped and the login page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSwitchLogoutTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence a copy-on-write
     * list; each entry is the method, path and body joined by single spaces.
     */
    private final List<String> logouts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port so runs do not clash; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One root context catches every path, and the config endpoint is matched by suffix, so
        // any prefix before /fspbx still matches.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            // The page asks for this config when it opens; it is answered here and never counted
            // as a logout.
            if (path.endsWith("/fspbx/getExtConfig.php")) {
                reply = "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"enterpriseId\":\"ea1\",\"extension\":\"1001\","
                        + "\"condition\":\"all\",\"setDND\":\"N\",\"setRejectAnnoy\":\"N\",\"setAnnoy\":\"N\"}}";
            } else {
                // Every other request is taken to be the logout call and logged, so the test can
                // assert it was the only one.
                logouts.add(exchange.getRequestMethod() + " " + path + " " + body);
                reply = "{\"code\":\"200\",\"message\":\"ok\"}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length, and closing the body stream in
            // the try block ends the exchange.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Set after start so the chosen port is known; tearDown clears it so a later test never
        // sees a stale port.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        // stop(0) returns at once without waiting for exchanges still in flight.
        server.stop(0);
    }

    @Test
    public void aConfirmedLogoutDropsThePasswordAndOpensTheLoginPage() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup() creates the activity, so it is in place when the
        // fragment's views are inflated.
        controller.get().setTheme(R.style.Theme_AppTheme);
        FragmentActivity activity = controller.setup().get();
        // The FrameLayout given the fragmentArea id is the container the settings fragment goes
        // into and the login fragment later replaces.
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(activity);
        prefs.setFreeSwitchAccount("E1", "1001");
        prefs.setFreeSwitchEaId("E1", "ea1");
        prefs.setFreeSwitchPassword("E1", "pw1");
        prefs.setFreeSwitchPublic("E1", "Y");
        FreeSwitchAccountSettingFragment settings = new FreeSwitchAccountSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FreeSwitchAccountSettingFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, "E1");
        settings.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so requireView works on the very next
        // line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, settings).commitNow();
        // the page shows the extension's config (forwarding off) before the user acts
        TextView forwarding = settings.requireView().findViewById(R.id.transferToTextView);
        waitFor(() -> activity.getString(R.string.off).equals(forwarding.getText().toString()));

        settings.requireView().findViewById(R.id.logoutButton).performClick();
        // The success dialog can appear only after the server replies; waitFor pumps the looper so
        // the reply's callback runs.
        waitFor(() -> activity.getString(R.string.cpbx_logout_success).equals(shownMessage()));
        assertEquals(1, logouts.size());
        // A limit of 3 keeps any spaces inside the JSON in the third part, so the pieces are
        // method, path and body.
        String[] sent = logouts.get(0).split(" ", 3);
        assertEquals("DELETE", sent[0]);
        assertTrue(sent[1], sent[1].endsWith("/push/delPushToken"));
        assertEquals("1001", new JSONObject(sent[2]).getString("extension"));
        // The stored password is gone already, before the success dialog is confirmed.
        assertEquals(false, AccountManager2.isFreeSwitchConfigured(activity, "E1"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread, so the fragment swap has happened
        // before the lookup.
        idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(String.valueOf(page), page instanceof FreeSwitchLoginFragment);
    }

    @Test
    public void signingOutWithoutAStoredEnterpriseIdStillDropsThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(app);
        // the extension and its password are kept, the FreeSwitch enterprise id is not
        prefs.setFreeSwitchAccount("E2", "1002");
        prefs.setFreeSwitchPassword("E2", "pw2");
        assertTrue(AccountManager2.isFreeSwitchConfigured(app, "E2"));

        FreeSwitchAccountHelper.logout(app, "E2");

        assertEquals(false, AccountManager2.isFreeSwitchConfigured(app, "E2"));
    }

    /**
     * Gives null when there is no dialog or the latest one is closed, so waitFor keeps polling
     * instead of matching a dismissed message.
     */
    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition, running the paused main looper between checks so posted callbacks
     * execute, and sleeping 20 ms so the HTTP threads can progress; fails after about 10 seconds
     * of wall time.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
