package com.ixvinix.talrenor.ui.more;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompat;
import androidx.fragment.app.Fragment;

import app.account.MemberManager;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.util.device.DeviceManager;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;
import com.talrenor.network.LocalChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * My profile tests: a signed-in user (as the registration and login leave one) on the main screen,
 * the servers on this machine, and the profile page opened from the friend tab's own row.
 */
final class MyProfileSupport implements AutoCloseable {
    static final String ME = "10000007";

    final Context context = RuntimeEnvironment.getApplication();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Each request received: its path, a space, its body. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final LocalChatServer chat;
    MessagePlus activity;

    MyProfileSupport() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + body.toString("UTF-8"));
            String reply = "";
            for (Map.Entry<String, String> entry : replies.entrySet()) {
                if (path.endsWith(entry.getKey())) reply = entry.getValue();
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        AppPreferences2.init(context);
        reset();
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
        DeviceManager.getInstance().register(context);
        AppPreferences2.messagePrefs.edit().putString("aKey", "k" + ME).putString("SESSION_ID", "s" + ME).commit();
        ServerUrls.globalKey = "ProfileTestGK016";
        // The device is on a network that reaches the internet, with the chat server the main
        // screen logs in to.
        chat = new LocalChatServer();
        // ML Kit's start-up provider, which Robolectric does not run at the app's start.
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(context);
        // The emoji font comes from the device's font provider, which Robolectric has none of:
        // EmojiCompat starts as on a device without one (its font fails to load).
        if (!EmojiCompat.isConfigured()) {
            EmojiCompat.init(new EmojiCompat.Config(callback -> callback.onFailed(null)) { });
        }
        // The own member record, as the login stores it.
        MemberManager.getInstance().createMember(context, ME, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Me", 1, "hello", "20240101120000", "Me", 2.5f, true);
    }

    /** The main screen, its friend tab, and the profile page its "edit" row opens. */
    ProfileFragment openProfile() throws InterruptedException {
        activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        chat.awaitLogin();
        activity.selectFourthTab();
        idle();
        FriendListFragment friends = shown(FriendListFragment.class);
        friends.getHeaderView().findViewById(R.id.edit).performClick();
        return await(ProfileFragment.class);
    }

    <T extends Fragment> T shown(Class<T> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) return type.cast(fragment);
        }
        return null;
    }

    /** The page of that type, once it is shown. */
    <T extends Fragment> T await(Class<T> type) throws InterruptedException {
        waitFor(() -> shown(type) != null);
        return shown(type);
    }

    /** The page of that type shown anywhere, also inside the pages' own nested hosts. */
    <T extends Fragment> T find(Class<T> type) throws InterruptedException {
        waitFor(() -> find(activity.getSupportFragmentManager(), type) != null);
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isVisible()) continue;
            if (type.isInstance(fragment)) return type.cast(fragment);
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Presses "go on" on the root warning when the machine looks rooted (an su binary on its PATH). */
    void passRootWarning() {
        idle();
        if (activity.getString(R.string.root_environment_tip).equals(dialogMessage())) {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** The request whose path ends in name, or null. */
    String request(String name) {
        for (String request : requests) {
            if (request.split(" ", 2)[0].endsWith(name)) return request;
        }
        return null;
    }

    /** The message of the dialog shown last (a platform or an AppCompat one), or null. */
    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("condition not met");
    }

    private void reset() {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().clearFriendList();
        MemberManager.getInstance().getCachedList().clear();
        RegisterPreferences.instance = null;
        // A new process has no country list: the launcher loads it only on the way to registering.
        app.country.CountryCache.instance = null;
        AppPreferences2.messagePrefs.edit().clear().commit();
        AppPreferences2.statusPrefs.edit().clear().commit();
        AppPreferences2.userId = null;
        AppPreferences2.nickname = null;
        AppPreferences2.statusMsg = null;
        AppPreferences2.sessionId = null;
        AppPreferences2.msisdn = null;
        AppPreferences2.countryCode = null;
        AppPreferences2.countryCodeMsisdn = null;
        AppPreferences2.headshot = -1;
        AppPreferences2.imei = null;
        AppPreferences2.aKeyCache = null;
        MessagePlus.menuMode = 0;
        // Kept in a static with the previous test's preferences.
        com.ixvinix.talrenor.preference.AppPreferences.instance = null;
    }

    @Override
    public void close() throws IOException {
        chat.close();
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
        reset();
    }
}
