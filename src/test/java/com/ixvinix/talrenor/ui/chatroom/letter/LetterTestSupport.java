/*
 * Shared setup for the letter tests, kept in static helpers. signIn gives the app a network with
 * internet, drops the cached database helpers and the room cache, resets the preferences and sets
 * user "10000000"; friend and papers then write into those databases, and closeDatabases closes
 * them at the end. start builds the main activity with its statics reset, and shown and waitUntil
 * poll by running the main looper for 50 ms at a time, with a 20-second limit. LocalServer points
 * both the HTTP address and the chat socket address at one loopback server that answers 404.
 */
package com.ixvinix.talrenor.ui.chatroom.letter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.Member;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import sticker.StickerItem;

/** What the letter tests share: the signed-in user, a friend, letter papers, the main screen, waiting, a local server. */
final class LetterTestSupport {
    /**
     * Only static helpers; no instances.
     */
    private LetterTestSupport() {
    }

    /** A signed-in user with a network, in fresh databases and preferences (the app keeps them in statics). */
    static void signIn(Context context) {
        // The active network is given the internet capability, so the app sees a connection.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Both helpers and the room cache are dropped, so the test's data goes into databases
        // opened after this.
        MessagePlusMainDaoHelper.release();
        MessagePlusLegacyDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // The preference fields are set to null before init so that init does not keep a previous
        // test's values.
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.init(context);
        // The signed-in user is "10000000", the id the letters are sent from.
        AppPreferences2.setUserId("10000000");
        AppPreferences2.setNickname("Me");
    }

    /** Closes the databases a test opened (the next signIn starts fresh ones). */
    static void closeDatabases(Context context) {
        // getInstance is called only to get the open helper so it can be closed.
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusLegacyDaoHelper.getInstance(context).close();
    }

    /**
     * Only the user id and the name vary; the name is passed twice and every other field is fixed.
     */
    static Member friend(Context context, String userId, String name) {
        return MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", name, 1, "", "1700000000000", name, 2.5f, true);
    }

    /** Letter papers as the resource update stores them: the set "letter" in this order, each picture on disk. */
    static void papers(Context context, String... ids) throws Exception {
        MessagePlusLegacyDaoHelper dao = MessagePlusLegacyDaoHelper.getInstance(context);
        // Registers the set "letter" with its ids joined by commas, for example "L1,L2", as
        // already completed.
        dao.addContentMeta(context, "letter", String.join(",", ids), "N", "0", "CONTENT_STATUS_COMPLETED", 100, "letter", "1");
        for (int i = 0; i < ids.length; i++) {
            File picture = new File(context.getFilesDir(), "paper_" + ids[i] + ".png");
            // A 60 by 80 RGB picture, all black since a new BufferedImage starts zeroed, saved as
            // paper_<id>.png in the app's files directory.
            ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
            StickerItem item = new StickerItem();
            item.id = ids[i];
            item.type = "letter";
            item.set = "letter";
            item.text = "Paper " + ids[i];
            // The URL names the loopback host; the picture on disk and the "Y" download flag mark
            // the paper as already downloaded.
            item.url = "http://127.0.0.1/letter/" + ids[i] + ".png";
            item.fileAbsName = picture.getAbsolutePath();
            // The position in the argument list becomes the paper's order, so the first id comes
            // first.
            item.order = i;
            item.isDownloadOk = "Y";
            dao.addContent(item, "letter");
        }
    }

    /** The main screen as the app starts it. */
    static MessagePlus start() {
        // The static activity list and counters are reset so that activities from an earlier test
        // are not counted.
        com.ixvinix.talrenor.MPlusApplication.activeActivities.clear();
        MessagePlus.menuMode = 0;
        MessagePlus.activeInstanceCount = 0;
        // setup drives the activity through create, start and resume.
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        // A condition that is always true runs the main looper for one 50 ms step and returns.
        waitUntil(() -> true);
        return activity;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // A one-element array lets the polling lambda pass the found fragment out.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            // The fragment is looked up by its class name as the tag.
            found[0] = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return found[0] != null && found[0].isResumed() && found[0].getView() != null;
        });
        return type.cast(found[0]);
    }

    /** Runs the main looper (and its clock) until the condition holds; loads and sends run on their own threads. */
    static void waitUntil(BooleanSupplier condition) {
        // The 20-second limit is measured in wall-clock time, not in the looper's clock.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Advances the main looper's clock by 50 ms and runs the tasks that fall due, so
            // delayed posts make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once the deadline has passed.
                fail("condition not met in time");
            }
            try {
                // The short real sleep gives loads and sends on other threads time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every server the app reaches (talrenor.server, the chat socket) points at this local peer, which answers 404. */
    static final class LocalServer implements AutoCloseable {
        private final HttpServer server;

        LocalServer() throws Exception {
            // Bound to the loopback address on a port the system chooses.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", exchange -> {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            });
            server.start();
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            AppPreferences2.tcpIp = "127.0.0.1";
            // The chat socket uses the same port as the HTTP server, so chat connections reach
            // this HTTP server too.
            AppPreferences2.setTcpPort(server.getAddress().getPort());
        }

        @Override
        public void close() {
            // Clears the address before stopping the server.
            System.clearProperty(ServerUrls.SERVER_SETTING);
            server.stop(0);
        }
    }
}
