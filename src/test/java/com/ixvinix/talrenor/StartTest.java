/*
 * Three Robolectric tests start the app through StartProgram.run, which returns the activities it
 * passed through; the assertions expect the splash first and the main screen second. The first
 * test checks that the main screen logs in to a LocalChatServer, then walks from the friend tab to
 * a friend's page and chat room, sends a text, waits for its sent status, and expects a second
 * login after a disconnect and an unlock broadcast. The second opens the scanner and the network
 * test page from the main screen. The third stores an enterprise start logo before starting. Since
 * the app works on its own threads, the helpers poll the main looper in 20 ms steps until a
 * visible fragment or a condition appears.
 */
package com.ixvinix.talrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.Message2;
import app.chat.image.MessageManager;
import app.home.compose.HomePageActionHandler;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;
import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment;
import com.ixvinix.talrenor.ui.more.fragment.NetworkTestFragment;
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment;
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment;
import com.talrenor.R;
import com.talrenor.network.LocalChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A registered user goes from the splash (WelcomeRedirect) to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * The main screen opens the chat connection itself: the local chat server gets the login, and
     * a text typed in a friend's chat reaches it and shows as sent once the server takes it; an
     * unlock logs in again.
     */
    @Test
    public void registeredUserReachesMainScreenLogsInAndChats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drop the database helper and cached chat rooms before preferences are set up, so this
        // run does not start from objects an earlier test in the process left behind.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        AppPreferences2.init(app);
        // Try-with-resources closes the chat server when the test ends, whether it passes or
        // fails.
        try (LocalChatServer server = new LocalChatServer()) {
            // The program's printed output goes into a buffer that is never read.
            List<Activity> screens = StartProgram.run(new String[] {"10000000", "Amy", "k100"},
                    new PrintStream(new ByteArrayOutputStream()));
            assertEquals("WelcomeActivity", screens.get(0).getClass().getSimpleName());
            MessagePlus main = (MessagePlus) screens.get(1);
            assertTrue(main.isFromWelcome());
            assertTrue(MPlusApplication.isMessagePlusActive());
            assertEquals(4, main.getBottomNavigationView().getMenu().size());
            assertEquals(R.id.homeItem, main.getBottomNavigationView().getMenu().getItem(0).getItemId());

            // awaitLogin blocks until a login arrives, so frames.get(0) is the first frame the
            // server took, and the assertion expects it to be that login.
            server.awaitLogin();
            String login = server.frames.get(0);
            assertTrue(login, login.startsWith("@login?id=") && login.contains("&from=10000000"));

            // Bob's chat, from the friend tab and Bob's page.
            MemberManager.getInstance().createMember(app, "20000001", 7, 1, "912345678", false, 0, null,
                    "domain", "10.0.0.1", "Bob", 1, "", "20240101120000", "Bob", 2.5f, true);
            // The member created just above is what the friend list is expected to show once its
            // adapter holds more than one item.
            main.findViewById(R.id.friendItem).performClick();
            FriendListFragment friends = (FriendListFragment) shown(main, FriendListFragment.class);
            RecyclerView list = friends.getBinding().listView;
            waitFor(() -> friends.getListAdapter().getItemCount() > 1);
            // The RecyclerView's adapter can hold more items than the list adapter; assuming the
            // extra ones come first, the difference is an offset and +1 selects the list's item at
            // index 1. For example, with 5 outer items and 3 list items, row = 5 - 3 + 1 = 3.
            int row = list.getAdapter().getItemCount() - friends.getListAdapter().getItemCount() + 1;
            // Scroll and idle first, because findViewHolderForAdapterPosition returns null for a
            // row that has not been laid out.
            list.scrollToPosition(row);
            idle();
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            AllInOnePagerFragment pages = (AllInOnePagerFragment) shown(main, AllInOnePagerFragment.class);
            // The chat button lives in the pager's first child fragment, so wait until that
            // fragment exists and has a view.
            waitFor(() -> !pages.getChildFragmentManager().getFragments().isEmpty()
                    && pages.getChildFragmentManager().getFragments().get(0).getView() != null);
            pages.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnChat).performClick();
            ChatRoomFragment chat = (ChatRoomFragment) shown(main, ChatRoomFragment.class);
            // Type only after the room is set and its state has loaded.
            waitFor(() -> chat.getCurrentChatRoom() != null && chat.hasLoadedState);

            chat.binding.bottomBar.edit.setText("hello");
            chat.binding.bottomBar.btnSend.performClick();
            // The text counts as delivered once the server has a chat frame ending in the typed
            // text.
            waitFor(() -> server.frames.stream().anyMatch(f -> f.startsWith("@chat?") && f.endsWith("&text=hello")));
            ChatRoomAdapter adapter = chat.getAdapter();
            // Each poll looks for the "hello" message and builds a fresh row for it, because
            // getView is given no view to reuse.
            waitFor(() -> {
                for (int i = 0; i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);
                    if (item instanceof Message2 && "hello".equals(((Message2) item).text)) {
                        // The row reads "sent" from the start (it has a time); the server's answer
                        // sets the status.
                        TextView status = adapter.getView(i, null, chat.binding.chatHistory).findViewById(R.id.msgStatus);
                        return "@sent?".equals(((Message2) item).status)
                                && app.getString(R.string.sent).contentEquals(status.getText());
                    }
                }
                // The message is not in the adapter yet, so waitFor keeps polling.
                return false;
            });

            // The phone is unlocked after the connection dropped: the main screen logs in again.
            MessageManager.getInstance().disconnect();
            // The connection was dropped just above, so the login count below can rise only
            // through the unlock broadcast.
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // The check requires exactly two logins, the first one and the one after the unlock.
            waitFor(() -> server.frames.stream().filter(f -> f.startsWith("@login?")).count() == 2);
        }
    }

    /**
     * The manifest's providers start ML Kit and WorkManager, as on a device: the home page's QR
     * icon opens the scanner page, and the feedback page of the settings the network test page.
     */
    @Test
    public void theScannerAndTheNetworkTestPageOpenFromTheMainScreen() throws Exception {
        List<Activity> screens = StartProgram.run(new String[] {"10000000", "Amy", "k100", "+886", "912000001"},
                new PrintStream(new ByteArrayOutputStream()));
        MessagePlus main = (MessagePlus) screens.get(1);
        // the icons' handlers
        new HomePageActionHandler((HomePageFragment) shown(main, HomePageFragment.class), 4).invoke();
        // The checks expect action 4 to open the scanner and action 5 the settings page; shown
        // fails if the expected page never becomes visible.
        shown(main, QrCodeScannerFragment.class);
        // Back returns to the home page, whose fragment the next handler needs.
        main.onBackPressed();
        new HomePageActionHandler((HomePageFragment) shown(main, HomePageFragment.class), 5).invoke();
        shown(main, SettingPageFragment.class).requireView().findViewById(R.id.feedBackButton).performClick();
        // the page's requests go to this machine, where nothing answers
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:1/");
        // The URL property is process-wide, so it is cleared in finally even when the wait fails.
        try {
            shown(main, FeedbackFragment.class).requireView().findViewById(R.id.networkTestButton).performClick();
            RecyclerView servers = shown(main, NetworkTestFragment.class).requireView().findViewById(R.id.rv);
            waitFor(() -> servers.getAdapter() != null && servers.getAdapter().getItemCount() == 16);
        } finally {
            System.clearProperty(ServerUrls.SERVER_SETTING);
        }
    }

    /** An enterprise's start logo that came without a screen color: the splash goes on to the main screen. */
    @Test
    public void aStartLogoWithoutAScreenColorStillReachesTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a new one on this application rather than
        // reuse an earlier test's.
        EnterprisePreferences.instance = null;
        // commit writes synchronously, so the values are stored before StartProgram runs; no
        // screen color entry is written, which is the case under test.
        EnterprisePreferences.getInstance(app).preferences.edit()
                .putString("SELECTED_EA", "ea1")
                .putString("enable_start_logo" + "ea1", "Y")
                .putString("logo_path_ea1", crypto.StringUtils.encrypt("https://example.invalid/logo.png"))
                .commit();
        List<Activity> screens = StartProgram.run(new String[] {"10000000", "Amy", "k100"},
                new PrintStream(new ByteArrayOutputStream()));
        // Only the last activity is checked, so any screens between the splash and the main screen
        // are allowed.
        assertEquals("MessagePlus", screens.get(screens.size() - 1).getClass().getSimpleName());
    }

    private static Fragment shown(MessagePlus main, Class<? extends Fragment> type) {
        // A one-element array lets the lambda hand back the fragment it finds, since a lambda
        // cannot assign a local variable.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            found[0] = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> type.isInstance(f) && f.isVisible()).findFirst().orElse(null);
            return found[0] != null;
        });
        return found[0];
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward 20 ms and runs every message due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds; the app's work runs on its own threads. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 750 rounds of 20 ms looper time plus a 20 ms sleep, about 15 s of sleeping
        // before the final check.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt while waiting turns into a test failure.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop and fails with a message if it still
        // does not hold.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
