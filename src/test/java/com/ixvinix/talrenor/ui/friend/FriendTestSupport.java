package com.ixvinix.talrenor.ui.friend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.account.MemberManager;
import app.chat.Member;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.util.device.DeviceManager;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the friend tests share: a signed-in user, members stored through MemberManager, a local server. */
final class FriendTestSupport {
    static final String ME = "10000000";

    private FriendTestSupport() {
    }

    static void signIn(Context context) {
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
        // What the registration stores: the device id (the key of the member requests) and the aKey.
        DeviceManager.getInstance().register(context);
        AppPreferences2.messagePrefs.edit().putString("aKey", "k" + ME).commit();
        // The key the server hands out at login (member requests are encrypted with it).
        ServerUrls.globalKey = "FriendTestGK0001";
        // ML Kit's start-up provider, which Robolectric does not run at the app's start.
        MlKitContext.initializeIfNeeded(context);
    }

    /** Drops the singletons' state, so the next test starts from an empty database. */
    static void reset(Context context) {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().clearFriendList();
        MemberManager.getInstance().getCachedList().clear();
        MemberManager.getInstance().specialUserIds.clear();
        MemberManager.getInstance().newFriendIds.clear();
        RegisterPreferences.instance = null;
        AppPreferences2.messagePrefs.edit().clear().commit();
        AppPreferences2.imei = null;
        AppPreferences2.aKeyCache = null;
    }

    static Member friend(Context context, String userId, String nickName) {
        return MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", nickName, 1, "hello", "20240101120000", nickName, 2.5f, true);
    }

    /** The main screen with the friend tab selected, as the bottom navigation opens it. */
    static MessagePlus openFriendTab() {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        activity.selectFourthTab();
        idle();
        return activity;
    }

    static <T extends Fragment> T shown(MessagePlus activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's work runs on its own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met");
    }

    /** A server on this machine answering each path with a fixed body; the app reaches it by talrenor.server. */
    static final class LocalServer implements AutoCloseable {
        final Map<String, String> replies = new ConcurrentHashMap<>();
        /** Files (such as head shots) answered by path, before the replies. */
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        final BlockingQueue<String> paths = new ArrayBlockingQueue<>(64);
        private final HttpServer server;

        /** The next request within ms other than a head shot (the screens fetch those on their own), or null. */
        String nextCall(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            for (String path; (path = paths.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
                if (!path.startsWith("/headshot/")) {
                    return path;
                }
            }
            return null;
        }

        LocalServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                exchange.getRequestBody().readAllBytes();
                String path = exchange.getRequestURI().getPath();
                paths.add(path);
                String reply = "";
                for (Map.Entry<String, String> entry : replies.entrySet()) {
                    if (path.endsWith(entry.getKey())) {
                        reply = entry.getValue();
                    }
                }
                byte[] out = files.getOrDefault(path, reply.getBytes(StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            });
            server.start();
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }

        @Override
        public void close() {
            System.clearProperty(ServerUrls.SERVER_SETTING);
            server.stop(0);
        }
    }
}
