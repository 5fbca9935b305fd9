package com.ixvinix.talrenor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationBarView;
import com.ixvinix.talrenor.api.RegisterApiProcessor;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.DataMigrator;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.ixvinix.talrenor.ui.chatroom.component.QueryStatusCollection;
import com.ixvinix.talrenor.ui.register.viewmodel.AppSyncServerFragmentViewModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.account.AccountManager2;
import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import app.account.MessageManager;
import appsync.AppSyncCoroutineKt;
import crypto.StringUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import server.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Starts the program as Android does: the Application of the manifest, then its launcher
 * activity, then each activity that the previous one starts, until one stays. Prints what each
 * screen shows and saves a PNG of it (start.out, default target/start).
 *
 * <pre>mvn -B test -Dtest=StartProgram                              a new install
 * mvn -B test -Dtest=StartProgram -Dstart.user=ID:NICKNAME:AKEY[:+CODE:NUMBER]   a registered user</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "");
        List<Activity> screens = run(user.isEmpty() ? null : user.split(":", 5), System.out);
        Activity last = screens.get(screens.size() - 1);
        assertEquals(user.isEmpty() ? "RegisterActivity" : "MessagePlus", last.getClass().getSimpleName());
    }

    /**
     * Registers the user given as {id, nickname, aKey[, country code, number]} (or none for a new
     * install), starts the launcher and follows the started activities. Returns the screens in the
     * order shown.
     */
    public static List<Activity> run(String[] user, PrintStream out)
            throws IOException, ClassNotFoundException, JSONException, InterruptedException,
            PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        resetStatics();
        createProviders(app);
        // As the Application's onCreate does in a fresh process.
        AppPreferences2.init(app);
        if (user != null) {
            // As a registration leaves the device: the splash marked the tutorial and the overlay
            // page (DataMigrator), and each cleared its flag once shown.
            DataMigrator.upgradeFromOldVersion(app);
            RegisterPreferences.getInstance(app).preferences.edit().putBoolean("WATCHING_TUTORIAL_PREFERENCE", false).commit();
            RegisterPreferences.getInstance(app).setShowSystemAlertPage(false);
            AppPreferences2.setUserId(user[0]);
            AppPreferences2.setNickname(user.length > 1 ? user[1] : user[0]);
            AppPreferences2.messagePrefs.edit().putString("aKey", user.length > 2 ? user[2] : "").commit();
            if (user.length > 4) {
                // As the phone number page stores the number that registers.
                ChatRoomManager.getInstance().setPhoneNumber(user[3], user[4]);
            }
        }
        // The device is online, as a phone is: a connected network with internet.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        if (ServerUrls.setting(ServerUrls.SERVER_SETTING) != null) {
            trustStandIn();
        }
        if (user != null && ServerUrls.setting(ServerUrls.SERVER_SETTING) != null) {
            signInAtServer(app);
        }
        // The user answers the notification request with "allow".
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        out.println("Application: " + app.getClass().getName());
        List<Activity> screens = new ArrayList<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null && screens.size() < 10) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            int dialogsBefore = ShadowDialog.getShownDialogs().size();
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // The window's enter animation ends (Robolectric runs none): the splash plays.
            activity.onEnterAnimationComplete();
            screens.add(activity);
            next = waitForNextActivity(app);
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            show(activity, dialogs.subList(dialogsBefore, dialogs.size()), screens.size(), dir, out);
        }
        return screens;
    }

    /**
     * The manifest's content providers, as Android creates them in a new process before the
     * Application's onCreate (Robolectric creates none): the highest initOrder first, each reachable
     * through the content resolver by its authority. The start-up ones start Firebase (which the
     * Application has started already), ML Kit and androidx.startup's initializers (the process
     * lifecycle, EmojiCompat, WorkManager).
     */
    private static void createProviders(Application app)
            throws PackageManager.NameNotFoundException, ClassNotFoundException {
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * What the registration stored from the servers that talrenor.server points at, through the
     * app's own calls that end the register screens: the key they hand out (PreChkRegisterInfo's
     * sk, under the device id), from Authentication the chat server's host:port and the account
     * keys, and the friends and groups that the last register screen (AppSyncServerFragment) syncs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void signInAtServer(Application app) throws JSONException, InterruptedException {
        String reply = new RegisterApiProcessor().preCheckRegistration(app, null, null, null, null);
        String sk = reply == null ? "" : new JSONObject(reply).optString("sk");
        if (!sk.isEmpty()) {
            String imei = AppPreferences2.getImei();
            ServerUrls.globalKey = StringUtils.decrypt(imei.substring(0, Math.min(32, imei.length())), sk, ServerUrls.cipherIv);
            AppPreferences2.messagePrefs.edit().putString("global_key", ServerUrls.globalKey).commit();
        }
        new RegisterApiProcessor().authentication(app);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) (scope, continuation) ->
                AppSyncCoroutineKt.AppSyncCoroutine(new AppSyncServerFragmentViewModel(), app, (Continuation) continuation));
    }

    /**
     * Where the app allows nothing but TLS (sticker archives, the wss:// signalling of calls), the
     * stand-in servers answer with the certificate kept beside their data (stubs/server/standin.p12):
     * this JVM trusts it as its default, as the tests do with theirs, for HttpsURLConnection and
     * the WebSocket client alike.
     */
    private static void trustStandIn() throws IOException {
        SSLContext tls = StandIn.tls(Path.of("stubs/server/standin.p12"));
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The started activity, once the background work of the current one has asked for it. */
    private static Intent waitForNextActivity(Application app) {
        for (int i = 0; i < 100; i++) {
            // The clock runs on as on a device, so the splash animation plays to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    private static void show(Activity activity, List<Dialog> dialogs, int step, File dir, PrintStream out)
            throws IOException {
        String name = activity.getClass().getSimpleName();
        out.println();
        out.println("== " + step + ". " + name + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "  ", out);
        save(root, new File(dir, step + "-" + name + ".png"), out);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                out.println("  dialog:");
                View dialogRoot = dialog.getWindow().getDecorView();
                print(dialogRoot, "    ", out);
                save(dialogRoot, new File(dir, step + "-" + name + "-dialog.png"), out);
            }
        }
    }

    private static void print(View view, String indent, PrintStream out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof NavigationBarView) {
            Menu menu = ((NavigationBarView) view).getMenu();
            line.append(" [");
            for (int i = 0; i < menu.size(); i++) {
                line.append(i > 0 ? " | " : "").append(menu.getItem(i).getTitle())
                        .append(menu.getItem(i).isChecked() ? "*" : "");
            }
            line.append(']');
        }
        out.println(line);
        if (view instanceof ViewGroup && !(view instanceof NavigationBarView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static void save(View root, File file, PrintStream out) throws IOException {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("  (picture: " + file.getPath() + ")");
    }

    /** The app keeps these in statics; a second start in one test run begins from scratch. */
    public static void resetStatics() {
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.userId = null;
        AppPreferences2.nickname = null;
        AppPreferences2.aKeyCache = null;
        AppPreferences2.countryCode = null;
        AppPreferences2.msisdn = null;
        AppPreferences2.countryCodeMsisdn = null;
        RegisterPreferences.instance = null;
        MPlusApplication.activeActivities.clear();
        MessagePlus.menuMode = 0;
        MessagePlus.activeInstanceCount = 0;
        // the database helper, the managers' caches of members, rooms, messages, groups and
        // accounts, the rooms' unread counts and their member syncs (the states, and the room
        // preferences that keep their times)
        MessagePlusMainDaoHelper.release();
        MemberManager members = MemberManager.getInstance();
        members.memberCache.clear();
        members.clearFriendList();
        members.notFriendListCache.clear();
        members.specialUserIds.clear();
        ChatRoomManager.getInstance().clearCache();
        MessageManager.getInstance().clearAll();
        GroupManager.instance = null;
        AccountManager2.instance = null;
        EnterprisePreferences.instance = null;
        ChatBadgeCountUtils.clearAllChatRoomsReadLatestTime(null);
        ChatBadgeCountUtils.clearAllFansChatRoomsReadLatestTime(null);
        QueryStatusCollection.statuses.clear();
        ChatRoomPreferences.instance = null;
    }
}
