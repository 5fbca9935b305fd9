package com.ixvinix.talrenor.ui.bulletin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.bulletin.dao.MessagePlusBulletinDaoHelper;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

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

import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.session.BulletinCache;
import app.util.CommonUtils2;

/**
 * What the bulletin tests share: a screen holding R.id.fragmentArea where the app opens the
 * bulletin screens, a local bulletin server that the server setting points at, the signed-in user
 * "me" in group g700, and waiting for the app's background work.
 */
final class BulletinTestSupport {

    static {
        // The ids sent to the servers are encrypted under these (test) keys.
        if (System.getProperty("talrenor.key.payload") == null) {
            System.setProperty("talrenor.key.payload", "0123456789abcdef");
            System.setProperty("talrenor.key.iv", "fedcba9876543210");
        }
    }

    static final String ME = "10000001";
    static final String ANN = "10000002";
    static final String GROUP = "g700";

    final Context context = RuntimeEnvironment.getApplication();
    /** Each request: the last part of its path, a space, then its body (form bodies decoded). */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** Replies by the last part of the path, or by "path page=N" for one page of a list. */
    final Map<String, String> replies = new ConcurrentHashMap<>();
    private HttpServer server;

    void setUp() throws Exception {
        MessagePlusMainDaoHelper.release();
        MessagePlusBulletinDaoHelper.release();
        GroupManager.getInstance().groupCache.clear();
        MemberManager.getInstance().memberCache.clear();
        BulletinCache.getInstance().getCache().clear();
        // MainActivity does this at start; the tests open the bulletin screens without it.
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        // a signed-in user's session, sent with every post
        AppPreferences2.sessionId = "session-1";
        DynamicData.isLoginDs = true;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart")) {
                body = URLDecoder.decode(body, "UTF-8");
            }
            requests.add(name + " " + body);
            String reply = null;
            for (String part : body.split("&")) {
                if (part.startsWith("page=")) {
                    reply = replies.get(name + " " + part);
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

        member(ME, "Me");
        member(ANN, "Ann");
        // The user leads group g700.
        GroupManager.getInstance().createGroup2(context, GROUP, "Hikers", "1", "", "1", "1", ME, 2, null,
                true, true, true);
    }

    void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
        MessagePlusBulletinDaoHelper.getInstance(context).close();
        MessagePlusBulletinDaoHelper.release();
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        GroupManager.getInstance().groupCache.clear();
        MemberManager.getInstance().memberCache.clear();
    }

    void member(String userId, String nickName) {
        MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", nickName, 1, "", "20240101120000", nickName, 2.5f, true);
    }

    /** A bulletin of group g700 as the servers send it. */
    static String bulletinJson(int id, String poster, String title, String content, String postTime,
            String updateTime, int attachCount) {
        return "{\"bulletinId\":" + id + ",\"muserId\":\"" + poster + "\",\"postTime\":\"" + postTime
                + "\",\"updateTime\":\"" + updateTime + "\",\"bulletinTitle\":\"" + title
                + "\",\"textContent\":\"" + content + "\",\"attachCount\":" + attachCount + "}";
    }

    /** A host screen holding the fragment area, as the main screen does. */
    static FragmentActivity startHost() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
        return activity;
    }

    /** Opens a screen into the fragment area as the app does (replaceFragmentByClass). */
    static void open(FragmentActivity activity, Class<? extends Fragment> screen, Bundle bundle) {
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), screen, R.id.fragmentArea, bundle);
        idle();
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    String request(String name) {
        for (String request : requests) {
            if (request.startsWith(name + " ")) {
                return request;
            }
        }
        return null;
    }

    String awaitRequest(String name) {
        waitFor(() -> request(name) != null);
        return request(name);
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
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
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
