/*
 * Runs a one-connection TLS MQTT peer on a background thread and drives the app's push path
 * against it from the test thread. startPeer loads the peer's key from a PKCS12 store and starts a
 * thread that accepts one client and hands its streams to serve. serve reads packets in a loop and
 * answers them, and after SUBACK it sends the frame built by publish. The two threads share only
 * push: the test sets it before the client connects, and the peer reads it when SUBSCRIBE arrives.
 * stopPeer closes the listening socket and waits for the thread.
 */
package com.talrenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.talrenor.MQTTService;
import com.talrenor.MqttHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * A push published by an MQTT peer on this machine (TLS on 3883, the port MqttHandler dials)
 * reaches MqttHandler and PushNotifier, which counts it unread and shows a notification. The
 * peer's self-signed certificate serves as the CA and as the client certificate of MQTTService.
 * The peer speaks the few MQTT 3.1.1 packets the client sends and publishes one push once the
 * client has subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    private static final Path CERTS = Paths.get("src/test/resources/mqtt").toAbsolutePath();
    private SSLServerSocket server;
    private Thread peer;
    /**
     * Volatile because the test thread writes it and the peer thread reads it in serve.
     */
    private volatile String push;

    @Before
    public void startPeer() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(CERTS.resolve("broker.p12").toFile())) {
            ks.load(in, "testpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "testpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) ssl.getServerSocketFactory()
                .createServerSocket(3883, 1, InetAddress.getByName("127.0.0.1"));
        // The peer accepts a single connection and serves it until the client leaves. When
        // stopPeer closes the server socket, a pending accept throws a SocketException, which is
        // an IOException, so the same catch absorbs it.
        peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                serve(new DataInputStream(s.getInputStream()), s.getOutputStream());
            } catch (IOException ignored) {
                // the client went away
            }
        });
        peer.start();
    }

    /** Answers CONNECT, UNSUBSCRIBE and SUBSCRIBE; after SUBACK publishes the push (QoS 1). */
    private void serve(DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            int type = in.read();
            // End of stream or a DISCONNECT packet (type 0xE0) ends the session, and the
            // try-with-resources in startPeer then closes the socket.
            if (type < 0 || type == 0xE0) {
                return;
            }
            int len = 0;
            // Decodes the remaining length seven bits at a time, low group first, while the top
            // bit says more bytes follow. For example, 0xC8 0x01 gives 72 + (1 << 7) = 200.
            for (int shift = 0, b; ; shift += 7) {
                b = in.readUnsignedByte();
                len |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    break;
                }
            }
            byte[] body = new byte[len];
            in.readFully(body);
            // Only the upper four bits name the packet type, and the lower four are flags.
            // SUBSCRIBE and UNSUBSCRIBE arrive as 0x82 and 0xA2, so the flags must be masked off
            // before matching.
            switch (type & 0xF0) {
                case 0x10: // CONNECT -> CONNACK accepted
                    out.write(new byte[] {0x20, 2, 0, 0});
                    break;
                case 0xA0: // UNSUBSCRIBE -> UNSUBACK
                    out.write(new byte[] {(byte) 0xB0, 2, body[0], body[1]});
                    break;
                case 0x80: // SUBSCRIBE -> SUBACK granted QoS 1, then the push
                    out.write(new byte[] {(byte) 0x90, 3, body[0], body[1], 1});
                    // Reads the first topic filter's big-endian length, which sits right after the
                    // two-byte packet identifier. The push is published on exactly that topic, so
                    // it lands on whatever the client subscribed to first.
                    int topicLen = ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
                    byte[] topic = new byte[topicLen];
                    System.arraycopy(body, 4, topic, 0, topicLen);
                    out.write(publish(topic, push.getBytes(StandardCharsets.UTF_8)));
                    break;
                default: // PUBACK and anything else need no answer
                    break;
            }
            out.flush();
        }
    }

    private static byte[] publish(byte[] topic, byte[] payload) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so these two calls write
        // the high byte and then the low byte of the topic length.
        body.write(topic.length >> 8);
        body.write(topic.length);
        body.write(topic, 0, topic.length);
        body.write(0);
        body.write(1); // packet id 1
        body.write(payload, 0, payload.length);
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(0x32); // PUBLISH, QoS 1
        int len = body.size();
        // Writes the low seven bits first and sets 0x80 on every byte but the last, so a 200-byte
        // body gives 0xC8 then 0x01. A do-while is used so that a length of 0 still writes one
        // byte.
        do {
            int b = len & 0x7F;
            len >>= 7;
            packet.write(len > 0 ? b | 0x80 : b);
        } while (len > 0);
        packet.write(body.toByteArray(), 0, body.size());
        return packet.toByteArray();
    }

    @After
    public void stopPeer() throws Exception {
        // Closing the listener makes an accept that is still waiting fail, so the peer thread can
        // end. The join is capped at five seconds so that a thread blocked in read cannot hang the
        // suite.
        server.close();
        peer.join(5000);
    }

    @Test
    public void aPushFromTheBrokerReachesTheNotifier() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // the app keeps these in statics: each test starts from its own application
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.aKeyCache = null;
        PushPreferences.instance = null;
        AppPreferences2.init(app);
        AppPreferences2.setUserId("u2000000");
        AppPreferences2.setNickname("Bob");
        AppPreferences2.messagePrefs.edit().putString("aKey", "k200").commit();
        // a message id carries its creation time (ms) from character 16 to three before its end
        String msgId = "u1000000device01" + System.currentTimeMillis() + "001";
        // The alert text "hello" is what the notification text is checked for at the end.
        push = "{\"data\":{\"msgid\":\"" + msgId + "\",\"msgtype\":\"@chat?\",\"alert\":\"hello\","
                + "\"userID\":\"u1000000\",\"nickname\":\"Amy\"}}";

        MQTTService service = Robolectric.setupService(MQTTService.class);
        service.caCert = Files.readAllBytes(CERTS.resolve("serverca.crt"));
        service.clientCert = Files.readAllBytes(CERTS.resolve("client.crt"));
        service.clientKey = Files.readAllBytes(CERTS.resolve("client_key.der"));
        MqttHandler handler = new MqttHandler(service, "127.0.0.1", "user1device", "device-topic");
        assertTrue(handler.client.isConnected());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Polls at most 250 times at 20 ms each, about five seconds in all, because the push is
        // delivered from other threads than the test's.
        for (int i = 0; i < 250 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            shown = shadowOf(nm).getAllNotifications();
        }
        // Disconnecting and cancelling the timer come before the assertions, so a failed assertion
        // cannot leave the client or the timer running.
        handler.client.disconnect(0);
        service.timer.cancel();

        // One push was published, so exactly one notification whose text contains the alert is
        // expected, along with an unread count of 1.
        assertEquals(1, shown.size());
        assertTrue(String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).contains("hello"));
        assertEquals(1, PushPreferences.getInstance(app).preferences.getInt("UNREAD_COUNT", 0));
    }
}
