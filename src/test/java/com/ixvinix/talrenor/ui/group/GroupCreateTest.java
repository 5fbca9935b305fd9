/*
 * Robolectric tests of creating a friend group. One path runs from the create-or-search screen,
 * the other from a chat room through the type chooser. Tests fill in the name and join type, press
 * create and read the create request from the local server. They then check the group GroupManager
 * keeps on the device, and follow the success dialog on to inviting friends and back to the friend
 * list. The last two tests check that a one-character name and a five-character password are
 * refused with a toast before any create request is sent.
 */
package com.ixvinix.talrenor.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.GroupManager;
import app.util.CommonUtils2;

/**
 * Creating a friend group from the more page's "create or search" screen: the create request goes
 * to the group server, the new group is kept on the device and friends are invited to it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    /**
     * A new support object per test, so server replies and seen requests are not shared between
     * tests.
     */
    private final GroupTestSupport support = new GroupTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /** Opens the create screen as the more page and its create button do. */
    private GroupCreateFragment openCreateScreen(MessagePlus activity) {
        // Each idle runs the pending fragment transaction, so the create button exists before the
        // click and the create screen is shown before the cast; any other screen makes the cast
        // throw.
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                GroupCreateOrSearchFragment.class, R.id.fragmentArea, null);
        GroupTestSupport.idle();
        activity.findViewById(R.id.btnCreateGroup).performClick();
        GroupTestSupport.idle();
        return (GroupCreateFragment) GroupTestSupport.shown(activity);
    }

    @Test
    public void aNewFriendGroupIsCreatedOnTheServerKeptLocallyAndFriendsInvitedToIt() {
        // The groupId in this reply, g100, is the id the test then looks up on the device.
        support.replies.put("manageGroup create",
                "{\"result\":\"00\",\"groupId\":\"g100\",\"groupIcon\":\"\"}");
        // The group query is answered with a result other than "00".
        support.replies.put("manageGroup query", "{\"result\":\"99\"}");
        support.replies.put("joinGroup invite", "{\"result\":\"00\"}");
        // Stores the user so it can appear in the friend chooser later.
        support.member("70000001", "Amy");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        openCreateScreen(activity);

        ((EditText) activity.findViewById(R.id.etGroupName)).setText("Hikers");
        activity.findViewById(R.id.btnJoinType).performClick();
        // The join condition picker: the first item is "anyone can join" (join type 1).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.findViewById(R.id.createGroupBtn).performClick();

        // The request body is checked for the entered name, the join type picked and groupType=1.
        String request = support.awaitRequest("manageGroup create");
        assertTrue(request, request.contains("groupName=Hikers"));
        assertTrue(request, request.contains("joinType=1"));
        assertTrue(request, request.contains("groupType=1"));
        // The group is saved on the device after the reply arrives in the background, so the test
        // waits for it.
        GroupTestSupport.waitFor(() -> GroupManager.getInstance().getGroup(support.context, "g100") != null);
        GroupObject group = GroupManager.getInstance().getGroup(support.context, "g100");
        assertEquals("Hikers", group.getGroupName());
        // The signed-in user is expected to be kept as the group's user.
        assertEquals(GroupTestSupport.ME, group.getGroupUserId());

        // The success dialog leads on to choosing the friends to invite.
        GroupTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(activity.getString(R.string.group_create_success_msg)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Its positive button is expected to lead on to GroupChooseFriendListFragment.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GroupTestSupport.idle();
        assertNotNull(GroupTestSupport.shown(activity));
        assertTrue(GroupTestSupport.shown(activity) instanceof GroupChooseFriendListFragment);

        // A friend is chosen and invited; OK on the "invited" notice ends on the friend list.
        RecyclerView friends = activity.findViewById(R.id.memberList);
        // A one-slot array, because the lambda below cannot assign to a local variable.
        View[] amy = new View[1];
        // Rows appear once the friend list loads, so each poll scans the laid-out rows for the one
        // whose topText reads Amy.
        GroupTestSupport.waitFor(() -> {
            for (int i = 0; i < friends.getChildCount(); i++) {
                TextView name = friends.getChildAt(i).findViewById(R.id.topText);
                if (name != null && "Amy".contentEquals(name.getText())) amy[0] = friends.getChildAt(i);
            }
            return amy[0] != null;
        });
        amy[0].performClick();
        // Clicking the row selects the friend; done sends the invite, expected to list her id.
        activity.findViewById(R.id.done).performClick();
        assertTrue(support.awaitRequest("joinGroup invite").contains("userIdList=70000001"));
        // Waits for the invite success dialog; its OK button is expected to end on
        // FriendListFragment.
        GroupTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && activity.getString(R.string.group_invite_sucess_msg)
                .contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GroupTestSupport.idle();
        assertTrue(GroupTestSupport.shown(activity) instanceof FriendListFragment);
    }

    @Test
    public void aGroupMadeFromAChatRoomInvitesTheRoomsMembers() {
        support.member("70000001", "Amy");
        support.member("70000002", "Ben");
        java.util.List<String> memberIds = java.util.Arrays.asList("70000001", "70000002");
        // A chat room holding both users, whose id the type chooser gets in its bundle.
        app.chat.ChatRoom room = app.account.ChatRoomManager.getInstance().createChatRoom(support.context, "Trip",
                "", null, "room7", null, memberIds);
        support.replies.put("manageGroup create", "{\"result\":\"00\",\"groupId\":\"g700\",\"groupIcon\":\"\"}");
        support.replies.put("joinGroup invite", "{\"result\":\"00\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        // The chat room settings' "create group" opens the type chooser with the room's id.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("chat_room_id", room.getId());
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment.class, R.id.fragmentArea, bundle);
        GroupTestSupport.idle();
        // Chooses the friend group type and moves on to the create screen.
        activity.findViewById(R.id.friendGroupLayout).performClick();
        activity.findViewById(R.id.nextButton).performClick();
        GroupTestSupport.idle();
        assertTrue(GroupTestSupport.shown(activity) instanceof GroupCreateFragment);
        // From a chat room only groups joined after approval are made.
        assertEquals(3, ((GroupCreateFragment) GroupTestSupport.shown(activity)).getJoinType());

        ((EditText) activity.findViewById(R.id.etGroupName)).setText("Trip group");
        activity.findViewById(R.id.createGroupBtn).performClick();

        // No join type is picked here; the create screen from a chat room sends joinType=3 by
        // itself.
        assertTrue(support.awaitRequest("manageGroup create").contains("joinType=3"));
        String invite = support.awaitRequest("joinGroup invite");
        // The room's members are invited without choosing them, comma-separated in the order of
        // memberIds.
        assertTrue(invite, invite.contains("groupId=g700") && invite.contains("userIdList=70000001,70000002"));
        // The same success dialog as on the other path ends this flow.
        GroupTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && activity.getString(R.string.group_create_success_msg)
                    .contentEquals(shadowOf(dialog).getMessage());
        });
    }

    @Test
    public void aNameOfOneCharacterIsRefusedWithoutAskingTheServer() {
        MessagePlus activity = GroupTestSupport.startMainScreen();
        openCreateScreen(activity);

        ((EditText) activity.findViewById(R.id.etGroupName)).setText("H");
        activity.findViewById(R.id.btnJoinType).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.findViewById(R.id.createGroupBtn).performClick();
        GroupTestSupport.idle();

        assertEquals(activity.getString(R.string.group_create_name_empty_alert2),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // request returns null when the server saw no such request, which shows the check ran
        // before any network call.
        assertEquals(null, support.request("manageGroup create"));
    }

    @Test
    public void aPasswordGroupNeedsAPasswordOfSixCharacters() {
        MessagePlus activity = GroupTestSupport.startMainScreen();
        openCreateScreen(activity);

        ((EditText) activity.findViewById(R.id.etGroupName)).setText("Hikers");
        activity.findViewById(R.id.btnJoinType).performClick();
        // The second item is "join with password" (join type 2).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) activity.findViewById(R.id.etGroupPwd)).setText("12345");
        activity.findViewById(R.id.createGroupBtn).performClick();
        GroupTestSupport.idle();

        assertEquals(activity.getString(R.string.group_create_pwd_alert2),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, support.request("manageGroup create"));
    }
}
