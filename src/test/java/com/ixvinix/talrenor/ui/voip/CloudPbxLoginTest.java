/*
 * Drives the Cloud PBX login screen against an HTTP server started for each test on a free
 * loopback port. The server's URL goes into the ServerUrls system property, so the app's requests
 * reach it. The server records each request as method plus path. It answers any path ending in
 * /profile with 401 unless the Basic credentials are acc1:pw1, and every other path with 200 and
 * an empty JSON object. The test stores account acc1 for user E1, shows the fragment, and submits
 * a wrong password and then the right one, pumping the main looper through waitFor until the
 * expected dialog or stored password appears.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxLoginFragment;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The Cloud PBX extension's login: the enterprise user's stored account signs in to the
 * account's XSI service (a local peer with the "talrenor.server" setting) with the typed password; a
 * refused password says so, an accepted one is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPbxLoginTest {
    /**
     * Recreated in setUp and stopped in tearDown, so each test gets its own port.
     */
    private HttpServer server;
    /**
     * Written from the server's handler threads and read from the test thread, hence a
     * copy-on-write list; each entry looks like "GET /.../profile".
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            // The only header that passes is the Base64 form of acc1:pw1; the first attempt's
            // "wrong" password encodes differently and so gets 401 on the profile path.
            String good = "Basic " + Base64.getEncoder().encodeToString("acc1:pw1".getBytes(StandardCharsets.UTF_8));
            // Only the profile path checks credentials; a request with no Authorization header
            // also gets 401 there, because equals on null is false.
            int status = path.endsWith("/profile") && !good.equals(auth) ? 401 : 200;
            byte[] out = "{}".getBytes(StandardCharsets.UTF_8);
            // The content length is the exact body size, 2 bytes for {}, so the client reads a
            // fixed-length reply.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Points the app at this server under the ServerUrls.SERVER_SETTING key; the trailing
        // slash stays so paths can be appended.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        // Removing the property keeps later tests in the same JVM from sending requests to this
        // stopped server.
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
    }

    @Test
    public void aRefusedPasswordSaysSoAndTheRightOneSignsIn() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so that the views inflated later resolve the app's theme
        // attributes.
        controller.get().setTheme(R.style.Theme_AppTheme);
        FragmentActivity activity = controller.setup().get();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Gives the shadowed active network the internet capability, so a connectivity check
        // through ConnectivityManager sees the device as online.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Context context = activity;
        // The stored account acc1 is the user name the server's credential check expects, so it is
        // saved before the fragment is shown.
        EnterprisePreferences.getInstance(context).setCpbxAccount("E1", "acc1");

        CloudPbxLoginFragment login = new CloudPbxLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putString(CloudPbxLoginFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, "E1");
        login.setArguments(arguments);
        // commitNow runs the transaction at once, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commitNow();

        EditText password = login.requireView().findViewById(R.id.passwordEditText);
        password.setText("wrong");
        login.requireView().findViewById(R.id.confirmButton).performClick();
        String refused = context.getString(R.string.password_error);
        // The reply comes back from the server's thread, so the test polls, running main-looper
        // tasks, until the latest dialog carries the password_error text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Closed before the second attempt so that no dialog is open when the right password is
        // sent.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        password.setText("pw1");
        login.requireView().findViewById(R.id.confirmButton).performClick();
        // the accepted account and password are kept for the enterprise user (the device's push
        // token is sent next, which Firebase does not give here)
        waitFor(() -> "pw1".equals(EnterprisePreferences.getInstance(context).getCpbxPassword("E1")));
        // Entry 0 is the refused first attempt; both attempts use the same profile path for acc1,
        // so it shows the URL shape.
        assertEquals("GET /com.broadsoft.xsi-actions/v2.0/user/acc1/profile", requests.get(0));
    }

    /**
     * Checks the condition, then runs pending main-looper tasks and sleeps 20 ms before checking
     * again, so results posted from the server's reply get handled; after 10 seconds it fails with
     * an AssertionError.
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
