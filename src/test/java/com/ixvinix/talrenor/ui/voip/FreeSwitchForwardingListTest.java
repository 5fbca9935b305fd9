/*
 * Walks from the extension settings page to the list of forwarding rules and then to one rule's
 * page. Each page replaces the last in a FrameLayout with the fragmentArea id. A loopback HTTP
 * server serves a config with overall forwarding N and only the busy rule on, and records every
 * other request as method, path and body. The settings page must show forwarding as on, and the
 * list must show busy on and always off. Clicking busy must open the rule page with BUSY in its
 * arguments. Between steps the main looper is idled so the page changes posted by clicks run.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchCallForwardFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchCallForwardSettingFragment;
import com.ixvinix.talrenor.ui.voip.component.CallForwardType;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The FreeSwitch extension's forwarding, from the settings page: its forwarding button
 * opens the list of the four rules with their states from the FreeSwitch API (a local peer), and a
 * rule opens its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSwitchForwardingListTest {
    private HttpServer server;
    /**
     * Requests other than the config fetch, added from the server's threads, hence a copy-on-write
     * list.
     */
    private final List<String> others = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read in full before the reply, whether or not the request is recorded.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            if (path.endsWith("/fspbx/getExtConfig.php")) {
                // With setCallForward N but onbusy Y, the test expects the settings page's
                // forwarding text to read on, so that text follows the per-rule flags.
                reply = "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"enterpriseId\":\"ea1\",\"extension\":\"1001\","
                        + "\"condition\":\"all\",\"setDND\":\"N\",\"setRejectAnnoy\":\"N\",\"setAnnoy\":\"N\","
                        + "\"callforward\":{\"setCallForward\":\"N\",\"onbusy\":\"Y\",\"onbusy_destination\":\"0912000111\"}}}";
            } else {
                others.add(exchange.getRequestMethod() + " " + path + " " + body);
                reply = "{\"code\":\"200\",\"message\":\"ok\"}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Points the app at this server under the ServerUrls.SERVER_SETTING key; tearDown removes
        // it again.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
    }

    @Test
    public void theSettingsPageOpensTheRulesAndARule() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppTheme);
        FragmentActivity activity = controller.setup().get();
        // The pages go into R.id.fragmentArea, so the activity's content becomes a bare container
        // with that id; the list and rule pages are expected to land in the same container.
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(activity);
        prefs.setFreeSwitchAccount("E1", "1001");
        prefs.setFreeSwitchEaId("E1", "ea1");
        prefs.setFreeSwitchPassword("E1", "pw1");
        FreeSwitchAccountSettingFragment settings = new FreeSwitchAccountSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FreeSwitchAccountSettingFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, "E1");
        settings.setArguments(arguments);
        // replace, not add, so findFragmentById later returns whichever page is current in the
        // area.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, settings).commitNow();
        TextView forwarding = settings.requireView().findViewById(R.id.transferToTextView);
        // Waits for the config reply to set the forwarding text to the on string.
        waitFor(() -> activity.getString(R.string.on).equals(forwarding.getText().toString()));

        settings.requireView().findViewById(R.id.callForwardToButton).performClick();
        // Idling runs the fragment change posted by the click, so the area then holds the rules
        // list.
        idle();
        Fragment rules = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        // The found fragment's toString is the failure message, which names the page that was
        // there instead.
        assertTrue(String.valueOf(rules), rules instanceof FreeSwitchCallForwardFragment);
        TextView busy = rules.requireView().findViewById(R.id.tvForwardingBusyActive);
        // Busy is read only once the list's own config reply has set it to on.
        waitFor(() -> activity.getString(R.string.on).equals(busy.getText().toString()));
        // The always rule is checked only after busy has loaded, so both states come from the same
        // reply.
        assertEquals(activity.getString(R.string.off),
                ((TextView) rules.requireView().findViewById(R.id.tvForwardingAlwaysActive)).getText().toString());

        rules.requireView().findViewById(R.id.btnForwardingBusy).performClick();
        idle();
        Fragment rule = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(String.valueOf(rule), rule instanceof FreeSwitchCallForwardSettingFragment);
        // The rule page carries its type under this literal key; the busy button must pass BUSY.
        assertEquals(CallForwardType.BUSY, rule.requireArguments().getSerializable("BUNDLE_KEY_CALL_FORWARD_TYPE"));
    }

    /**
     * Returns the latest dialog's message while it is showing, or null when there is no dialog or
     * it has been closed.
     */
    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 20 ms before checking again;
     * after 10 seconds it fails with an AssertionError.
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
