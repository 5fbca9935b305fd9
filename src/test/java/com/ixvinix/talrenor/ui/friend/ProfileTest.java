/*
 * Drives a friend's pages, the nickname screen, the block list and the own profile from the main
 * screen opened on the friend tab. Screens are reached either by clicking through the UI or by
 * placing a fragment in R.id.fragmentArea with CommonUtils2.replaceFragmentByClass, and they are
 * looked up with FriendTestSupport.shown. Tests that talk to the server run a
 * FriendTestSupport.LocalServer. Its replies map gives the body for each path ending, and its
 * paths queue records every request for the assertions. Some of these tests also run a
 * LocalChatServer and wait on awaitLogin before going on.
 */
package com.ixvinix.talrenor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.MemberManager;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.friend.component.FriendListModel;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.more.fragment.BlockMemberFragment;
import com.talrenor.R;
import com.talrenor.network.LocalChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** A friend's pages from the friend list (its audio message opens her room on the voice button), the nickname rule, blocking and unblocking, the online-status switch. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FriendTestSupport.signIn(context);
        // reset clears the preferences the first signIn wrote, including the aKey, so signIn runs
        // again after it.
        FriendTestSupport.reset(context);
        FriendTestSupport.signIn(context);
    }

    @After
    public void tearDown() {
        FriendTestSupport.reset(context);
    }

    @Test
    public void tappingAFriendOpensTheFriendsPage() throws Exception {
        FriendTestSupport.friend(context, "20000001", "Alice");
        MessagePlus activity = FriendTestSupport.openFriendTab();
        FriendListFragment friends = FriendTestSupport.shown(activity, FriendListFragment.class);
        RecyclerView list = friends.getBinding().listView;
        // Waits for any friend row; section heads alone don't count.
        FriendTestSupport.waitFor(() -> friends.getListAdapter().getCurrentList().stream()
                .anyMatch(row -> row instanceof FriendListModel.Child));
        // The RecyclerView's adapter counts items that the list adapter doesn't, and their
        // difference is the number of rows before the list adapter's first item.
        int header = list.getAdapter().getItemCount() - friends.getListAdapter().getItemCount();
        int row = header + 1; // after the friends' section head
        // Scrolling and then idling binds the row, so findViewHolderForAdapterPosition returns a
        // holder rather than null.
        list.scrollToPosition(row);
        FriendTestSupport.idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        FriendTestSupport.idle();

        // The click replaces the friend tab with the pager for Alice.
        AllInOnePagerFragment pages = FriendTestSupport.shown(activity, AllInOnePagerFragment.class);
        assertNotNull(pages);
        assertEquals("20000001", pages.getUserId());
        // The pager adds its pages as child fragments later, so this polls for them.
        FriendTestSupport.waitFor(() -> pages.getChildFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof MemberAllInOneFragment));
        // The first child fragment is taken as the member page; the cast below depends on that.
        Fragment page = pages.getChildFragmentManager().getFragments().get(0);
        assertEquals("20000001", page.getArguments().getString(MemberAllInOneFragment.BUNDLE_KEY_USERID));
        // A friend's page offers the chat; the add and block row is for members who are not friends.
        MemberAllInOneFragment friend = (MemberAllInOneFragment) page;
        FriendTestSupport.waitFor(() -> friend.getBinding().btnChat.isShown());
        assertFalse(friend.getBinding().btnblckFriend.isShown());
    }

    @Test
    public void aOneLetterNicknameIsRefusedWithoutAskingTheServer() throws Exception {
        // The server runs so that any request the save might send gets recorded.
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer()) {
            FriendTestSupport.friend(context, "20000001", "Alice");
            MessagePlus activity = FriendTestSupport.openFriendTab();
            Bundle args = new Bundle();
            args.putString(CustomNickNameSetFragment.BUNDLE_KEY_USER_ID, "20000001");
            // The nickname screen is placed straight into the fragment area, with the user id in
            // its arguments.
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                    CustomNickNameSetFragment.class, R.id.fragmentArea, args);
            FriendTestSupport.idle();
            CustomNickNameSetFragment nickname = FriendTestSupport.shown(activity, CustomNickNameSetFragment.class);
            assertNotNull(nickname);
            // A single letter, which the name rule refuses.
            nickname.getBinding().nicknameEditText.setText("A");
            nickname.getBinding().saveButton.performClick();
            FriendTestSupport.idle();
            // The refusal comes as the latest AlertDialog, and its message must be the name-rule
            // text.
            AlertDialog rule = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(rule);
            TextView message = rule.findViewById(android.R.id.message);
            assertEquals(context.getString(R.string.yourNameRule), message.getText().toString());
            // nextCall skips head-shot paths, which the friend list may fetch on its own, and
            // returns null when no other request arrives within 200 ms. That null shows the save
            // never reached the server.
            assertNull(server.nextCall(200));
        }
    }

    @Test
    public void theBlockListShowsTheBlockedMembersAndUnblocksOneThroughTheServer() throws Exception {
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer();
             LocalChatServer chat = new LocalChatServer()) {
            // Any path ending in UnBlock gets this body, which the test expects to let the unblock
            // go through.
            server.replies.put("UnBlock", "<cause>0</cause>");
            FriendTestSupport.friend(context, "20000001", "Alice");
            FriendTestSupport.friend(context, "20000002", "Bob");
            // Bob is blocked locally before the screens open, so the block list should hold one
            // entry.
            MemberManager.getInstance().updateBlocked(context, "20000002", true);
            MessagePlus activity = FriendTestSupport.openFriendTab();
            // The block list is opened only after chat.awaitLogin returns.
            chat.awaitLogin();
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                    BlockMemberFragment.class, R.id.fragmentArea, null);
            FriendTestSupport.idle();
            BlockMemberFragment block = FriendTestSupport.shown(activity, BlockMemberFragment.class);
            assertNotNull(block);
            // Only Bob, the blocked member, is listed; Alice is not.
            FriendTestSupport.waitFor(() -> block.getAdapter() != null && block.getAdapter().getItemCount() == 1);
            assertEquals("Bob", block.getAdapter().getCurrentList().get(0).getDisplayName());
            RecyclerView list = block.getBinding().blockMemberListView;
            // With one blocked member, the list is visible rather than the empty text.
            assertEquals(android.view.View.VISIBLE, list.getVisibility());

            // An exact 1080 by 1920 measure and layout give the list a size, so it creates the
            // view holder for position 0.
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unBlockButton).performClick();
            // The list is reloaded: with nobody blocked it gives way to the empty text.
            FriendTestSupport.waitFor(() -> server.paths.contains("/UnBlock")
                    && block.getBinding().blockMemberListEmptyView.getVisibility() == android.view.View.VISIBLE);
            // The list is hidden while the empty text shows.
            assertEquals(android.view.View.GONE, list.getVisibility());
            // The local record agrees that no blocked members remain.
            assertTrue(MemberManager.getInstance().getBlockedMembers(context).isEmpty());
        }
    }

    @Test
    public void myOnlineStatusSwitchAsksTheServerAndARefusalPutsItBack() throws Exception {
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer();
             LocalChatServer chat = new LocalChatServer()) {
            // Starts with presence off, so the switch should begin unchecked.
            AppPreferences2.setPresencePermission(false);
            // The own member record, as the login stores it.
            FriendTestSupport.friend(context, FriendTestSupport.ME, "Me");
            // Body for the presence request, which the test expects to be accepted.
            server.replies.put("PresencePermission", "<cause>0</cause>");
            MessagePlus activity = FriendTestSupport.openFriendTab();
            chat.awaitLogin();
            FriendListFragment friends = FriendTestSupport.shown(activity, FriendListFragment.class);
            // The header's edit button opens the user's own profile.
            friends.getHeaderView().findViewById(R.id.edit).performClick();
            FriendTestSupport.idle();
            ProfileFragment profile = FriendTestSupport.shown(activity, ProfileFragment.class);
            assertNotNull(profile);
            android.widget.CompoundButton presence = profile.getBinding().presenceButton.btSwitch;
            assertFalse(presence.isChecked());

            // Turning the switch on sends the request, and the wait ends once the stored
            // permission becomes true.
            presence.setChecked(true);
            FriendTestSupport.waitFor(AppPreferences2::isPresencePermission);
            assertTrue(server.paths.contains("/PresencePermission"));
            assertTrue(presence.isChecked());

            // The next presence request gets a different body, which the test expects to be
            // refused.
            server.replies.put("PresencePermission", "<cause>2</cause><text>refused</text>");
            // Clearing the log makes the next contains check see only the new request.
            server.paths.clear();
            presence.setChecked(false);
            // After the refusal, the switch must be checked again.
            FriendTestSupport.waitFor(() -> server.paths.contains("/PresencePermission") && presence.isChecked());
            // The stored permission also stays true.
            assertTrue(AppPreferences2.isPresencePermission());
        }
    }

    /** A friend on operator 14 (no name or colour in the tables) still gets his page with his number. */
    @Test
    public void aFriendOnOperator14ShowsHisNumberOnHisPage() throws Exception {
        // The same record FriendTestSupport.friend stores, except for 14 where that helper passes
        // null.
        MemberManager.getInstance().createMember(context, "20000001", 7, 1, "912345678", false, 0, 14,
                "domain", "10.0.0.1", "Alice", 1, "hello", "20240101120000", "Alice", 2.5f, true);
        MessagePlus activity = FriendTestSupport.openFriendTab();
        Bundle args = new Bundle();
        // The pager is opened directly for Alice instead of through the list.
        args.putString(AllInOnePagerFragment.BUNDLE_KEY_USER_ID, "20000001");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), AllInOnePagerFragment.class,
                R.id.fragmentArea, args);
        FriendTestSupport.idle();
        AllInOnePagerFragment pages = FriendTestSupport.shown(activity, AllInOnePagerFragment.class);
        // Polls until the member page shows its phone row.
        FriendTestSupport.waitFor(() -> pages.getChildFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof MemberAllInOneFragment && ((MemberAllInOneFragment) page).getBinding().rowPhone.isShown()));
        MemberAllInOneFragment friend = (MemberAllInOneFragment) pages.getChildFragmentManager().getFragments().get(0);
        // The shown number ends with the stored nine digits, whatever is put before them.
        assertTrue(friend.getBinding().tvPhone.getText().toString().endsWith("912345678"));
    }

    /** A friend's "Audio message" opens her room on its voice message button. */
    @Test
    public void aFriendsAudioMessageOpensHerRoomOnTheVoiceButton() throws Exception {
        FriendTestSupport.friend(context, "20000001", "Alice");
        // RECORD_AUDIO is granted on the application before the button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MessagePlus activity = FriendTestSupport.openFriendTab();
        Bundle args = new Bundle();
        args.putString(AllInOnePagerFragment.BUNDLE_KEY_USER_ID, "20000001");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), AllInOnePagerFragment.class,
                R.id.fragmentArea, args);
        FriendTestSupport.idle();
        AllInOnePagerFragment pages = FriendTestSupport.shown(activity, AllInOnePagerFragment.class);
        FriendTestSupport.waitFor(() -> pages.getChildFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof MemberAllInOneFragment && ((MemberAllInOneFragment) page).getBinding().btnAudioRecord.isShown()));
        ((MemberAllInOneFragment) pages.getChildFragmentManager().getFragments().get(0)).getBinding().btnAudioRecord.performClick();

        // The room fragment and its current room both appear asynchronously, so both are polled.
        FriendTestSupport.waitFor(() -> FriendTestSupport.shown(activity, ChatRoomFragment.class) != null
                && FriendTestSupport.shown(activity, ChatRoomFragment.class).getCurrentChatRoom() != null);
        ChatRoomFragment room = FriendTestSupport.shown(activity, ChatRoomFragment.class);
        // The room that opens belongs to user 20000001.
        assertEquals("20000001", room.getCurrentChatRoom().userId);
        // The room opens on the voice button, with the send button hidden.
        FriendTestSupport.waitFor(() -> room.binding.bottomBar.btnVoice.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.binding.bottomBar.btnSend.getVisibility());
    }
}
