/*
 * Drives the sticker pad of a chat room inside the main activity: the pad's more button opens the
 * sticker store, the single stored set is downloaded there, and back in the chat a sticker of that
 * set is tapped and sent. StickerTestSupport owns the test server, its scripted replies and the
 * waiting; setUp scripts two replies and stores one set in one category. tearDown clears the
 * database helpers, the room cache and the member caches so each test starts empty. The visible
 * helper finds the fragment now on screen, which is how every step locates the page it reached.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.dbinfo.sticker.ResourceXmlsTable;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatroom.component.StickerContentDownloader;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;
import com.ixvinix.talrenor.ui.keypad.component.ContentWrapper;
import com.ixvinix.talrenor.ui.sticker.StickerTestSupport;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.Message2;
import app.util.CommonUtils2;

/**
 * The sticker pad of a chat room: a set is downloaded from the store that the pad's "+" opens, and
 * back in the chat a sticker of it tapped on the pad is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomStickerPadTest {

    /**
     * Holds the context, the scripted server replies and the wait used throughout.
     */
    private final StickerTestSupport support = new StickerTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // the server sends no newer description of a set and takes the free set's record
        support.reply("DownloadResourceSetInfo", "{\"cause\":\"619\"}");
        support.reply("UploadTransactionRecord", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><UploadTransactionRecord>"
                + "<OrderID>order-1</OrderID><Message><Cause>00</Cause><Text></Text></Message></UploadTransactionRecord>");
        // s1 is the only stored set, so the store list is expected to hold exactly one item.
        support.storeSet("s1", "Happy Cat", "0", "0");
        support.categories("c1", "Hot", "s1");
    }

    @After
    public void tearDown() {
        support.tearDown();
        MessagePlusMainDaoHelper.getInstance(support.context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // Members created by openRoom are dropped from both caches so the next test creates them
        // anew.
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().clearFriendList();
    }

    /**
     * Returns the first fragment of the type that is visible, or null; hidden ones still in the
     * manager are skipped, which tells the chat apart once the store covers it.
     */
    private static <T extends Fragment> T visible(FragmentManager fm, Class<T> type) {
        for (Fragment fragment : fm.getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The emoticon button, then the pad's sticker tab. */
    private static KeyPadWindow openStickerPad(ChatRoomFragment chat) {
        // The emoticon button opens the keypad and the sticker tab switches it to stickers; the
        // window and its tab adapter appear later, hence the wait.
        chat.binding.bottomBar.btnEmoticon.performClick();
        chat.binding.keyPadLayout.btSticker.performClick();
        StickerTestSupport.waitFor(() -> chat.keyPadWindow != null && chat.keyPadWindow.tabAdapter != null);
        return chat.keyPadWindow;
    }

    /** Amy's room with 20000001, opened as a member page's chat button opens it. */
    private FragmentManager openRoom(MessagePlus activity) {
        MemberManager.getInstance().createMember(support.context, "20000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "20000001");
        bundle.putBoolean("request_from_inside", true);
        // The bundle carries the member id and the inside-request flag, and the chat fragment is
        // shown in the activity's fragment area.
        CommonUtils2.showFragmentByClass(fm, ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
        StickerTestSupport.waitFor(() -> {
            ChatRoomFragment chat = visible(fm, ChatRoomFragment.class);
            // The chat must also have its room and have loaded its state before the pad is used.
            return chat != null && chat.getCurrentChatRoom() != null && chat.hasLoadedState;
        });
        return fm;
    }

    /** The set downloaded from the store that the pad's "+" opens; back in the chat, the pad on the set's tab. */
    private KeyPadWindow downloadFromPad(MessagePlus activity, FragmentManager fm) {
        // With no set downloaded, the pad's more button leads to the store list.
        openStickerPad(visible(fm, ChatRoomFragment.class)).moreButton.performClick();
        StickerTestSupport.waitFor(() -> {
            StickerDownloadListFragment store = visible(fm, StickerDownloadListFragment.class);
            // The row's view holder must exist too, so the click below has a view to press.
            return store != null && store.stickerAdapter != null && store.stickerAdapter.getItemCount() == 1
                    && store.binding.rvStickerList.findViewHolderForAdapterPosition(0) != null;
        });
        visible(fm, StickerDownloadListFragment.class).binding.rvStickerList.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerTestSupport.waitFor(() -> {
            StickerDownloadFragment page = visible(fm, StickerDownloadFragment.class);
            // The set's page is ready once its loading indicator is gone.
            return page != null && page.binding != null && page.binding.waitForLoading.getVisibility() == View.GONE;
        });
        visible(fm, StickerDownloadFragment.class).binding.btnDownload.performClick();
        MessagePlusLegacyDaoHelper dao = MessagePlusLegacyDaoHelper.getInstance(support.context);
        // The legacy DAO holds the set's download status; the wait ends when it reads completed.
        StickerTestSupport.waitFor(() -> "CONTENT_STATUS_COMPLETED".equals(dao.getStickerDataDownloadStatus("sticker", "s1")));

        // Back in the chat, the pad holds the set: its tab, then its sticker.
        StickerTestSupport.waitFor(() -> {
            // Back is pressed on each check while the chat is not visible, so however many store
            // pages are open they are popped.
            if (visible(fm, ChatRoomFragment.class) == null) activity.onBackPressed();
            ChatRoomFragment chat = visible(fm, ChatRoomFragment.class);
            return chat != null && chat.binding != null;
        });
        KeyPadWindow pad = openStickerPad(visible(fm, ChatRoomFragment.class));
        StickerTestSupport.waitFor(() -> pad.tabRecycler.findViewHolderForAdapterPosition(0) != null);
        // The first tab is the downloaded set's; clicking it fills the content adapter with its
        // stickers.
        pad.tabRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerTestSupport.waitFor(() -> pad.contentAdapter != null && pad.contentAdapter.getItemCount() > 0);
        return pad;
    }

    /** The position of the pad's first sticker, or -1. */
    private static int firstSticker(KeyPadWindow pad) {
        // Cells whose wrapper has no content are passed over; -1 means no cell of the set holds a
        // sticker.
        for (int i = 0; i < pad.contentAdapter.getItemCount(); i++) {
            if (((ContentWrapper) pad.contentAdapter.getItem(i)).content != null) return i;
        }
        return -1;
    }

    @Test
    public void aStickerOfASetDownloadedFromThePadIsSentFromIt() {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        FragmentManager fm = openRoom(activity);

        // No set yet: the pad's "+" opens the store, where the set is downloaded.
        KeyPadWindow pad = downloadFromPad(activity, fm);
        ChatRoomFragment chat = visible(fm, ChatRoomFragment.class);
        RecyclerView cells = pad.contentRecycler;
        int position = firstSticker(pad);
        // The cell at the sticker's position is awaited so the click lands on a bound view.
        StickerTestSupport.waitFor(() -> cells.findViewHolderForAdapterPosition(position) != null);
        cells.findViewHolderForAdapterPosition(position).itemView.performClick();

        String roomId = chat.getCurrentChatRoom().id;
        StickerTestSupport.waitFor(() -> MessageDao.getInstance().getLastMessageByChatRoom(support.context, roomId) != null);
        Message2 sent = MessageDao.getInstance().getLastMessageByChatRoom(support.context, roomId);
        // The message sent is the set id in parentheses, and its binary field marks it a sticker.
        assertEquals("(s1)", sent.text);
        assertTrue(sent.binaryField.isSticker);
    }

    @Test
    public void aStickerReceivedBeforeItsSetIsDownloadedIsOnThePadAfterTheDownload() {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        FragmentManager fm = openRoom(activity);
        // a received (s1) in the room: its row fetches that sticker alone, as the room's download thread does
        new StickerContentDownloader().download(activity, 0, "(s1)", null);
        assertTrue(MessagePlusLegacyDaoHelper.getInstance(support.context).loadAllDownloadedContentBySet("s1", "100").contains("s1a"));

        KeyPadWindow pad = downloadFromPad(activity, fm);
        // The sticker fetched first must still be on the pad after the full download, as the set's
        // first sticker.
        assertTrue(firstSticker(pad) >= 0);
        assertEquals("(s1)", ((ContentWrapper) pad.contentAdapter.getItem(firstSticker(pad))).content.text);
    }

    /**
     * The fixed screen size gives the pad a known layout, so the tab row's height can be compared
     * with the icon size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFingerOnAStickerBesideTheSetsTabSendsIt() {
        // the set's tab icons as the store gives them, 96 px squares
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // A blank 96 by 96 PNG serves as both tab icons, answered by the support's server under
        // that name.
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        support.replies.put("s1_icon.png", icon.toByteArray());
        ContentValues values = new ContentValues();
        values.put(ResourceXmlsTable.SET_ONICON, support.url("s1_icon.png"));
        values.put(ResourceXmlsTable.SET_OFFICON, support.url("s1_icon.png"));
        // The set's row is updated so its on and off icons point at that URL.
        MessagePlusLegacyDaoHelper.getInstance(support.context).getWritableDatabase()
                .update(ResourceXmlsTable.getTableName(), values, "RESOURCE_SET=?", new String[] {"s1"});
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        FragmentManager fm = openRoom(activity);
        KeyPadWindow pad = downloadFromPad(activity, fm);
        // The tab row reaching 96 px shows the icons loaded and set the row's height.
        StickerTestSupport.waitFor(() -> pad.tabRecycler.getHeight() == 96);
        View cell = pad.contentRecycler.findViewHolderForAdapterPosition(firstSticker(pad)).itemView;

        // a finger on the middle of the sticker, as the window gets it
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The touch goes to the cell's centre in window coordinates, its window location plus half
        // its size: a cell at (10, 500) that is 80 px square is touched at (50, 540).
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Dispatched from the root view, the events pass through every parent as a real finger's
        // would, so a view overlapping the cell beside the tab row could take them.
        cell.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, which makes it a tap.
        cell.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        String roomId = visible(fm, ChatRoomFragment.class).getCurrentChatRoom().id;
        StickerTestSupport.waitFor(() -> MessageDao.getInstance().getLastMessageByChatRoom(support.context, roomId) != null);
        assertEquals("(s1)", MessageDao.getInstance().getLastMessageByChatRoom(support.context, roomId).text);
    }
}
