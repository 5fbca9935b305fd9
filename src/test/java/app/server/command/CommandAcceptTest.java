/*
 * Plays the chat server on a local ServerSocket so the app's connection can be driven end to end.
 * logIn starts MessageManager's connection, reads the app's login frame, and answers with an
 * accept that carries the given command options. setUp gives Robolectric's active network an
 * internet capability and sets a user id before any connection. tearDown disconnects, clears the
 * login flag and the lock password, and closes both sockets, so each test starts unconnected and
 * unlocked. The accept's effects arrive in the background and through the main looper, so
 * waitUntil keeps pumping the looper until a condition holds.
 */
package app.server.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.chat.image.MessageManager;
import app.chat.image.TcpObject;
import app.util.AppUtils;
import message.query.SwitchQueryBuilder;

import com.ixvinix.talrenor.StartProgram;
import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.talrenor.network.ChatSocketTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The chat server's accept of the app's own commands reaches ServerCommandHandler.handleCommand
 * (through MessageManager.onReceiveAcceptMessage): a login's options and what waited for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommandAcceptTest {

    /**
     * Kept in fields so tearDown can close the sockets even when a test fails partway through.
     */
    private Application app;
    private ServerSocket server;
    private Socket peer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Adds the internet capability and installs it on the active network, so code that reads
        // ConnectivityManager's capabilities sees a connected device.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AppPreferences2.init(app);
        AppPreferences2.setUserId("12345678");
    }

    @After
    public void tearDown() throws Exception {
        // Resets the shared connection, the login flag and any server-set lock, so one test's
        // login does not carry into the next.
        MessageManager.getInstance().disconnect();
        DynamicData.isLoginDs = false;
        AppPreferences.getInstance(app).setLockPassword("");
        if (peer != null) peer.close();
        if (server != null) server.close();
    }

    /** Opens the chat connection as the app does; the server accepts its login with params. */
    private void logIn(String params) throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 1 is enough for the app's
        // single connection. The chosen port is handed to the app through AppPreferences2 before
        // the connection starts.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // With a 15 s timeout, accept and later reads fail instead of hanging if the app never
        // connects or writes.
        server.setSoTimeout(15000);
        AppPreferences2.setTcpPort(server.getLocalPort());
        AppPreferences2.tcpIp = "127.0.0.1";
        MessageManager.startConnection(MessageManager.getInstance(), app);
        // accept blocks the test thread until the app, started just above, connects from its own
        // thread; that is why startConnection must come first.
        peer = server.accept();
        peer.setSoTimeout(15000);
        String login = ChatSocketTest.readFrame(peer.getInputStream());
        assertTrue(login, login.startsWith("@login?id="));
        // "@login?id=" is ten characters long, so the substring from index 10 up to the first '&'
        // is the login's id, which the accept echoes back. For example, "@login?id=42&x" gives
        // "42".
        ChatSocketTest.writeFrame(peer.getOutputStream(),
                "@accept?id=" + login.substring(10, login.indexOf('&')) + "&cnid=s1&" + params);
    }

    /**
     * Each round advances the main looper by 20 ms and then sleeps 20 ms so background threads can
     * progress. 500 rounds give at least ten seconds of real time before the test fails.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * Scans the main screen's fragments for the agreement dialog; it returns null until one has
     * been added, which waitUntil polls for.
     */
    private static ServiceAgreementChangeDialogFragment agreementDialog(MessagePlus main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServiceAgreementChangeDialogFragment) {
                return (ServiceAgreementChangeDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void aLoginsOptionsAreStoredAndTheMainScreenAsksForTheNewAgreementAndLocks() throws Exception {
        List<Activity> screens = StartProgram.run(new String[] {"12345678", "Amy", "k1"},
                new PrintStream(new ByteArrayOutputStream()));
        // StartProgram.run returns the screens it started; the last one is the main screen.
        MessagePlus main = (MessagePlus) screens.get(screens.size() - 1);
        List<Integer> notices = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each FriendsListMPlus notice's MessageType; the value is 0 when the
                // extra is missing.
                notices.add(intent.getIntExtra("MessageType", 0));
            }
        }, new IntentFilter("FriendsListMPlus"));

        // The assertions below expect these options to come out as a recall limit of 30, agreement
        // version "3", an upload size of 2048 and a set lock.
        logIn("command=RCL30,EULA3,MAXUPSIZE2048,LOCK&");

        // the main screen's notices: logged in (207, 105, 104), new agreement (119), lock (118)
        waitUntil(() -> notices.containsAll(List.of(207, 105, 104, 119, 118)));
        waitUntil(() -> agreementDialog(main) != null);
        assertEquals("3", agreementDialog(main).requireArguments().getString("bundle_key_eula"));
        assertEquals(30, AppPreferences.getInstance(app).preferences.getInt("RECALL_MESSAGE_LIMIT", 0));
        assertEquals(2048L, AppPreferences.getInstance(app).preferences.getLong("MAX_FILE_UPLOAD_SIZE", 0L));
        assertTrue(AppPreferences.getInstance(app).isLocked());
        // the lock screen shows over the main screen, which the welcome screen opened
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && MPlusLockActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aLaterLoginWithoutLockLiftsTheLockTheServerSet() throws Exception {
        // A lock the server set at an earlier login. The login below carries no LOCK option, so
        // accepting it must clear the password and finish the lock screen.
        AppPreferences.getInstance(app).setLockPassword("LOCK");
        MPlusLockActivity lock = Robolectric.buildActivity(MPlusLockActivity.class).setup().get();

        logIn("command=RCL30&");

        waitUntil(lock::isFinishing);
        assertEquals("", AppPreferences.getInstance(app).getLockPassword());
    }

    @Test
    public void aMessageThatFailedWhileLoggedOutGoesOutOnceTheLoginIsAccepted() throws Exception {
        TcpObject chat = ChatShareHelper.buildStatusObject(app, AppUtils.generateId(3, null),
                "@chat?", "@chat?", "12345678", "87654321");
        chat.text = "hello";
        chat.type = new SwitchQueryBuilder(chat, 9).buildQuery();
        MessageManager.getInstance().dispatchMessage(app, chat);
        // Dispatched while no connection exists, so the message is marked @error?. The test then
        // checks that the accepted login sends it again.
        assertEquals("@error?", chat.status);

        logIn("");

        String sent;
        // Other frames can come first after the accept, so frames are read until the first @chat?
        // frame.
        do {
            sent = ChatSocketTest.readFrame(peer.getInputStream());
        } while (!sent.startsWith("@chat?"));
        assertTrue(sent, sent.startsWith("@chat?id=" + chat.messageId) && sent.endsWith("&text=hello"));
    }
}
