/*
 * Opens each group page with the bundle key that page reads, and checks what it shows, what
 * request it sends and which dialog follows. Each test works on a group g500 saved on the device,
 * with a matching canned query reply. group() builds both copies for a chosen leader, with Pat
 * always waiting. managementPage and the direct replaceFragmentByClass calls put a page into the
 * main screen after startMainScreen. The tests wait with waitFor on views, requests or dialogs,
 * because the pages fill in only after the replies arrive. The icon tests run with native
 * graphics, so the gallery picture and its crop are real bitmaps.
 */
package com.ixvinix.talrenor.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment;
import com.ixvinix.talrenor.ui.more.MyHeadshotTest;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import app.account.GroupManager;
import com.ixvinix.talrenor.global.component.ServerUrls;
import crypto.StringUtils;
import app.util.CommonUtils2;
import files.FileUtils;

/**
 * A group's pages as the group page's buttons open them: its information (and leaving it), its
 * members (their count in the title, the leader's tools only for the leader), removing members and editing the group
 * (the join password it was saved with shows again; a chosen icon is cropped and sent with the save).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    /**
     * Kim's and Pat's user ids: Kim is a joined member, while Pat appears only as waiting, with
     * userStatus "2".
     */
    private static final String KIM = "50000001";
    private static final String PAT = "50000002";

    private final GroupTestSupport support = new GroupTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        support.member(GroupTestSupport.ME, "Me");
        support.member(KIM, "Kim");
        support.member(PAT, "Pat");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /** A group kept on the device and the server's copy of it: Kim has joined, Pat is waiting. */
    private GroupObject group(String leader) {
        // createGroup2 is given 2 as the member count. The user list set below holds only the one
        // joined non-leader, because the leader is counted apart from that list.
        GroupObject group = GroupManager.getInstance().createGroup2(support.context, "g500", "Runners", "1", "",
                "1", "1", leader, 2, null, true, true, true);
        java.util.ArrayList<String> users = new java.util.ArrayList<>();
        // When ME leads, Kim is the other joined member; when Kim leads, ME is. So ME belongs to
        // the group in every test.
        users.add(leader.equals(GroupTestSupport.ME) ? KIM : GroupTestSupport.ME);
        group.setGroupUserList(users);
        GroupManager.getInstance().saveGroup(support.context, group);
        String other = leader.equals(GroupTestSupport.ME) ? KIM : GroupTestSupport.ME;
        // The reply lists the leader and the other member as joined (status "1") and Pat as
        // waiting (status "2"), which gives the member page its three sections of one entry each.
        support.replies.put("manageGroup query", "{\"result\":\"00\",\"groupId\":\"g500\",\"groupName\":\"Runners\","
                + "\"groupType\":\"1\",\"joinType\":\"1\",\"hostUid\":\"" + leader + "\",\"searchable\":\"1\","
                + "\"enableGetHisMsg\":\"Y\",\"userIdList\":[{\"userId\":\"" + leader + "\",\"userStatus\":\"1\"},"
                + "{\"userId\":\"" + other + "\",\"userStatus\":\"1\"},{\"userId\":\"" + PAT + "\",\"userStatus\":\"2\"}]}");
        // Returns the copy re-read from the device rather than the object built above.
        return GroupManager.getInstance().getGroup(support.context, "g500");
    }

    /**
     * Polls until the latest dialog is showing the given message, so a dialog from an earlier step
     * is not mistaken for the expected one.
     */
    private static AlertDialog awaitDialog(String message) {
        GroupTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theInformationPageShowsTheGroupAndLeavingItEndsItOnTheDevice() {
        // Kim leads, so ME is an ordinary member, and leaving is open to ME.
        GroupObject group = group(KIM);
        support.replies.put("joinGroup leave", "{\"result\":\"00\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        Bundle bundle = new Bundle();
        // The information page takes the group object under "groupsObject" with a lower-case g,
        // unlike the management page's "GroupsObject".
        bundle.putSerializable("groupsObject", group);
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), GroupInfoFragment.class,
                R.id.fragmentArea, bundle);
        GroupTestSupport.idle();
        // Waits for the leader's name, shown from Kim's id; the name and count are read only once
        // it is there.
        GroupTestSupport.waitFor(() -> "Kim".contentEquals(((TextView) activity.findViewById(R.id.tvGroupLeader)).getText()));
        assertEquals("Runners", ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString());
        // Two is the leader plus ME; Pat, who is still waiting, is not counted.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvGroupMemberCount)).getText().toString());

        activity.findViewById(R.id.btnLeaveGroup).performClick();
        AlertDialog ask = awaitDialog(activity.getString(R.string.group_leave_alert_msg));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The leave request must carry the group id.
        assertTrue(support.awaitRequest("joinGroup leave").contains("groupId=g500"));
        awaitDialog(activity.getString(R.string.group_leave_confirm_msg));
        // After the confirmation dialog the group is still stored on the device, now marked as
        // left.
        assertEquals(GroupObject.GROUPS_STATUS_LEAVE,
                GroupManager.getInstance().getGroup(support.context, "g500").getGroupStatus());
    }

    @Test
    public void theLeaderSeesLeaderMembersAndWaitingMembersAndTheLeadersTools() {
        group(GroupTestSupport.ME);
        MessagePlus activity = GroupTestSupport.startMainScreen();
        Bundle bundle = new Bundle();
        // The member page takes the group id under the key "groupID".
        bundle.putString("groupID", "g500");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), GroupMemberFragment.class,
                R.id.fragmentArea, bundle);
        GroupTestSupport.idle();

        ExpandableListView list = activity.findViewById(R.id.group_chat_member_list);
        // The three sections appear only once the query reply has been handled, so their count is
        // polled.
        GroupTestSupport.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 3);
        // Leader, members and waiting members, in that order.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(2));
        // Both leader tools are visible because ME is the leader here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_remove_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_leader_change_btn).getVisibility());
        // the title counts the members
        assertEquals("Group members (2)", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aMemberWhoIsNotTheLeaderGetsNoLeadersTools() {
        group(KIM);
        MessagePlus activity = GroupTestSupport.startMainScreen();
        Bundle bundle = new Bundle();
        bundle.putString("groupID", "g500");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), GroupMemberFragment.class,
                R.id.fragmentArea, bundle);
        GroupTestSupport.idle();

        ExpandableListView list = activity.findViewById(R.id.group_chat_member_list);
        GroupTestSupport.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 3);
        // With Kim as leader, both tools are GONE rather than INVISIBLE, so they take no space.
        assertEquals(View.GONE, activity.findViewById(R.id.group_remove_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.group_leader_change_btn).getVisibility());
    }

    @Test
    public void theLeaderRemovesAMemberAfterConfirming() {
        group(GroupTestSupport.ME);
        support.replies.put("joinGroup remove", "{\"result\":\"00\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        Bundle bundle = new Bundle();
        bundle.putString("groupID", "g500");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), GroupMemberFragment.class,
                R.id.fragmentArea, bundle);
        GroupTestSupport.idle();
        // Polls until the remove button is visible, since, as the previous test shows, it appears
        // only for the leader, and clicking it before then would do nothing.
        GroupTestSupport.waitFor(() -> activity.findViewById(R.id.group_remove_btn).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.group_remove_btn).performClick();
        GroupTestSupport.idle();
        assertTrue(GroupTestSupport.shown(activity) instanceof GroupMemberRemoveFragment);

        RecyclerView list = activity.findViewById(R.id.listView);
        GroupTestSupport.waitFor(() -> {
            // A RecyclerView creates its rows only during layout, so each poll measures it and
            // lays it out at 1080 by 1920 before counting the children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // header, Kim, header of the waiting members, Pat
            return list.getChildCount() == 4;
        });
        // nobody picked yet: nothing to remove
        assertFalse(activity.findViewById(R.id.btnFinish).isEnabled());
        // Child 1 is Kim's row, the first row after the joined members' header.
        list.getChildAt(1).performClick();
        GroupTestSupport.idle();
        assertTrue(activity.findViewById(R.id.btnFinish).isEnabled());
        activity.findViewById(R.id.btnFinish).performClick();
        AlertDialog ask = awaitDialog(activity.getString(R.string.group_delete_member_alert_msg));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String request = support.awaitRequest("joinGroup remove");
        // The request must name g500 and Kim as the only user removed.
        assertTrue(request, request.contains("groupId=g500") && request.contains("userIdList=" + KIM));
        awaitDialog(activity.getString(R.string.delete_success));
    }

    @Test
    public void theLeaderRenamesTheGroup() {
        GroupObject group = group(GroupTestSupport.ME);
        // The reply's groupIcon is empty, since this save changes only the name.
        support.replies.put("manageGroup update", "{\"result\":\"00\",\"groupIcon\":\"\"}");
        MessagePlus activity = managementPage(group);
        GroupTestSupport.idle();
        EditText name = activity.findViewById(R.id.etGroupName);
        // The name field starts out with the stored name.
        assertEquals("Runners", name.getText().toString());

        name.setText("Trail runners");
        activity.findViewById(R.id.edit).performClick();

        String request = support.awaitRequest("manageGroup update");
        // The update keeps the group's joinType "1" while sending the new name.
        assertTrue(request, request.contains("groupName=Trail runners") && request.contains("joinType=1"));
        awaitDialog(activity.getString(R.string.group_update_success_msg));
        // After the success dialog, the stored group carries the new name.
        assertEquals("Trail runners", GroupManager.getInstance().getGroup(support.context, "g500").getGroupName());
    }

    @Test
    public void aFreeGroupsManagementPageIsLeftWithBackAndItsIconOpensEditPhoto() {
        GroupObject group = group(GroupTestSupport.ME);
        MessagePlus activity = managementPage(group);
        // Waits until the page has sent its query before tapping the icon.
        GroupTestSupport.waitFor(() -> support.request("manageGroup query") != null);
        // the group has no icon: its placeholder is what is tapped
        activity.findViewById(R.id.headShotImage).performClick();
        // Tapping the icon placeholder opens a dialog, which the test then dismisses.
        GroupTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(((ImageView) activity.findViewById(R.id.headShotImage)).getDrawable() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Back goes through the activity's dispatcher and must leave the management page.
        activity.getOnBackPressedDispatcher().onBackPressed();
        GroupTestSupport.idle();
        assertFalse(GroupTestSupport.shown(activity) instanceof GroupManagerFragment);
    }

    @Test
    public void theJoinPasswordTheLeaderSavedShowsWhenTheManagementPageOpens() {
        GroupObject group = group(GroupTestSupport.ME);
        // the server gives the password as the app sent it, under the payload key
        support.replies.put("manageGroup query", support.replies.get("manageGroup query").replace("\"joinType\":\"1\"",
                "\"joinType\":\"2\",\"joinPwd\":\"" + StringUtils.encrypt(2, "trail123", ServerUrls.payloadKey) + "\""));
        MessagePlus activity = managementPage(group);
        GroupTestSupport.idle();
        GroupTestSupport.waitFor(() -> "trail123".contentEquals(((EditText) activity.findViewById(R.id.etGroupPwd)).getText()));
    }

    /** The main screen showing the group's management page, opened with the group as the group page opens it. */
    private static MessagePlus managementPage(GroupObject group) {
        MessagePlus activity = GroupTestSupport.startMainScreen();
        Bundle bundle = new Bundle();
        // The management page takes the group under "GroupsObject", with a capital G.
        bundle.putSerializable("GroupsObject", group);
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), GroupManagerFragment.class,
                R.id.fragmentArea, bundle);
        // The page may still be loading when this returns, so callers wait with idle or waitFor.
        return activity;
    }

    /** A picture chosen for the group's icon on the management page is cropped and sent with the save. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIconChosenOnTheManagementPageIsSentWithTheSave() throws Exception {
        GroupObject group = group(GroupTestSupport.ME);
        support.replies.put("manageGroup update", "{\"result\":\"00\",\"groupIcon\":\"\"}");
        // Grants the image and video read permissions before the icon is tapped, so the pick goes
        // ahead.
        shadowOf((android.app.Application) support.context).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        File picture = MyHeadshotTest.galleryPicture("runners.png", Color.GREEN);
        MessagePlus activity = managementPage(group);
        GroupTestSupport.waitFor(() -> support.request("manageGroup query") != null);

        // Edit photo: choose one; the gallery answers with the picture, which is cropped
        activity.findViewById(R.id.headShotImage).performClick();
        // Item 1 of the photo dialog is the choice whose started activity is picked up and
        // answered just below.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        GroupTestSupport.idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Answers that started pick with RESULT_OK and the picture file's Uri, as a gallery reply
        // would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the crop screen holds a cropped image, so the crop button has something to
        // return.
        GroupTestSupport.waitFor(() -> GroupTestSupport.shown(activity) instanceof PhotoCropFragment
                && ((PhotoCropFragment) GroupTestSupport.shown(activity)).getBinding().cropImageView.getCroppedImage() != null);
        ((PhotoCropFragment) GroupTestSupport.shown(activity)).getBinding().cropButton.performClick();
        // Saves only once the management page is back and its pendingText is set.
        GroupTestSupport.waitFor(() -> GroupTestSupport.shown(activity) instanceof GroupManagerFragment
                && ((GroupManagerFragment) GroupTestSupport.shown(activity)).pendingText != null);
        activity.findViewById(R.id.edit).performClick();

        String request = support.awaitRequest("manageGroup update");
        // (?s) lets the dot match across newlines; the request must carry groupIcon with a
        // non-empty value.
        assertTrue(request, request.matches("(?s).*groupIcon=[^&]+.*"));
    }

    /** Once the group has an icon (downloaded), its management page and its information page open filled, the icon shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGroupWithAnIconOpensItsManagementAndInformationPagesFilled() throws Exception {
        GroupObject group = group(GroupTestSupport.ME);
        String icon = "http://127.0.0.1:9/group500.jpg";
        // The icon URL is stored on the group, and a picture is copied to the group's icon path
        // below, so a local file is there to show.
        group.setGroupIconUrl(icon);
        GroupManager.getInstance().saveGroup(support.context, group);
        Files.copy(MyHeadshotTest.galleryPicture("runners.png", Color.GREEN).toPath(), Path.of(FileUtils.getGroupIconPath(support.context, "g500")));
        // Puts the same groupIcon at the front of the query reply, so the server's copy agrees
        // with the stored one.
        support.replies.put("manageGroup query", support.replies.get("manageGroup query").replace("{\"result\"",
                "{\"groupIcon\":\"" + icon + "\",\"result\""));
        MessagePlus activity = managementPage(group);
        GroupTestSupport.waitFor(() -> support.request("manageGroup query") != null && activity.findViewById(R.id.etGroupName) != null
                && "Runners".contentEquals(((EditText) activity.findViewById(R.id.etGroupName)).getText()));
        GroupTestSupport.waitFor(() -> ((ImageView) activity.findViewById(R.id.headShotImage)).getDrawable().getIntrinsicWidth() == 400);

        Bundle bundle = new Bundle();
        // Passes the group as stored now, re-read from the device, instead of the object built at
        // the start of the test.
        bundle.putSerializable("groupsObject", GroupManager.getInstance().getGroup(support.context, "g500"));
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), GroupInfoFragment.class, R.id.fragmentArea, bundle);
        GroupTestSupport.waitFor(() -> activity.findViewById(R.id.tvGroupName) != null
                && "Runners".contentEquals(((TextView) activity.findViewById(R.id.tvGroupName)).getText()));
    }
}
