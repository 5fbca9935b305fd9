/*
 * Tests PushApiProcessor.msgPreviewOff against a local HttpServer. setUp stores a user, session,
 * key and device id, starts the server on a free port, points the server setting at it and marks
 * the network online. The handler records the request path and decoded form fields in received and
 * replies with whatever each test put in answer before its call. tearDown clears the setting and
 * the global key and stops the server.
 */
package com.ixvinix.talrenor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * Switching a chat kind's message preview off in the push settings: the request names the signed-in
 * session (CNID) and carries the encrypted switch; the server's answer code is what the settings
 * screen gets, with its text on a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPreviewSwitchTest {

    private HttpServer server;
    /**
     * The server's thread writes this map under its own lock, and the test thread reads it after
     * the call returns.
     */
    private final Map<String, String> received = new HashMap<>();
    /**
     * Each test sets the XML reply here before it calls switchOff.
     */
    private String answer;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences2.init(app);
        AppPreferences2.setUserId("u0912345678");
        // The in-memory session and key caches are cleared, and the CNID the server receives is
        // expected to match the SESSION_ID stored below.
        AppPreferences2.sessionId = null;
        AppPreferences2.aKeyCache = null;
        AppPreferences2.imei = "356938035643809";
        // the key the server hands out at sign-in; the device id travels under it
        ServerUrls.globalKey = "GlobalKeyForTest";
        AppPreferences2.messagePrefs.edit().putString("SESSION_ID", "sess-42").putString("aKey", "akey-1").commit();

        // Port 0 lets the system pick a free port, and backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (received) {
                received.put("path", exchange.getRequestURI().getPath());
                // Fields are split on '&'; pairs with no '=' or an empty name are skipped, and a
                // repeated name keeps its last value. For example, "CNID=sess-42&X" records only
                // CNID.
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        received.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // Status 200 is sent with the exact body length, so the client reads the whole answer.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        setOnline(true);
    }

    /**
     * When online, the active network reports the INTERNET capability; otherwise it reports no
     * capabilities at all.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        ServerUrls.globalKey = null;
        // The server stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * The list sent is ["", "p2p"], and the TYPE field the server receives is expected to decrypt
     * to "p2p".
     */
    private int switchOff(ArrayList<String> errors) {
        return new PushApiProcessor().msgPreviewOff(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("", "p2p")), errors);
    }

    @Test
    public void switchingThePreviewOffSendsTheSessionAndTheOffSwitch() throws Exception {
        answer = "<result><cause>0</cause></result>";
        ArrayList<String> errors = new ArrayList<>();

        // The result is the cause from the reply, here 0.
        assertEquals(0, switchOff(errors));

        assertEquals("/SetPNPreview", received.get("path"));
        assertEquals("sess-42", received.get("CNID"));
        // Both fields arrive encrypted; decrypting them with key type 0 gives the switch value "N"
        // and the kind.
        assertEquals("N", AppUtils.decryptByKeyType(0, received.get("ENABLE")));
        assertEquals("p2p", AppUtils.decryptByKeyType(0, received.get("TYPE")));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void withoutAConnectionNothingIsSent() {
        answer = "<result><cause>0</cause></result>";
        setOnline(false);

        // When offline, the call returns 619, and the empty map shows that no request reached the
        // server.
        assertEquals(619, switchOff(new ArrayList<>()));
        assertTrue(received.isEmpty());
    }

    @Test
    public void aRefusalGivesTheServersCodeAndText() {
        answer = "<result><cause>7</cause><text>try later</text></result>";
        ArrayList<String> errors = new ArrayList<>();

        // On a refusal, the cause becomes the return value and the reply's text is added to
        // errors.
        assertEquals(7, switchOff(errors));
        assertEquals(Arrays.asList("try later"), errors);
    }
}
