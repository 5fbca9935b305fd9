/*
 * Checks the main screen's chat tab against rooms stored with ChatListTestSupport. Each test signs
 * in as ME, stores friend rooms with friendRoom, opens the tab with openChatTab, and then polls
 * with waitUntil, because the list loads on its own threads. Rows are read back through the list's
 * wrapped adapter. Setup and teardown reset the shared statics and the database, so rooms from one
 * test never reach the next.
 */
package com.ixvinix.talrenor.ui.chatlist;

import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.friendRoom;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.listAdapter;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.openChatTab;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.row;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.shown;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import app.chat.ChatRoom;

import com.ixvinix.talrenor.dao.main.ChatRoomDao;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomItemHolder;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;

import app.account.ChatRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat tab: the stored rooms, their unread badges, pinned rooms on top, hidden rooms, opening a room. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomListTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before any room is stored: it drops the loader, database helper and room cache left
        // by earlier test classes and sets the signed-in user ME.
        ChatListTestSupport.signIn(context);
    }

    @After
    public void tearDown() {
        // Closes the database and clears the caches and preferences, so the next test starts with
        // no rooms.
        ChatListTestSupport.reset(context);
    }

    @Test
    public void chatTabShowsTheStoredRoomsWithTheirUnreadCounts() {
        // unread 2 stores three messages, one read and two unread, sent at 120000, 120001 and
        // 120002. The last one is Amy's preview, which is newer than Ben's single read message at
        // 110000.
        friendRoom(context, "10000001", "Amy", 2, "20240101120000");
        friendRoom(context, "10000002", "Ben", 0, "20240101110000");

        ChatRoomListFragment fragment = shown(openChatTab(), ChatRoomListFragment.class);
        // Amy's badge visibility is part of the wait, so the badge is only checked once it is
        // shown, not merely once both rooms are listed.
        waitUntil(() -> listAdapter(fragment).getCount() == 2 && row(fragment, 0).binding.unreadMessageCount.getVisibility() == View.VISIBLE);

        // Newest room first; Amy's two unread messages show on her badge, Ben has none.
        ChatRoomItemHolder amy = row(fragment, 0);
        assertEquals("10000001", amy.chatRoomId);
        assertEquals("2", amy.binding.unreadMessageCount.getText().toString());
        ChatRoomItemHolder ben = row(fragment, 1);
        assertEquals("10000002", ben.chatRoomId);
        // With unread 0, Ben has one read message, so his badge is hidden rather than showing 0.
        assertEquals(View.GONE, ben.binding.unreadMessageCount.getVisibility());
    }

    @Test
    public void pinnedRoomsComeFirstAndHiddenRoomsShowOnlyWhileUnlocked() {
        friendRoom(context, "10000001", "Amy", 0, "20240101120000");
        friendRoom(context, "10000002", "Ben", 0, "20240101110000");
        ChatRoom carl = friendRoom(context, "10000003", "Carl", 0, "20240101130000");
        // The pin and hidden flags are written straight to the database. clearCache below drops
        // the manager's cached rooms so the list reads these flags back.
        ChatRoomDao.getInstance().updateChatRoomPin(context, "10000002", true);
        ChatRoomDao.getInstance().updateHiddenChat(context, carl.id, "Y");
        ChatRoomManager.getInstance().clearCache();

        ChatRoomListFragment fragment = shown(openChatTab(), ChatRoomListFragment.class);
        // Carl has the newest preview (130000) and would otherwise head the list, but he is
        // hidden, so only two rooms show.
        waitUntil(() -> listAdapter(fragment).getCount() == 2);
        // Ben is pinned, so he stands above the newer Amy; the hidden Carl is not listed.
        assertEquals("10000002", row(fragment, 0).chatRoomId);
        assertEquals("10000001", row(fragment, 1).chatRoomId);

        AppPreferences2.setHiddenChatUnlock(true);
        // Changing the unlock preference does not refresh the list by itself; posting
        // MSG_LOAD_CHAT_ROOMS to the fragment's worker handler asks for the reload.
        fragment.workerHandler.sendEmptyMessage(ChatRoomListFragment.MSG_LOAD_CHAT_ROOMS);
        // Unlocked: the hidden section (header, Carl), then the chat rooms' header and rooms.
        waitUntil(() -> listAdapter(fragment).getCount() == 5);
        // getItem and row use adapter positions, which count the two header entries.
        assertEquals("10000003", ((ChatRoom) listAdapter(fragment).getItem(1)).userId);
        assertEquals("10000002", ((ChatRoom) listAdapter(fragment).getItem(3)).userId);
        assertEquals(View.VISIBLE, row(fragment, 1).binding.hiddenIcon.getVisibility());
        assertEquals(View.VISIBLE, row(fragment, 3).binding.pinIcon.getVisibility());
    }

    @Test
    public void tappingARoomOpensItsChat() {
        friendRoom(context, "10000001", "Amy", 1, "20240101120000");
        MessagePlus activity = openChatTab();
        ChatRoomListFragment fragment = shown(activity, ChatRoomListFragment.class);
        waitUntil(() -> listAdapter(fragment).getCount() == 1);

        ListView list = fragment.getBinding().chatRoomListView;
        // ListView item positions include header views, so the first room sits at
        // getHeaderViewsCount().
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        ChatRoomFragment chat = shown(activity, ChatRoomFragment.class);
        // The chat screen fills in its room and title after it is shown, so the test waits for the
        // title to read "Amy" before checking the room.
        waitUntil(() -> chat.getCurrentChatRoom() != null && chat.binding != null
                && "Amy".contentEquals(chat.binding.titleBar.title.getText()));
        assertEquals("10000001", chat.getCurrentChatRoom().userId);
    }
}
