package com.talrenor.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.preference.AppPreferences2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.image.MessageManager;

/**
 * The device online with a chat server on this machine (the chat port points at it), for the
 * tests of jobs that start the main screen, which opens the chat connection: the server accepts
 * each login and takes each chat message with its send time (ChatSocketTest's frames), keeping
 * every frame it reads.
 */
public final class LocalChatServer implements AutoCloseable {

    public final List<String> frames = new CopyOnWriteArrayList<>();
    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));

    public LocalChatServer() throws IOException {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AppPreferences2.setTcpPort(server.getLocalPort());
        AppPreferences2.tcpIp = "127.0.0.1";
        new Thread(this::serve).start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket peer = server.accept()) {
                InputStream in = peer.getInputStream();
                OutputStream out = peer.getOutputStream();
                while (true) {
                    String frame = ChatSocketTest.readFrame(in);
                    frames.add(frame);
                    String id = frame.substring(frame.indexOf("id=") + 3, frame.indexOf('&'));
                    if (frame.startsWith("@login?")) {
                        // The session (cnid) is "s" and the user's id.
                        String user = frame.substring(frame.indexOf("&from=") + 6).split("&")[0];
                        ChatSocketTest.writeFrame(out, "@accept?id=" + id + "&cnid=s" + user + "&");
                    } else if (frame.startsWith("@chat?")) {
                        ChatSocketTest.writeFrame(out, "@sent?id=" + id + "&senttime=" + System.currentTimeMillis() / 1000 + "&");
                    }
                }
            } catch (Exception closed) {
                // the app or the test closed the connection
            }
        }
    }

    /** Waits, running the main looper, until the server has accepted the app's login. */
    public void awaitLogin() throws InterruptedException {
        for (int i = 0; i < 750 && !DynamicData.isLoginDs; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("the chat login was accepted", DynamicData.isLoginDs);
    }

    @Override
    public void close() throws IOException {
        server.close();
        MessageManager.getInstance().disconnect();
        DynamicData.isLoginDs = false;
    }
}
