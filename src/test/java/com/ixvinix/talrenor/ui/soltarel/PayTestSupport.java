package com.ixvinix.talrenor.ui.soltarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.FinancePreferences;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.account.ChatRoomManager;
import app.util.CommonUtils2;

/**
 * What the pay tests share: a screen holding R.id.fragmentArea where the app opens the pay
 * screens, a local pay server that the server setting points at (its JSON replies keyed by the
 * last part of the request path), the signed-in user, and waiting for the app's background work.
 */
final class PayTestSupport {

    static {
        // The ids and accounts sent to the servers are encrypted under these (test) keys.
        if (System.getProperty("talrenor.key.payload") == null) {
            System.setProperty("talrenor.key.payload", "0123456789abcdef");
            System.setProperty("talrenor.key.iv", "fedcba9876543210");
            System.setProperty("talrenor.key.api", "0123456789abcdef");
        }
    }

    static final String ME = "10000001";
    static final String BINDING_PR = "{\"result\":\"00\",\"accountType\":\"PR\",\"bindingAccount\":\"123456\",\"bankCode\":\"012\","
            + "\"bankName\":\"Fubon\",\"isTransfer\":\"Y\",\"isRedEnvelope\":\"Y\",\"twnchRemark\":\"N\",\"mpayId\":\"M1\","
            + "\"msisdnexist\":\"Y\",\"isSameBindingDevice\":\"Y\"}";
    static final String PAY_PAGE = "{\"result\":\"00\",\"Authorization\":\"tok\",\"data\":\"d1\","
            + "\"url\":\"http://127.0.0.1:1/pay\",\"isChekPayTwnch\":\"N\"}";

    final Context context = RuntimeEnvironment.getApplication();
    /** Each request: the last part of its path, a space, then its JSON body. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    private HttpServer server;
    FragmentActivity activity;

    void setUp() throws Exception {
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        FinancePreferences.instance = null;
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        DynamicData.isLoginDs = true;
        DynamicData.isNetworkOK = true;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            requests.add(name + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = replies.getOrDefault(name, "").getBytes(StandardCharsets.UTF_8);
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
        server.stop(0);
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    /** The account binding as the last binding query stored it ("PR", "R" or "N"). */
    void bindAccount(String accountType) {
        FinancePreferences.getInstance(context).preferences.edit().putString("BINDING_ACCOUNT_TYPE", accountType).commit();
    }

    /** Opens a pay screen the way the app does, in place of what R.id.fragmentArea shows. */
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

    /** The dialog shown last, once one with this message is showing. */
    static AlertDialog dialogSaying(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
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
}
