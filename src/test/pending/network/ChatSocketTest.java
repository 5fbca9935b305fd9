package com.talrenor.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import com.ixvinix.talrenor.global.component.TcpWorker;
import com.ixvinix.talrenor.preference.AppPreferences2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The chat connection of TcpWorker against a chat server the test runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {

    private Context context;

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
    private static String readFrame(InputStream in) throws Exception {
        byte[] header = in.readNBytes(5);
        int length = 0;
        for (byte b : header) length = length * 10 + (((b & 0xFF) >> 3) & 15);
        byte[] data = in.readNBytes(length);
        byte[] out = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            int raw = (data[i] & 0xFF) ^ (i > 0 ? (data[i - 1] & 0xFF) : 0);
            out[i] = (byte) (raw ^ (header[i % 5] & 0xFF));
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    @Test
    public void theServersPingIsAcknowledgedOverTheChatSocket() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(15000);
            AppPreferences2.setTcpPort(server.getLocalPort());
            TcpWorker worker = new TcpWorker(context, "127.0.0.1", null);
            worker.setRunning(true);
            worker.start();
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(15000);
                peer.getOutputStream().write("@ping".getBytes(StandardCharsets.US_ASCII));
                assertEquals("@ack?", new String(peer.getInputStream().readNBytes(5), StandardCharsets.US_ASCII));
            } finally {
                worker.setRunning(false);
                worker.closeSocket();
            }
        }
    }
}
