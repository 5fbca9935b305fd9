/*
 * Checks the FreeSwitch password change against a loopback HTTP server whose address reaches the
 * app through the ServerUrls.SERVER_SETTING property. The server serves a fixed extension config
 * and logs every other request as path, Authorization header and body in passwordChanges. The test
 * opens the settings fragment and taps through to the password page. There it enters a wrong old
 * password, which fails with no request sent, then the stored one, and checks the single request's
 * path, header and JSON body and the newly stored password.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchPasswordChangeFragment;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.json.JSONObject;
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
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The FreeSwitch extension's password change: from the extension's settings page the
 * user opens the password page; a wrong old password is refused on the phone, the right one sends
 * the change to the FreeSwitch API (a local peer) and the new password is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSwitchPasswordChangeTest {
    private HttpServer server;
    /**
     * Filled on the server thread and read on the test thread; each entry is path, Authorization
     * value and body separated by spaces, split later with a limit.
     */
    private final List<String> passwordChanges = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            if (path.endsWith("/fspbx/getExtConfig.php")) {
                reply = "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"enterpriseId\":\"ea1\",\"extension\":\"1001\","
                        + "\"condition\":\"all\",\"setDND\":\"N\",\"setRejectAnnoy\":\"N\",\"setAnnoy\":\"N\"}}";
            } else {
                // If the header were missing, getFirst gives null and the entry would hold the
                // text null, failing the header check.
                passwordChanges.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
                reply = "{\"code\":\"200\",\"message\":\"ok\"}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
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
    public void theRightOldPasswordChangesIt() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppTheme);
        FragmentActivity activity = controller.setup().get();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(activity);
        prefs.setFreeSwitchAccount("E1", "1001");
        prefs.setFreeSwitchEaId("E1", "ea1");
        // The test later asserts one request in total across both attempts, so the wrong guess
        // must be refused without contacting the server.
        prefs.setFreeSwitchPassword("E1", "oldPass1");

        // the enterprise's page opens the extension's settings in the main screen's fragment area
        FreeSwitchAccountSettingFragment settings = new FreeSwitchAccountSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FreeSwitchAccountSettingFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, "E1");
        settings.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, settings).commitNow();
        settings.requireView().findViewById(R.id.updatePasswordButton).performClick();
        // The click changes pages through the fragment manager; idle runs any pending transaction
        // before the lookup.
        idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(String.valueOf(page), page instanceof FreeSwitchPasswordChangeFragment);

        EditText old = page.requireView().findViewById(R.id.oldEditText);
        EditText fresh = page.requireView().findViewById(R.id.newEditText);
        EditText again = page.requireView().findViewById(R.id.reEnterEditText);
        old.setText("guess123");
        fresh.setText("newPass12");
        again.setText("newPass12");
        // guess123 differs from the stored oldPass1; the failure message is asserted at once
        // without waiting, so the refusal is shown during the click itself.
        page.requireView().findViewById(R.id.confirmButton).performClick();
        assertEquals(activity.getString(R.string.cpbx_password_failed), shownMessage());
        // Dismissed so shownMessage reports null until the next dialog instead of the old failure
        // text.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Only the old field changes; the new and repeated fields still hold newPass12.
        old.setText("oldPass1");
        page.requireView().findViewById(R.id.confirmButton).performClick();
        // Waiting for the stored password to become newPass12 ensures the request has been handled
        // before the count is read.
        waitFor(() -> "newPass12".equals(prefs.getFreeSwitchPassword("E1")));
        assertEquals(1, passwordChanges.size());
        // A limit of 4 keeps the body whole: path, the Authorization value's first word, its
        // token, then the JSON.
        String[] sent = passwordChanges.get(0).split(" ", 4);
        // Compared from /fspbx/ onward so any base prefix in front is ignored.
        assertEquals("/fspbx/setExtPasswd", sent[0].substring(sent[0].indexOf("/fspbx/")));
        // The token is Base64 of extension 1001, the literal >@<, enterprise id ea1, a colon and
        // the old password, so the request is authorised with the old password, not the new one.
        assertEquals(Base64.getEncoder().encodeToString("1001>@<ea1:oldPass1".getBytes(StandardCharsets.UTF_8)), sent[2]);
        JSONObject body = new JSONObject(sent[3]);
        assertEquals("oldPass1", body.getString("oldpasswd"));
        assertEquals("newPass12", body.getString("newpasswd"));
        waitFor(() -> activity.getString(R.string.update_success).equals(shownMessage()));
    }

    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pumps the main looper between checks so callbacks from the HTTP reply run; gives up after
     * about 10 seconds.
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
