package com.ixvinix.talrenor.ui.schedule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.MemberManager;
import app.chat.image.MessageManager;
import app.chat.Member;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What the schedule, broadcast and phrase tests share: the signed-in user, friends, screens, waiting, a chat server. */
public final class ScheduleTestSupport {
    static final String ME = "10000000";

    private ScheduleTestSupport() {
    }

    /** A signed-in user with a network, as the screens check before they send. */
    static void signIn(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // each test starts from its own database and preferences (the app keeps both in statics)
        MessagePlusMainDaoHelper.release();
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
    }

    static Member friend(Context context, String userId, String name) {
        return MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", name, 1, "", "1700000000000", name, 2.5f, true);
    }

    /** The main screen as the app starts it. */
    static MessagePlus start() {
        // the app keeps the open screens in statics (as StartProgram.resetStatics)
        com.ixvinix.talrenor.MPlusApplication.activeActivities.clear();
        MessagePlus.menuMode = 0;
        MessagePlus.activeInstanceCount = 0;
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a screen in the main area the way the app's pages do (CommonUtils2.replaceFragmentByClass). */
    static <T extends Fragment> T open(FragmentActivity activity, Class<T> type) {
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), type, R.id.fragmentArea, null);
        return shown(activity, type);
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; sends and loads run on their own threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A chat server on this machine: the app's chat socket connects to it (talrenor.server and the
     * TCP port) and it keeps every frame the app writes, decoded as TcpWorker encodes them.
     */
    public static final class LocalChatPeer implements AutoCloseable {
        final List<String> frames = new CopyOnWriteArrayList<>();
        private final ServerSocket server;
        private final Thread reader;
        private volatile java.io.OutputStream out;

        public LocalChatPeer() throws Exception {
            server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getLocalPort() + "/");
            AppPreferences2.setTcpPort(server.getLocalPort());
            AppPreferences2.tcpIp = "127.0.0.1";
            reader = new Thread(() -> {
                try (Socket peer = server.accept()) {
                    InputStream in = peer.getInputStream();
                    out = peer.getOutputStream();
                    while (true) {
                        String frame = readFrame(in);
                        frames.add(frame);
                        // the app logs in first; the server accepts (as the network part's ChatSocketTest)
                        if (frame.startsWith("@login?id=")) {
                            writeFrame(peer.getOutputStream(), "@accept?id=" + frame.substring(10, frame.indexOf('&')) + "&cnid=s1&");
                        }
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            reader.start();
            // the chat connection as the app opens it (MessageManager's socket and send threads;
            // the network part's ChatSocketTest does the same): the app logs in before it sends
            MessageManager.startConnection(MessageManager.getInstance(), RuntimeEnvironment.getApplication());
            waitUntil(() -> DynamicData.isLoginDs);
        }

        /** The first frame holding the text, waiting for the app to send it. */
        public String frameWith(String text) {
            waitUntil(() -> frames.stream().anyMatch(f -> f.contains(text)));
            return frames.stream().filter(f -> f.contains(text)).findFirst().get();
        }

        /** Sends text to the app as the chat server does. */
        void send(String text) throws Exception {
            writeFrame(out, text);
        }

        private static void writeFrame(java.io.OutputStream out, String text) throws Exception {
            byte[] payload = text.getBytes(StandardCharsets.UTF_8);
            byte[] header = new byte[5];
            for (int i = 4, n = payload.length; i >= 0; i--, n /= 10) header[i] = (byte) ((n % 10) << 3);
            byte[] data = new byte[payload.length];
            for (int i = 0; i < payload.length; i++) {
                int masked = (payload[i] ^ header[i % 5]) & 0xFF;
                data[i] = (byte) (i > 0 ? masked ^ (data[i - 1] & 0xFF) : masked);
            }
            out.write(header);
            out.write(data);
            out.flush();
        }

        private static String readFrame(InputStream in) throws Exception {
            byte[] header = in.readNBytes(5);
            if (header.length < 5) throw new java.io.EOFException();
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

        @Override
        public void close() throws Exception {
            MessageManager.getInstance().disconnect();
            DynamicData.isLoginDs = false;
            System.clearProperty(ServerUrls.SERVER_SETTING);
            server.close();
            reader.join(2000);
        }
    }
}
