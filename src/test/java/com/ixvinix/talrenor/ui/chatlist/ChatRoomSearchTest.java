/*
 * Checks the search page opened from the chat list's search bar. The search helper opens the chat
 * tab, taps the bar and types a query, then returns without waiting. Each test then polls the
 * page's two adapters, rooms and messages, with waitUntil, since results arrive after the text
 * changes. Each adapter's snapshot starts with a header carrying the number of rooms, followed by
 * one Child per room.
 */
package com.ixvinix.talrenor.ui.chatlist;

import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.friendRoom;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.listAdapter;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.openChatTab;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.shown;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;

import com.ixvinix.talrenor.dao.main.ChatRoomDao;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The search page opened from the chat list's search bar: rooms by name, rooms by message text. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSearchTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Signs in as ME and clears state left by earlier test classes before any room is stored.
        ChatListTestSupport.signIn(context);
    }

    @After
    public void tearDown() {
        // Closes the database and clears caches, so rooms stored here do not show up in later
        // searches.
        ChatListTestSupport.reset(context);
    }

    /**
     * Returns as soon as the query is typed; callers must wait on the adapters themselves.
     */
    private ChatRoomSearchResultListFragment search(String query) {
        MessagePlus activity = openChatTab();
        ChatRoomListFragment list = shown(activity, ChatRoomListFragment.class);
        // The search bar is tapped only once the chat list has loaded at least one room.
        waitUntil(() -> listAdapter(list).getCount() > 0);
        list.getBinding().listFilter.performClick();
        ChatRoomSearchResultListFragment page = shown(activity, ChatRoomSearchResultListFragment.class);
        page.getVb().listFilter.setText(query);
        return page;
    }

    @Test
    public void aQueryFindsTheRoomsByNameAndTheRoomsWithMatchingMessages() {
        friendRoom(context, "10000001", "Amy", 0, "20240101120000");
        ChatRoom ben = friendRoom(context, "10000002", "Ben", 0, "20240101110000");
        // Adds a read message in Ben's room at 110009, later than his own "hello Ben 0" at 110000.
        // It is the only message of his that names Amy.
        ChatListTestSupport.message(context, ben, "b-amy", "10000002", "ask Amy tomorrow", "Y", "20240101110009");

        // The lowercase query still finds "Amy", both by name and in message text.
        ChatRoomSearchResultListFragment page = search("amy");

        // Rooms: Amy's, by her name. Messages: Amy's room ("hello Amy 0") and Ben's, where one
        // message names Amy.
        waitUntil(() -> page.getChatRoomAdapter().snapshot().size() == 2);
        List<ChatRoomSearchResultModel> rooms = page.getChatRoomAdapter().snapshot().getItems();
        assertEquals(new ChatRoomSearchResultModel.HeaderChatRoom(1), rooms.get(0));
        assertEquals("10000001", ((ChatRoomSearchResultModel.Child) rooms.get(1)).getChatRoom().userId);

        // Size 3: the header plus two rooms with matching messages.
        waitUntil(() -> page.getMessageAdapter().snapshot().size() == 3);
        List<ChatRoomSearchResultModel> messages = page.getMessageAdapter().snapshot().getItems();
        assertEquals(new ChatRoomSearchResultModel.HeaderMessage(2), messages.get(0));
        // The room with the latest matching message comes first: Amy's, then Ben's.
        assertEquals("10000001", ((ChatRoomSearchResultModel.Child) messages.get(1)).getChatRoom().userId);
        ChatRoomSearchResultModel.Child benHit = (ChatRoomSearchResultModel.Child) messages.get(2);
        assertEquals("10000002", benHit.getChatRoom().userId);
        // Only one of Ben's two messages contains the query, so his match count is 1.
        assertEquals(Integer.valueOf(1), benHit.getMatchMsgCount());
        assertTrue(benHit.isHasMessageResult());
    }

    @Test
    public void hiddenRoomsAreNotFoundWhileTheHiddenChatsAreLocked() {
        friendRoom(context, "10000001", "Amy", 0, "20240101120000");
        // Amanda matches "am" both by name and by her "hello Amanda 0" message, so only the hidden
        // flag can keep her out.
        ChatRoom hidden = friendRoom(context, "10000004", "Amanda", 0, "20240101100000");
        ChatRoomDao.getInstance().updateHiddenChat(context, hidden.id, "Y");
        // Drops the cached rooms so the search sees the hidden flag just written.
        ChatRoomManager.getInstance().clearCache();

        ChatRoomSearchResultListFragment page = search("am");

        // Header plus Amy only: the hidden Amanda is left out of the rooms.
        waitUntil(() -> page.getChatRoomAdapter().snapshot().size() == 2);
        assertEquals("10000001", ((ChatRoomSearchResultModel.Child) page.getChatRoomAdapter().snapshot().getItems().get(1))
                .getChatRoom().userId);
        waitUntil(() -> page.getMessageAdapter().snapshot().size() == 2);
        // One room with matching messages, Amy's "hello Amy 0"; Amanda's message is excluded along
        // with her hidden room.
        assertEquals(new ChatRoomSearchResultModel.HeaderMessage(1), page.getMessageAdapter().snapshot().getItems().get(0));
    }
}
