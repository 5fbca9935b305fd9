package com.ixvinix.talrenor.ui.enterprise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.account.AccountManager2;
import app.account.MemberManager;
import app.chat.CelebrityInfo;
import app.chat.EnterpriseAccountInfo;
import app.chat.Member;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

/** What the enterprise tests share: a signed-in user, a joined enterprise, a local server. */
final class EnterpriseTestSupport {
    static final String ME = "10000000";
    /** The enterprise account the user has joined. */
    static final String EA = "30000001";

    static {
        // The payload cipher needs keys; the code carries none (see README, server settings).
        if (System.getProperty("talrenor.key.payload") == null) {
            System.setProperty("talrenor.key.payload", "0123456789abcdef");
            System.setProperty("talrenor.key.iv", "fedcba9876543210");
            System.setProperty("talrenor.key.api", "0123456789abcdef");
        }
    }

    private EnterpriseTestSupport() {
    }

    static void signIn(Context context) {
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
    }

    /** Drops the singletons' state, so the next test starts from an empty database. */
    static void reset(Context context) {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().clearFriendList();
        MemberManager.getInstance().specialUserIds.clear();
        AccountManager2.instance = null;
        EnterprisePreferences.getInstance(context).preferences.edit().clear().commit();
        EnterprisePreferences.instance = null;
        AppPreferences2.messagePrefs.edit().clear().commit();
    }

    static Member member(Context context, String userId, String nickName) {
        return MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", nickName, 1, "hello", "20240101120000", nickName, 2.5f, true);
    }

    /** The user belongs to the enterprise EA: its member is stored and the user's account in it is enabled. */
    static Member joinEnterprise(Context context) {
        Member enterprise = member(context, EA, "ACME");
        // An enterprise account is a member of celebrity type "E", as the enterprise sync stores it.
        MemberManager.getInstance().updateCelebrityInfo(context, EA,
                new CelebrityInfo(EA, 0, "ACME", "TW", "enterprise", "0-0", "0@0", "0@0", "E", null, null, null));
        EnterpriseAccountInfo info = new EnterpriseAccountInfo(ME, EA);
        info.enabled = true;
        // The sync always gives the name in the enterprise (EA_NAME is NOT NULL).
        info.displayName = "Me";
        MemberManager.getInstance().updateEnterpriseAccounts(context, ME, Collections.singletonList(info));
        AccountManager2.getInstance().reloadAccounts(context);
        return enterprise;
    }

    static MessagePlus openMain() {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        idle();
        return activity;
    }

    /** Shows a screen in the main screen's fragment area, as the screens that open it do. */
    static <T extends Fragment> T open(MessagePlus activity, Class<T> type, Bundle args) {
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), type, R.id.fragmentArea, args);
        idle();
        return shown(activity, type);
    }

    static <T extends Fragment> T shown(MessagePlus activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Runs the main looper a little, frames included (layout of the lists). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    /** A server on this machine; the app reaches it through talrenor.server. */
    static final class LocalServer implements AutoCloseable {
        /** Each request as "path?decoded form body". */
        final List<String> requests = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        /** answer gets the path and the decoded body and gives the reply ("" for none). */
        LocalServer(BiFunction<String, String, String> answer) throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String body = URLDecoder.decode(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
                String path = exchange.getRequestURI().getPath();
                requests.add(path + "?" + body);
                String reply = answer.apply(path, body);
                byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            });
            server.start();
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }

        boolean received(String path, String bodyPart) {
            for (String request : requests) {
                if (request.startsWith(path) || request.contains("/" + path)) {
                    if (request.contains(bodyPart)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void close() {
            server.stop(0);
            System.clearProperty(ServerUrls.SERVER_SETTING);
        }
    }
}
