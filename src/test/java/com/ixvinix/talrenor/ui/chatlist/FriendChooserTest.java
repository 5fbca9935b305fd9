/*
 * Drives the chat list's friend chooser with two friends, Amy and Ben, stored before the main
 * screen starts. openChooser taps the list's choose-friend button and waits until the grouped
 * friend list is shown. pick then taps the first friend of a letter group and returns that
 * friend's id from the adapter. Each test presses the chat or broadcast button on the activity and
 * checks what opens: the chat screen's arguments, a warning dialog, or the broadcast media menu.
 */
package com.ixvinix.talrenor.ui.chatlist;

import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.friendRoom;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.idle;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.shown;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.Member;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomFriendChooser;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.HashSet;

/** The friend chooser of the chat list: one friend opens a chat with them, more ask for a group chat, or a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class FriendChooserTest {

    private Context context;
    private MessagePlus activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ChatListTestSupport.signIn(context);
        friendRoom(context, "10000001", "Amy", 0, "20240101120000");
        friendRoom(context, "10000002", "Ben", 0, "20240101110000");
        // The rooms are stored before the main screen starts, so the chooser finds both friends
        // when it loads.
        activity = ChatListTestSupport.openChatTab();
    }

    @After
    public void tearDown() {
        // Closes the database and clears the member cache and friend list, so these friends do not
        // carry over to the next test.
        ChatListTestSupport.reset(context);
    }

    /** Opens the chooser from the chat list and waits for the friends, grouped by their first letter. */
    private ExpandableListView openChooser() {
        shown(activity, ChatRoomListFragment.class).getBinding().btnChooseFriend.performClick();
        ChatRoomFriendChooser chooser = shown(activity, ChatRoomFriendChooser.class);
        ExpandableListView friends = chooser.requireView().findViewById(R.id.friendListListView);
        // The friend list loads after the chooser is shown, so the test waits for an adapter and a
        // visible list before tapping.
        waitUntil(() -> friends.getExpandableListAdapter() != null && friends.getVisibility() == View.VISIBLE);
        return friends;
    }

    /** Taps the first friend of the group (the friends are grouped by first letter, A and B); returns their id. */
    private String pick(ExpandableListView friends, int group) {
        // performItemClick takes a flat list position. getFlatListPosition turns the packed
        // group/child position into that index, which also counts the group header rows.
        int flat = friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        friends.performItemClick(null, flat, 0);
        // The id comes from the adapter rather than a fixed value, so the test does not depend on
        // how the groups are ordered.
        return ((Member) friends.getExpandableListAdapter().getChild(group, 0)).userId;
    }

    @Test
    public void oneFriendPickedOpensTheChatWithThem() {
        ExpandableListView friends = openChooser();
        String picked = pick(friends, 0);

        // The chat button is found through the activity, as it sits in the chooser now shown in
        // the fragment area.
        activity.findViewById(R.id.btn_chat).performClick();
        idle();

        ChatRoomFragment chat = shown(activity, ChatRoomFragment.class);
        // With one friend picked, the chat screen gets that friend's id as user_id.
        assertEquals(picked, chat.requireArguments().getString("user_id"));
    }

    @Test
    public void twoFriendsAskForAGroupChatAndNoneOnlyWarns() {
        ExpandableListView friends = openChooser();
        activity.findViewById(R.id.btn_chat).performClick();
        idle();
        // With nobody picked, the chat button only shows the ChoseFriendSMin warning, and the test
        // goes on in the same chooser.
        assertEquals(context.getString(R.string.ChoseFriendSMin),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String first = pick(friends, 0);
        String second = pick(friends, 1);
        activity.findViewById(R.id.btn_chat).performClick();
        idle();

        Bundle args = shown(activity, ChatRoomFragment.class).requireArguments();
        // With two picks there is no user_id; the ids go in group_chat_user_ids, in pick order,
        // together with a request to create the room.
        assertNull(args.getString("user_id"));
        assertEquals(Arrays.asList(first, second), args.getStringArrayList("group_chat_user_ids"));
        // Compared as a set, so either group order gives Amy and Ben.
        assertEquals(new HashSet<>(Arrays.asList("10000001", "10000002")), new HashSet<>(Arrays.asList(first, second)));
        assertTrue(args.getBoolean("request_to_create_chat_room"));
    }

    @Test
    public void aPickedFriendCanGetABroadcast() {
        // The phone is online: the broadcast menu asks the connectivity service first.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are set before the chooser opens, so the broadcast button finds the
        // phone online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ExpandableListView friends = openChooser();
        pick(friends, 0);

        activity.findViewById(R.id.btn_broadcast).performClick();
        idle();

        // The broadcast's media menu opens over the chooser: photo, camera, text, audio, sticker, location.
        RecyclerView menu = shown(activity, ChatRoomFriendChooser.class).requireView().findViewById(R.id.mediaMenuView);
        // Six entries, one for each media kind the broadcast menu offers.
        assertEquals(6, menu.getAdapter().getItemCount());
    }
}
