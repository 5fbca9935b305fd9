package com.ixvinix.talrenor.ui.group;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.Member;

/**
 * What the group tests share: the main screen as host, a local group server that the server
 * setting points at, the signed-in user "me", and waiting for the app's background work.
 */
final class GroupTestSupport {

    static final String ME = "10000001";

    final Context context = RuntimeEnvironment.getApplication();
    /** Each request: the last part of its path, a space, then its decoded form body. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** Replies by "path" or "path action" (the more specific one wins). */
    final Map<String, String> replies = new ConcurrentHashMap<>();
    private HttpServer server;

    void setUp() throws Exception {
        MessagePlusMainDaoHelper.release();
        GroupManager.getInstance().groupCache.clear();
        MemberManager.getInstance().memberCache.clear();
        // Friends that earlier tests left in the list would push the test's own out of sight.
        MemberManager.getInstance().clearFriendList();
        ChatRoomManager.getInstance().clearCache();
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8), "UTF-8");
            requests.add(name + " " + body);
            String reply = null;
            for (String part : body.split("&")) {
                if (part.startsWith("action=")) {
                    reply = replies.get(name + " " + part.substring(7));
                }
            }
            if (reply == null) {
                reply = replies.getOrDefault(name, "{\"result\":\"99\",\"text\":\"no reply set\"}");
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

    void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        GroupManager.getInstance().groupCache.clear();
        MemberManager.getInstance().memberCache.clear();
    }

    /** The main screen, which holds R.id.fragmentArea where the app opens the group screens. */
    static MessagePlus startMainScreen() {
        return Robolectric.buildActivity(MessagePlus.class).setup().get();
    }

    static Fragment shown(MessagePlus activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** The first request whose text starts with the given path and action, or null. */
    String request(String pathAndAction) {
        String[] parts = pathAndAction.split(" ");
        for (String request : requests) {
            if (request.startsWith(parts[0] + " ") && (parts.length == 1 || request.contains("action=" + parts[1]))) {
                return request;
            }
        }
        return null;
    }

    String awaitRequest(String pathAndAction) {
        waitFor(() -> request(pathAndAction) != null);
        return request(pathAndAction);
    }

    Member member(String userId, String nickName) {
        return MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", nickName, 1, "", "20240101120000", nickName, 2.5f, true);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
