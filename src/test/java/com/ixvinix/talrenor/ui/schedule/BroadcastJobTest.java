package com.ixvinix.talrenor.ui.schedule;

import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.shown;
import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcelable;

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
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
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
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        ScheduleTestSupport.signIn(context);
    }

    @Test
    public void aBroadcastTextGoesToEveryChosenFriendOnceAndIntoEachRoom() throws Exception {
        try (ScheduleTestSupport.LocalChatPeer peer = new ScheduleTestSupport.LocalChatPeer()) {
            Member amy = ScheduleTestSupport.friend(context, "10000001", "Amy");
            Member bob = ScheduleTestSupport.friend(context, "10000002", "Bob");
            MessagePlus activity = ScheduleTestSupport.start();
            activity.selectThirdTab();
            ChatRoomListFragment chatList = shown(activity, ChatRoomListFragment.class);

            // the chat list's friend chooser hands its picks to the broadcast menu, whose text entry opens the composer
            BroadcastOperationHelper helper = new BroadcastOperationHelper(chatList);
            helper.openMediaMenu(List.of(new MemberInfoParcelable(amy), new MemberInfoParcelable(bob)));
            helper.onMediaMenuClick(chatList.requireView(), 5);
            BroadcastChatFragment compose = shown(activity, BroadcastChatFragment.class);
            compose.getBinding().inputMessage.setText("party tonight");
            compose.getBinding().titleBar.btnDone.performClick();

            String sent = peer.frameWith("party%20tonight");
            assertTrue(sent, sent.contains(amy.toDisplayKey() + "+" + bob.toDisplayKey()));
            for (Member friend : List.of(amy, bob)) {
                String roomId = ChatRoomManager.getInstance().findOrCreateRoom(context, friend.userId, null).id;
                waitUntil(() -> MessageDao.getInstance().getLastMessageByChatRoom(context, roomId) != null);
                Message2 copy = MessageDao.getInstance().getLastMessageByChatRoom(context, roomId);
                assertEquals("party tonight", copy.text);
            }
            // the sent composer returns to the chat list
            shown(activity, ChatRoomListFragment.class);
        }
    }

    /** Records what the chooser reports to its host. */
    private static final class Host implements BroadcastFriendChooserFragment.OnFriendsSelectedListener {
        final int limit;
        ArrayList<Parcelable> selected;
        boolean exceeded;

        Host(int limit) {
            this.limit = limit;
        }

        @Override public int getLimitation() { return limit; }
        @Override public void onCancel(ArrayList<Parcelable> originalSelectedList) { }
        @Override public void onSelected(ArrayList<Parcelable> selectedList) { selected = selectedList; }
        @Override public void onExceedToLimitation() { exceeded = true; }
    }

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
        chooser.getAdapter().setSelectedList(new ArrayList<>(List.of(amy)));
        chooser.getBinding().btnDone.performClick();
        assertEquals(1, host.selected.size());
        assertEquals("10000001", ((MemberInfoParcelable) host.selected.get(0)).userId);

        Host strict = new Host(1);
        BroadcastFriendChooserFragment full = openChooser(activity, strict);
        full.getAdapter().setSelectedList(new ArrayList<>(List.of(amy)));
        full.getBinding().btnDone.performClick();
        assertTrue(strict.exceeded);
        assertEquals(null, strict.selected);
    }
}
