/*
 * Drives the leader-change screen of group g600 inside the main screen against server replies set
 * up in advance, then checks the request it sends and the dialogs it shows. setUp stores the group
 * on the device with ME as leader and registers a query reply listing ME and Ann as joined. The
 * helper open places the fragment in the activity's fragment area, so it must run after
 * startMainScreen. It then waits until the list holds its single entry. awaitDialog polls until a
 * dialog with a given message is showing.
 */
package com.ixvinix.talrenor.ui.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment;
import com.ixvinix.talrenor.ui.group.receiver.GroupLeaderChangeBroadcastReceiver;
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
 * Handing the leadership to another member from the member page's "change leader" screen, and the
 * notice that stops a leader who lost the leadership meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupLeaderChangeTest {

    /**
     * Ann's user id: it is listed in the query reply and is expected as newHostId in the change
     * request.
     */
    private static final String ANN = "60000001";

    private final GroupTestSupport support = new GroupTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        support.member(ANN, "Ann");
        // Stores g600 on the device with ME as leader, the same host the query reply below names,
        // so the local and server copies agree.
        GroupManager.getInstance().createGroup2(support.context, "g600", "Chess", "1", "", "1", "1",
                GroupTestSupport.ME, 2, null, true, true, true);
        // Both users have userStatus "1". With ME as host, the one other joined member is Ann,
        // which is why open waits for a list of exactly one entry.
        support.replies.put("manageGroup query", "{\"result\":\"00\",\"groupId\":\"g600\",\"groupName\":\"Chess\","
                + "\"groupType\":\"1\",\"joinType\":\"1\",\"hostUid\":\"" + GroupTestSupport.ME + "\","
                + "\"userIdList\":[{\"userId\":\"" + GroupTestSupport.ME + "\",\"userStatus\":\"1\"},"
                + "{\"userId\":\"" + ANN + "\",\"userStatus\":\"1\"}]}");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /** Opens the screen as the member page's "change leader" button does. */
    private ListView open(MessagePlus activity) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_GROUP_ID", "g600");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), GroupLeaderChangeFragment.class,
                R.id.fragmentArea, bundle);
        GroupTestSupport.idle();
        ListView list = activity.findViewById(R.id.memberListView);
        // The adapter is filled only after the query reply is handled, so the count is polled;
        // reading it at once could find no adapter, and the click at position 0 would miss.
        GroupTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list;
    }

    /**
     * Matches on the message as well as on showing, so a dialog left from an earlier step is not
     * taken for the one expected.
     */
    private static AlertDialog awaitDialog(String message) {
        GroupTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theLeadershipGoesToThePickedMemberAfterConfirming() {
        support.replies.put("manageGroup changehost", "{\"result\":\"00\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        ListView list = open(activity);
        // nobody picked yet: no leader to hand over to
        assertFalse(activity.findViewById(R.id.confirm).isEnabled());

        // Clicking entry 0, Ann, picks her; only then does the confirm button turn enabled.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());
        activity.findViewById(R.id.confirm).performClick();
        awaitDialog(activity.getString(R.string.ready_to_leader_change))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the change request, then checks it names the group, Ann as new host and the
        // group type "1" passed to createGroup2.
        String request = support.awaitRequest("manageGroup changehost");
        assertTrue(request, request.contains("groupId=g600") && request.contains("newHostId=" + ANN)
                && request.contains("groupType=1"));
        awaitDialog(activity.getString(R.string.group_Change_Leader_Success));
    }

    @Test
    public void aLeaderWhoLostTheLeadershipIsStoppedByTheNotice() {
        MessagePlus activity = GroupTestSupport.startMainScreen();
        open(activity);

        // Builds the notice with the receiver's own filter, type and group-id constants, so that
        // the receiver of the open screen matches it for g600.
        Intent intent = new Intent(GroupLeaderChangeBroadcastReceiver.INTER_FILTER);
        intent.putExtra(GroupLeaderChangeBroadcastReceiver.TYPE, GroupLeaderChangeBroadcastReceiver.GROUP_LEADER_CHANGE_ACTION);
        intent.putExtra(GroupLeaderChangeBroadcastReceiver.GROUP_ID, "g600");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        GroupTestSupport.idle();

        awaitDialog(activity.getString(R.string.group_change_leader_in_edit_mode))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GroupTestSupport.idle();
        // Confirming the notice must take the user off the leader-change screen.
        assertTrue(!(GroupTestSupport.shown(activity) instanceof GroupLeaderChangeFragment));
    }
}
