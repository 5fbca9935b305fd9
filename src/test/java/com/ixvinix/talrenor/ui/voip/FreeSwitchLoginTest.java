/*
 * Drives the extension login page, opened through FreeSwitchAccountHelper for an enterprise with
 * no stored password, against a loopback HTTP server. The server records each request as path,
 * Authorization header and body, and takes the password from after the first colon of the Basic
 * credentials. It answers with HTTP 200 and JSON code 604 for expired1, and code 401 with "wrong
 * password" for anything else. The test submits wrong123 and checks the dialog text and the
 * request's path, credentials and enterprise id. It then submits expired1 and expects the
 * expired-password page with what was typed, and no stored password.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchLoginFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchPasswordExpiredFragment;
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The FreeSwitch extension's login: the enterprise's stored extension signs in to the
 * FreeSwitch API (a local peer with the "talrenor.server" setting) with the typed password; the
 * server's refusal is shown as it says, and an expired password (code 604) opens the
 * expired-password page with what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSwitchLoginTest {
    private HttpServer server;
    /**
     * Added from the server's threads and read by the test, hence a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI().getPath() + " " + auth + " " + body);
            // The split keeps everything after the first colon, so "1001>@<ea1:wrong123" gives
            // wrong123, and a colon inside a password stays part of it.
            String password = new String(Base64.getDecoder().decode(auth.substring("Basic ".length())),
                    StandardCharsets.UTF_8).split(":", 2)[1];
            // Every reply refuses; only the code differs, and 604 is used for expired1 alone.
            String reply = "expired1".equals(password)
                    ? "{\"code\":\"604\",\"message\":\"password expired\"}"
                    : "{\"code\":\"401\",\"message\":\"wrong password\"}";
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Status 200 even for refusals, so the outcome has to be read from the JSON code.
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
    public void aRefusedPasswordSaysWhyAndAnExpiredOneOpensTheExpiredPage() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppTheme);
        FragmentActivity activity = controller.setup().get();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // the enterprise's extension as the account sync keeps it (not a public account)
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(activity);
        prefs.setFreeSwitchAccount("E1", "1001");
        prefs.setFreeSwitchEaId("E1", "ea1");
        // Public N and a cleared password set up the enterprise-extension case with no stored
        // password to reuse.
        prefs.setFreeSwitchPublic("E1", "N");
        prefs.clearFreeSwitchPassword("E1");

        // the enterprise's page opens the login page when no password is stored
        FreeSwitchAccountHelper.openLoginPage(activity.getSupportFragmentManager(), "E1");
        // Idling runs what the helper queued on the main looper before the area is read.
        idle();
        Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(String.valueOf(login), login instanceof FreeSwitchLoginFragment);
        // The account label shows the stored extension 1001 before anything is typed.
        assertEquals("1001", ((TextView) login.requireView().findViewById(R.id.accountText)).getText().toString());

        EditText password = login.requireView().findViewById(R.id.passwordEditText);
        password.setText("wrong123");
        login.requireView().findViewById(R.id.confirmButton).performClick();
        // The dialog must show the server's own message text.
        waitFor(() -> "wrong password".equals(shownMessage()));
        // A limit of 4 keeps the JSON body whole: the path, the word Basic, the Base64
        // credentials, then the body.
        String[] sent = requests.get(0).split(" ", 4);
        assertTrue(sent[0], sent[0].endsWith("/fspbx/getPBXServer"));
        // The user part joins extension and ea id with >@<, so 1001, ea1 and wrong123 encode as
        // 1001>@<ea1:wrong123.
        assertEquals(Base64.getEncoder().encodeToString("1001>@<ea1:wrong123".getBytes(StandardCharsets.UTF_8)), sent[2]);
        // The request body names the enterprise under the lower-case key enterpriseid.
        assertEquals("ea1", new JSONObject(sent[3]).getString("enterpriseid"));
        // Closed before the second attempt so that no dialog is left open.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        password.setText("expired1");
        login.requireView().findViewById(R.id.confirmButton).performClick();
        // The page change follows the 604 reply from the server's thread, so the poll runs the
        // looper until the area holds the expired page.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea)
                instanceof FreeSwitchPasswordExpiredFragment);
        Fragment expired = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        // The expired page gets the account and the typed password under literal argument keys.
        assertEquals("1001", expired.requireArguments().getString("BUNDLE_KEY_INPUT_ACCOUNT"));
        assertEquals("expired1", expired.requireArguments().getString("BUNDLE_KEY_INPUT_PASSWORD"));
        // nothing is kept for a refused login
        assertEquals(null, prefs.getFreeSwitchPassword("E1"));
    }

    /**
     * Returns null when there is no dialog or it has been closed, so a closed dialog never
     * satisfies a wait.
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
