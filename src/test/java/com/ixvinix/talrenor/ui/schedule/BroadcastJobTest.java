/*
 * Drives broadcasting and friend choosing inside a signed-in MessagePlus activity: signIn() runs
 * before each test, and ScheduleTestSupport.start() opens the activity. The text test captures
 * outgoing frames with a LocalChatPeer. It checks that one frame names both friends, then waits
 * until each friend's room stores the text. The sticker test stubs store replies through
 * StickerTestSupport. It downloads a set from the chooser's "+" button, returns to the chooser and
 * picks the first real sticker, then checks the send page. The last test adds
 * BroadcastFriendChooserFragment directly, with a recording Host, to check its selection report
 * and its limit.
 */
package com.ixvinix.talrenor.ui.schedule;

import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.shown;
import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.account.ChatRoomManager;
import app.chat.Member;
import app.chat.Message2;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastOperationHelper;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastChatFragment;
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment;
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerChooserFragment;
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerFragment;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.keypad.adapter.ContentAdapter;
import com.ixvinix.talrenor.ui.keypad.component.ContentWrapper;
import com.ixvinix.talrenor.ui.sticker.StickerTestSupport;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Broadcasting one text to several friends, and choosing the friends. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobTest {
    /**
     * Application context, set before each test and used for creating friends, finding rooms and
     * reading messages.
     */
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // Each test needs a signed-in account before any friend or room is created.
        ScheduleTestSupport.signIn(context);
    }

    @Test
    public void aBroadcastTextGoesToEveryChosenFriendOnceAndIntoEachRoom() throws Exception {
        // The peer is closed when the block ends, even if an assertion fails.
        try (ScheduleTestSupport.LocalChatPeer peer = new ScheduleTestSupport.LocalChatPeer()) {
            Member amy = ScheduleTestSupport.friend(context, "10000001", "Amy");
            Member bob = ScheduleTestSupport.friend(context, "10000002", "Bob");
            MessagePlus activity = ScheduleTestSupport.start();
            activity.selectThirdTab();
            ChatRoomListFragment chatList = shown(activity, ChatRoomListFragment.class);

            // the chat list's friend chooser hands its picks to the broadcast menu, whose text entry opens the composer
            BroadcastOperationHelper helper = new BroadcastOperationHelper(chatList);
            helper.openMediaMenu(List.of(new MemberInfoParcelable(amy), new MemberInfoParcelable(bob)));
            // The value 5 selects the menu entry that leads to BroadcastChatFragment, as the next
            // line requires.
            helper.onMediaMenuClick(chatList.requireView(), 5);
            BroadcastChatFragment compose = shown(activity, BroadcastChatFragment.class);
            compose.getBinding().inputMessage.setText("party tonight");
            // The Done button sends the typed text to every chosen friend.
            compose.getBinding().titleBar.btnDone.performClick();

            // The text appears URL-encoded in the frame, so its space is written as %20.
            String sent = peer.frameWith("party%20tonight");
            // Both display keys joined by "+" must appear in the one captured frame, rather than
            // in one frame per friend.
            assertTrue(sent, sent.contains(amy.toDisplayKey() + "+" + bob.toDisplayKey()));
            for (Member friend : List.of(amy, bob)) {
                // The room per friend is looked up (or created) by user id. Storing the copy
                // happens later, so the test waits for a last message to exist.
                String roomId = ChatRoomManager.getInstance().findOrCreateRoom(context, friend.userId, null).id;
                waitUntil(() -> MessageDao.getInstance().getLastMessageByChatRoom(context, roomId) != null);
                Message2 copy = MessageDao.getInstance().getLastMessageByChatRoom(context, roomId);
                // Each room's latest message must hold the plain, decoded text.
                assertEquals("party tonight", copy.text);
            }
            // the sent composer returns to the chat list
            shown(activity, ChatRoomListFragment.class);
        }
    }

    @Test
    public void aStickerPickedAfterItsSetIsDownloadedFromTheChooserGoesToTheChosenFriends() throws Exception {
        // The stubbed store lives for the whole test, and the finally block always tears it down.
        StickerTestSupport store = new StickerTestSupport();
        store.setUp();
        try {
            // the store's one free set, as ChatRoomStickerPadTest has it (StickerTestSupport.waitFor lets
            // the clock run for the store's delayed retries)
            store.reply("DownloadResourceSetInfo", "{\"cause\":\"619\"}");
            store.reply("UploadTransactionRecord", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><UploadTransactionRecord>"
                    + "<OrderID>order-1</OrderID><Message><Cause>00</Cause><Text></Text></Message></UploadTransactionRecord>");
            store.storeSet("s1", "Happy Cat", "0", "0");
            store.categories("c1", "Hot", "s1");
            Member amy = ScheduleTestSupport.friend(context, "10000002", "Amy");
            Member bob = ScheduleTestSupport.friend(context, "10000003", "Bob");
            MessagePlus activity = ScheduleTestSupport.start();
            activity.selectThirdTab();
            ChatRoomListFragment chatList = shown(activity, ChatRoomListFragment.class);
            BroadcastOperationHelper helper = new BroadcastOperationHelper(chatList);
            helper.openMediaMenu(List.of(new MemberInfoParcelable(amy), new MemberInfoParcelable(bob)));
            helper.onMediaMenuClick(chatList.requireView(), 6); // the menu's sticker entry
            BroadcastStickerChooserFragment chooser = shown(activity, BroadcastStickerChooserFragment.class);

            // no set yet: the keypad's "+" opens the store, where the set is downloaded
            StickerTestSupport.waitFor(() -> chooser.requireView().findViewById(R.id.btn_more) != null);
            chooser.requireView().findViewById(R.id.btn_more).performClick();
            StickerDownloadListFragment list = shown(activity, StickerDownloadListFragment.class);
            // A row's view holder exists only once the list has loaded and laid out, so the tap
            // waits for the first row.
            StickerTestSupport.waitFor(() -> list.binding.rvStickerList.findViewHolderForAdapterPosition(0) != null);
            list.binding.rvStickerList.findViewHolderForAdapterPosition(0).itemView.performClick();
            StickerDownloadFragment page = shown(activity, StickerDownloadFragment.class);
            // Download is tapped only after the page's binding exists and its loading indicator is
            // gone.
            StickerTestSupport.waitFor(() -> page.binding != null && page.binding.waitForLoading.getVisibility() == View.GONE);
            page.binding.btnDownload.performClick();

            // the download brings the chooser back, its keypad on the set: its tab, then its sticker,
            // which goes on to the broadcast with the chosen friends
            StickerTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea) == chooser
                    && chooser.getView() != null && chooser.requireView().findViewById(R.id.tab) != null);
            RecyclerView tabs = chooser.requireView().findViewById(R.id.tab);
            StickerTestSupport.waitFor(() -> tabs.findViewHolderForAdapterPosition(0) != null);
            tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
            RecyclerView cells = chooser.requireView().findViewById(R.id.content_panel);
            // A one-element array lets the lambda record the found index, since a lambda can only
            // use effectively final locals.
            int[] sticker = {-1};
            StickerTestSupport.waitFor(() -> {
                ContentAdapter adapter = (ContentAdapter) cells.getAdapter();
                // The loop stops at the first cell whose ContentWrapper holds content and skips
                // cells without content. If cell 0 is empty and cell 1 holds a sticker, the index
                // becomes 1.
                for (int i = 0; adapter != null && i < adapter.getItemCount() && sticker[0] < 0; i++) {
                    if (((ContentWrapper) adapter.getItem(i)).content != null) sticker[0] = i;
                }
                // The cell must also be bound to a view holder before the test can click it.
                return sticker[0] >= 0 && cells.findViewHolderForAdapterPosition(sticker[0]) != null;
            });
            cells.findViewHolderForAdapterPosition(sticker[0]).itemView.performClick();
            // Next is tapped only after the chooser has recorded the picked sticker.
            StickerTestSupport.waitFor(() -> chooser.getCurrentSticker() != null);
            chooser.requireView().findViewById(R.id.btnNext).performClick();

            BroadcastStickerFragment send = shown(activity, BroadcastStickerFragment.class);
            // The send page receives the chosen sticker's content string as an argument, "(s1)"
            // for the downloaded set.
            assertEquals("(s1)", send.requireArguments().getString("sticker_content"));
            // The target line lists the chosen friends' names joined by commas, in the order they
            // were chosen.
            assertEquals("Amy,Bob", ((TextView) send.requireView().findViewById(R.id.target_member_list)).getText().toString());
            assertEquals(2, send.getTargetList().size());
        } finally {
            // Runs whether or not the test body succeeded.
            store.tearDown();
        }
    }

    /** Records what the chooser reports to its host. */
    private static final class Host implements BroadcastFriendChooserFragment.OnFriendsSelectedListener {
        /**
         * Returned from getLimitation(), which gives the chooser its limit.
         */
        final int limit;
        /**
         * Stays null unless onSelected() is called, so a refused choice leaves it null.
         */
        ArrayList<Parcelable> selected;
        /**
         * Set only when the chooser reports that the limit was reached.
         */
        boolean exceeded;

        Host(int limit) {
            this.limit = limit;
        }

        @Override public int getLimitation() { return limit; }
        @Override public void onCancel(ArrayList<Parcelable> originalSelectedList) { }
        @Override public void onSelected(ArrayList<Parcelable> selectedList) { selected = selectedList; }
        @Override public void onExceedToLimitation() { exceeded = true; }
    }

    /**
     * Adds a chooser on top of the current page, with a back-stack entry. Because commit() is
     * asynchronous, the method waits until the chooser's adapter exists before returning it.
     */
    private BroadcastFriendChooserFragment openChooser(MessagePlus activity, Host host) {
        BroadcastFriendChooserFragment chooser = new BroadcastFriendChooserFragment();
        chooser.setFriendsSelectedListener(host);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentArea, chooser, BroadcastFriendChooserFragment.class.getName())
                .addToBackStack(BroadcastFriendChooserFragment.class.getName())
                .commit();
        waitUntil(() -> chooser.getAdapter() != null);
        return chooser;
    }

    @Test
    public void theChooserReportsTheChosenFriendsAndRefusesAChoiceAtItsLimit() {
        Member amy = ScheduleTestSupport.friend(context, "10000001", "Amy");
        ScheduleTestSupport.friend(context, "10000002", "Bob");
        MessagePlus activity = ScheduleTestSupport.start();

        Host host = new Host(30);
        BroadcastFriendChooserFragment chooser = openChooser(activity, host);
        // The selection is set on the adapter directly, without tapping rows.
        chooser.getAdapter().setSelectedList(new ArrayList<>(List.of(amy)));
        chooser.getBinding().btnDone.performClick();
        assertEquals(1, host.selected.size());
        // The report holds MemberInfoParcelable entries that carry the chosen friend's user id.
        assertEquals("10000001", ((MemberInfoParcelable) host.selected.get(0)).userId);

        // With a limit of 1, one chosen friend is already refused.
        Host strict = new Host(1);
        BroadcastFriendChooserFragment full = openChooser(activity, strict);
        full.getAdapter().setSelectedList(new ArrayList<>(List.of(amy)));
        full.getBinding().btnDone.performClick();
        // Done must report the exceeded limit and must never call onSelected(), so selected stays
        // null.
        assertTrue(strict.exceeded);
        assertEquals(null, strict.selected);
    }
}
