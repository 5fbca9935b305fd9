package com.ixvinix.talrenor.ui.servicecircle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.account.MemberManager;
import app.chat.Member;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.CelebrityPreferences;
import com.ixvinix.talrenor.preference.FansPreferences;
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * What the service circle tests share: the signed-in user (who manages an account when a test
 * says so), an online device, members stored through MemberManager, the main screen, and a local
 * server that the server setting points at.
 */
final class CircleTestSupport {
    static final String ME = "10000000";
    /** The service circle account the user manages. */
    static final String ACCOUNT = "40000001";

    private CircleTestSupport() {
    }

    static void signIn(Context context) {
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
        DynamicData.isNetworkOK = true;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** The user manages ACCOUNT, stored as a member, as the sign-in's service circle record stores it. */
    static void manage(Context context) {
        CelebrityPreferences.getInstance(context).setServiceClubManagerUserId(ACCOUNT);
        member(context, ACCOUNT, "Shop");
    }

    /** Drops the singletons' state, so the next test starts from an empty database. */
    static void reset(Context context) {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().clearFriendList();
        AppPreferences2.messagePrefs.edit().clear().commit();
        AppPreferences2.imei = null;
        CelebrityPreferences.getInstance(context).preferences.edit().clear().commit();
        FansPreferences.getInstance(context).preferences.edit().clear().commit();
    }

    static Member member(Context context, String userId, String nickName) {
        return MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", nickName, 1, "hello", "20240101120000", nickName, 2.5f, true);
    }

    /** The main screen on its home tab, whose service menu opens the service circle pages. */
    static HomePageFragment openHome() throws InterruptedException {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        activity.selectFirstTab();
        idle();
        waitFor(() -> shown(activity, HomePageFragment.class) != null);
        return shown(activity, HomePageFragment.class);
    }

    static <T extends Fragment> T shown(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static void click(Fragment fragment, int viewId) {
        View view = fragment.requireView().findViewById(viewId);
        view.performClick();
        idle();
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

    /**
     * A server on this machine. Each request is kept as its path's last part and its JSON body
     * (decrypted when the app encrypted it); the reply of a path's last part is made from the body.
     */
    static final class LocalServer implements AutoCloseable {
        final Map<String, Function<JSONObject, String>> replies = new ConcurrentHashMap<>();
        final List<String> names = new CopyOnWriteArrayList<>();
        final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        LocalServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                String reply = "";
                try {
                    JSONObject body = new JSONObject(raw.startsWith("{")
                            ? raw : CryptoUtil.decryptBytes(raw, ServerUrls.apiKey, ServerUrls.cipherIv));
                    names.add(name);
                    bodies.add(body);
                    Function<JSONObject, String> answer = replies.get(name);
                    if (answer != null) {
                        reply = answer.apply(body);
                    }
                } catch (Exception e) {
                    // a form or multipart post: kept as its raw text
                    names.add(name);
                    bodies.add(new JSONObject(java.util.Collections.singletonMap("raw", raw)));
                    Function<JSONObject, String> answer = replies.get(name);
                    if (answer != null) {
                        reply = answer.apply(new JSONObject());
                    }
                }
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            });
            server.start();
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }

        void reply(String name, String body) {
            replies.put(name, request -> body);
        }

        /** The last request made to the path's last part, or null. */
        JSONObject last(String name) {
            for (int i = names.size() - 1; i >= 0; i--) {
                if (names.get(i).equals(name)) {
                    return bodies.get(i);
                }
            }
            return null;
        }

        int count(String name) {
            int n = 0;
            for (String each : names) {
                if (each.equals(name)) {
                    n++;
                }
            }
            return n;
        }

        @Override
        public void close() {
            System.clearProperty(ServerUrls.SERVER_SETTING);
            server.stop(0);
        }
    }
}
