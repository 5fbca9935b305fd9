/*
 * Drives TcpWorker's chat connection against a ServerSocket bound to a free loopback port, whose
 * number is stored in AppPreferences2. readFrame and writeFrame carry the chat protocol's framing,
 * so the test can read the app's login and messages and send it an accept, a chat message or a raw
 * ping. Each test marks the network as having internet and waits up to 15 seconds on blocking
 * socket calls. Each one disconnects afterwards, and the first also resets the static login flag.
 */
package com.talrenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.TcpWorker;
import com.ixvinix.talrenor.preference.AppPreferences2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.chat.image.MessageManager;
import app.chat.image.TcpObject;
import app.util.AppUtils;
import message.query.SwitchQueryBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The chat connection of TcpWorker against a chat server the test runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {

    /**
     * The Robolectric application, set again before each test.
     */
    private Context context;

    /**
     * Gives the active network the internet capability so the app sees the device as online, then
     * loads the preferences.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AppPreferences2.init(context);
    }

    /** Reads one frame as TcpWorker writes it and returns its payload. */
    public static String readFrame(InputStream in) throws Exception {
        // The header is 5 bytes and each byte holds one decimal digit of the length in bits 3 to
        // 6. A 12-byte payload has digits 0,0,0,1,2 and bytes 0,0,0,8,16.
        byte[] header = in.readNBytes(5);
        int length = 0;
        for (byte b : header) length = length * 10 + (((b & 0xFF) >> 3) & 15);
        byte[] data = in.readNBytes(length);
        byte[] out = new byte[length];
        // Each data byte was XORed with the encoded byte before it and then with header byte i %
        // 5. Undoing this reads only the untouched data array, so the loop order does not matter.
        for (int i = length - 1; i >= 0; i--) {
            int raw = (data[i] & 0xFF) ^ (i > 0 ? (data[i - 1] & 0xFF) : 0);
            out[i] = (byte) (raw ^ (header[i % 5] & 0xFF));
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    /** Writes one frame as the chat server does (the inverse of readFrame). */
    public static void writeFrame(OutputStream out, String text) throws Exception {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[5];
        // Keeps only the lowest five decimal digits of the length, so a payload must stay under
        // 100000 bytes.
        for (int i = 4, n = payload.length; i >= 0; i--, n /= 10) header[i] = (byte) ((n % 10) << 3);
        byte[] data = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            int masked = (payload[i] ^ header[i % 5]) & 0xFF;
            // Chains on the previous output byte, which readFrame removes with data[i - 1].
            data[i] = (byte) (i > 0 ? masked ^ (data[i - 1] & 0xFF) : masked);
        }
        out.write(header);
        out.write(data);
        out.flush();
    }

    /**
     * MessageManager logs in over the chat socket; once the server accepts the login, a message
     * it dispatches reaches the server framed, and a message from the server is acknowledged.
     */
    @Test
    public void messagesGoAndComeOverTheChatSocketOnceLoggedIn() throws Exception {
        AppPreferences2.setUserId("12345678");
        MessageManager manager = MessageManager.getInstance();
        // Port 0 takes a free port, and a backlog of 1 on the loopback address admits just the
        // app.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The accept timeout makes the test fail instead of hanging if the app never connects.
            server.setSoTimeout(15000);
            AppPreferences2.setTcpPort(server.getLocalPort());
            AppPreferences2.tcpIp = "127.0.0.1";
            MessageManager.startConnection(manager, context);
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(15000);
                InputStream in = peer.getInputStream();
                OutputStream out = peer.getOutputStream();
                String login = readFrame(in);
                assertTrue(login, login.startsWith("@login?id=") && login.contains("&from=12345678"));
                // "@login?id=" is 10 characters, so the substring is the login id up to the first
                // '&'; the accept echoes that id.
                writeFrame(out, "@accept?id=" + login.substring(10, login.indexOf('&')) + "&cnid=s1&");
                // Polls for up to 100 × 100 ms, about 10 seconds, for the accept to set the login
                // flag.
                for (int i = 0; i < 100 && !DynamicData.isLoginDs; i++) Thread.sleep(100);
                assertTrue("the login was accepted", DynamicData.isLoginDs);

                TcpObject chat = ChatShareHelper.buildStatusObject(context, AppUtils.generateId(3, null),
                        "@chat?", "@chat?", "12345678", "87654321");
                chat.text = "hello";
                chat.type = new SwitchQueryBuilder(chat, 9).buildQuery();
                // A dispatched message must come out as a frame starting with its id and ending
                // with its text.
                manager.dispatchMessage(context, chat);
                String sent = readFrame(in);
                assertTrue(sent, sent.startsWith("@chat?id=" + chat.messageId) && sent.endsWith("&text=hello"));

                String id = "17340000876543210000001";
                writeFrame(out, "@chat?id=" + id + "&from=87654321&to=12345678&text=hi");
                String ack = readFrame(in);
                // The app acknowledges a message from the server with @sent? carrying that
                // message's id.
                assertTrue(ack, ack.startsWith("@sent?id=" + id + "&"));
            } finally {
                manager.disconnect();
                // The login flag is static, so it is reset for later tests.
                DynamicData.isLoginDs = false;
            }
        }
    }

    /**
     * When the network comes back while a message waits and the main screen is not in front, the
     * application's network callback opens the chat connection again and logs in.
     */
    @Test
    public void theChatConnectionOpensAgainWhenTheNetworkComesBackWithAMessageWaiting() throws Exception {
        // Resets statics left by earlier tests before storing the user, nickname and aKey this
        // test needs.
        AppPreferences2.userId = null;
        AppPreferences2.aKeyCache = null;
        AppPreferences2.setUserId("12345678");
        AppPreferences2.setNickname("Me");
        AppPreferences2.messagePrefs.edit().putString("aKey", "k12345678").commit();
        // Main screens that earlier test classes left started would count as in front.
        MPlusApplication.activeActivities.clear();
        MessageManager manager = MessageManager.getInstance();
        // A waiting message is the condition that makes the network callback reconnect.
        manager.putPendingMessage("waiting1", new TcpObject("waiting1"));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(15000);
            AppPreferences2.setTcpPort(server.getLocalPort());
            ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
            // Calls onAvailable on every registered network callback, as if the network came back;
            // the application's callback is among them.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(15000);
                String login = readFrame(peer.getInputStream());
                assertTrue(login, login.startsWith("@login?id=") && login.contains("&from=12345678"));
            } finally {
                manager.disconnect();
                // Removes the waiting message so it does not carry into later tests.
                manager.removePendingMessage("waiting1");
            }
        }
    }

    @Test
    public void theServersPingIsAcknowledgedOverTheChatSocket() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(15000);
            AppPreferences2.setTcpPort(server.getLocalPort());
            // Uses TcpWorker directly, without MessageManager or a login.
            TcpWorker worker = new TcpWorker(context, "127.0.0.1", null);
            // The running flag is set before start().
            worker.setRunning(true);
            worker.start();
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(15000);
                // The ping and its acknowledgement are plain ASCII bytes, not frames.
                peer.getOutputStream().write("@ping".getBytes(StandardCharsets.US_ASCII));
                assertEquals("@ack?", new String(peer.getInputStream().readNBytes(5), StandardCharsets.US_ASCII));
            } finally {
                worker.setRunning(false);
                // Clears the running flag before closing the socket.
                worker.closeSocket();
            }
        }
    }
}
