/*
 * Tests the list of members who have not read a group message, and the room rename screen, under
 * Robolectric. Each test builds the group room "Team" (group id g1) with friends Amy, Ben and Cat
 * through groupRoom, and records any read receipts through ReadMessageDao. It then adds the
 * fragment to a ChatRoomTestHost activity with the bundle keys the app uses, and polls until the
 * fragment has loaded. setUp and tearDown reset the main database helper and the room cache, so
 * rooms from one test never show up in another.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvinix.talrenor.dao.main.ChatRoomDao;
import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.dao.main.ReadMessageDao;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomRenameFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.UnreadMemberFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.account.MessageManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.util.CommonUtils2;

/** Read receipts of a group message, and renaming a chat room from its setting panel. */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptAndRenameTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    /**
     * Creates a member whose user id and both name fields are the given values; every other field
     * is the same fixed value for each friend.
     */
    private void friend(String userId, String name) {
        MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", name, 1, "", "20240101120000", name, 2.5f, true);
    }

    /**
     * Creates the three friends first, then the room Team with group id g1, listing the members as
     * Amy, Ben, Cat.
     */
    private ChatRoom groupRoom() {
        friend("10000001", "Amy");
        friend("10000002", "Ben");
        friend("10000003", "Cat");
        return ChatRoomManager.getInstance().createChatRoom(context, "Team", "", null, "g1", null,
                Arrays.asList("10000001", "10000002", "10000003"));
    }

    /** The read count opens the members who have not read the message: all but its readers. */
    @Test
    public void theUnreadMembersAreTheRoomMembersWhoDidNotReadTheMessage() {
        ChatRoom room = groupRoom();
        // Only Ben, 10000002, is recorded as a reader of tx1, so the expected unread members are
        // Amy and Cat. The test stores only this receipt and no message tx1.
        ReadMessageDao.getInstance().createMessageMemberIfNotExistByUserIds(context, room.id, "tx1", "10000002");
        FragmentActivity activity = ChatRoomTestHost.start();
        FragmentManager fm = activity.getSupportFragmentManager();

        // As ChatRoomFragmentOperationHelper.openUnreadMember opens it.
        Bundle bundle = new Bundle();
        // Keys are upper-case for this fragment and lower-case for the rename screen below; each
        // has to match the key its fragment reads.
        bundle.putString("BUNDLE_KEY_CHAT_ROOM_ID", room.id);
        bundle.putString("BUNDLE_KEY_TX_ID", "tx1");
        bundle.putString("BUNDLE_KEY_GROUP_ID", "g1");
        // The fragment goes into fragmentArea; the wait below finds it by its class name used as
        // the tag.
        CommonUtils2.addFragmentWithHide(fm, null, new UnreadMemberFragment(), R.id.fragmentArea, bundle,
                Collections.emptyList());
        UnreadMemberFragment[] shown = new UnreadMemberFragment[1];
        ChatRoomTestHost.waitFor(() -> {
            shown[0] = (UnreadMemberFragment) fm.findFragmentByTag(UnreadMemberFragment.class.getName());
            // Waiting on the adapter, and not only on the fragment, keeps the test from reading a
            // list that has not been filled yet.
            return shown[0] != null && shown[0].getAdapter() != null;
        });

        ListAdapter adapter = shown[0].getBinding().listView.getAdapter();
        // Three members minus the one reader gives 2: Amy first, then Cat.
        assertEquals(2, adapter.getCount());
        assertEquals("10000001", ((Member) adapter.getItem(0)).userId);
        assertEquals("10000003", ((Member) adapter.getItem(1)).userId);
    }

    /** The rename screen shows the room's name and saves the new one to the room. */
    @Test
    public void renamingTheRoomStoresTheNewName() {
        ChatRoom room = groupRoom();
        FragmentActivity activity = ChatRoomTestHost.start();
        FragmentManager fm = activity.getSupportFragmentManager();

        // As ChatRoomSettingPanelHelper opens it for FUNCTION_RENAME.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_chatroom_id", room.id);
        // This helper builds the fragment from its class, whereas the unread screen above is
        // handed an instance.
        CommonUtils2.replaceFragmentByClass(fm, ChatRoomRenameFragment.class, R.id.fragmentArea, bundle);
        ChatRoomRenameFragment[] shown = new ChatRoomRenameFragment[1];
        ChatRoomTestHost.waitFor(() -> {
            shown[0] = (ChatRoomRenameFragment) fm.findFragmentByTag(ChatRoomRenameFragment.class.getName());
            // Waiting until the field shows Team makes sure the room was read before the new name
            // is typed, so the loaded name cannot overwrite it.
            return shown[0] != null && shown[0].getBinding() != null
                    && "Team".equals(shown[0].getBinding().renameEditText.getText().toString());
        });

        // The surrounding spaces are typed on purpose: the stored name is expected to be the
        // trimmed "Weekend".
        shown[0].getBinding().renameEditText.setText("  Weekend  ");
        shown[0].getBinding().saveButton.performClick();

        // Polled through the DAO because saving may finish after the click. The manager is checked
        // afterwards, so both the stored row and what ChatRoomManager returns must carry the new
        // name.
        ChatRoomTestHost.waitFor(() ->
                "Weekend".equals(ChatRoomDao.getInstance().getRoomByRoomPrimaryId(context, room.id).roomName));
        assertEquals("Weekend", ChatRoomManager.getInstance().getRoomById(context, room.id).roomName);
    }

    /** Once every member has read the message (its read count at its total), nobody is unread. */
    @Test
    public void nobodyIsUnreadOnceEveryMemberHasReadTheMessage() {
        ChatRoom room = groupRoom();
        // tx2 is from Amy, 10000001, in the room, so the readers below are the other two members.
        assertTrue(MessageDao.getInstance().createMessage(context, "tx2", "@chat?", "@sent?", "10000001", null, "Hike?",
                2, "10000001", room.id, null, null, null, null, null, null,
                new BinaryField(false, false, "N", "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, "1700000000000", "10000001", null, null),
                new MessageAttachment(null, null, null, null, null, 0), new CelebrityField(null, null, null, null)));
        // Ben's and Cat's receipts, as MessageSendStatusHandler applies a reader's "@read?"
        for (String reader : Arrays.asList("10000002", "10000003")) {
            // For each reader the receipt row is created first and then markMessageRead runs, once
            // per reader, giving two receipts.
            ReadMessageDao.getInstance().createMessageMemberIfNotExistByUserIds(context, room.id, "tx2", reader);
            MessageManager.getInstance().markMessageRead(context, room, "tx2", null);
        }
        FragmentActivity activity = ChatRoomTestHost.start();
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // Unlike the first test, no group id is put in the bundle.
        bundle.putString("BUNDLE_KEY_CHAT_ROOM_ID", room.id);
        bundle.putString("BUNDLE_KEY_TX_ID", "tx2");
        CommonUtils2.addFragmentWithHide(fm, null, new UnreadMemberFragment(), R.id.fragmentArea, bundle,
                Collections.emptyList());
        UnreadMemberFragment[] shown = new UnreadMemberFragment[1];
        ChatRoomTestHost.waitFor(() -> {
            shown[0] = (UnreadMemberFragment) fm.findFragmentByTag(UnreadMemberFragment.class.getName());
            // The progress view going away marks the end of loading even when there is nothing to
            // list, so the wait uses it here instead of the adapter.
            return shown[0] != null && shown[0].getBinding() != null
                    && shown[0].getBinding().progressContainer.getVisibility() == View.GONE;
        });

        // With nobody unread, the empty text is shown and no adapter is set.
        assertEquals(View.VISIBLE, shown[0].getBinding().emptyTextView.getVisibility());
        assertNull(shown[0].getAdapter());
    }
}
