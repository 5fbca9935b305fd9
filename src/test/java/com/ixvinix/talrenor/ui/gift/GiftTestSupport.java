package com.ixvinix.talrenor.ui.gift;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;
import com.ixvinix.talrenor.dbinfo.gift.CategoryList;
import com.ixvinix.talrenor.dbinfo.gift.GiftBox;
import com.ixvinix.talrenor.dbinfo.gift.GiftStoreInfo;
import com.ixvinix.talrenor.dbinfo.gift.SendGift;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.GiftPreferences;
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager;
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager;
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

import app.util.CommonUtils2;

/**
 * What the gift shop tests share: a screen holding R.id.fragmentArea where the app opens the gift
 * screens, a local gift server that the server setting points at (its replies keyed by the last
 * part of the request path), the signed-in user, and waiting for the app's background work.
 */
final class GiftTestSupport {

    static {
        // The ids sent to the servers are encrypted under these (test) keys.
        if (System.getProperty("talrenor.key.payload") == null) {
            System.setProperty("talrenor.key.payload", "0123456789abcdef");
            System.setProperty("talrenor.key.iv", "fedcba9876543210");
            System.setProperty("talrenor.key.api", "0123456789abcdef");
        }
    }

    static final String ME = "10000001";

    final Context context = RuntimeEnvironment.getApplication();
    /** Each request: the last part of its path, a space, then its decoded form body. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    private HttpServer server;
    FragmentActivity activity;

    void setUp() throws Exception {
        MessagePlusGiftDaoHelper.release();
        GiftContentManager.sharedInstance = null;
        SendGiftManager.sharedInstance = null;
        GiftPreferences.instance = null;
        GiftStoreInfo.infoName.clear();
        GiftStoreInfo.infoTime.clear();
        CategoryList.categoryId.clear();
        CategoryList.categoryName.clear();
        GiftBox.getInstance().releaseAllCache();
        SendGift.getInstance().clearCache();
        // MainActivity does this at start; the tests open the gift screens without it.
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        // the screen density that an earlier test's start read (it picks the pictures' size)
        AppPreferences2.dpi = null;
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
        AppPreferences2.setCountryCodeAndMsisdn("+886", "912345678");
        DynamicData.isLoginDs = true;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8), "UTF-8");
            requests.add(name + " " + body);
            String reply = replies.getOrDefault(name, "");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
    }

    void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        ServerUrls.globalKey = null;
        server.stop(0);
        MessagePlusGiftDaoHelper.getInstance(context).close();
        MessagePlusGiftDaoHelper.release();
    }

    /** Opens a gift screen the way the app does, in place of what R.id.fragmentArea shows. */
    <T extends Fragment> T open(Class<T> screen, Bundle args) {
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), screen, R.id.fragmentArea, args);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.cast(shown());
    }

    /** The screen R.id.fragmentArea shows now. */
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** The request made to the path's last part, or null. */
    String request(String name) {
        for (String request : requests) {
            if (request.startsWith(name + " ")) {
                return request;
            }
        }
        return null;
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
    }

    /** A reply of the gift server. */
    static String giftReturn(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><giftplus_return>" + body + "</giftplus_return>";
    }
}
