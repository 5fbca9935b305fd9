/*
 * Robolectric tests of GroupLeaderAuditFragment, the list of users waiting to join a group. Each
 * test starts the main screen, and openAudit stores a group, two users and a waiting-member reply
 * listing both, then opens the fragment the same way the chat room's notice does. The test clicks
 * accept or reject on a row and waits for the matching request on the local server. It then checks
 * the row, the header count, the toast and the progress view. Success replies carry result "00";
 * other results, an empty body and an HTML page are each expected to leave the row in place and
 * show a toast.
 */
package com.ixvinix.talrenor.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.GroupManager;
import app.util.CommonUtils2;

/**
 * The leader's list of members waiting to join, opened as the chat room's "approve" notice opens
 * it: accepting one marks the row joined, rejecting one takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAuditTest {

    /**
     * A new GroupTestSupport per test object, so replies and seen requests do not carry across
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

    /**
     * Returns the list only after it shows both waiting users, so the callers can index rows 0 and
     * 1 at once.
     */
    private RecyclerView openAudit(MessagePlus activity) {
        GroupManager.getInstance().createGroup2(support.context, "g300", "Readers", "1", "", "1", "3",
                GroupTestSupport.ME, 1, null, true, true, true);
        support.member("30000001", "Ann");
        support.member("30000002", "Bob");
        // The order of userList sets the row order: row 0 is 30000001 and row 1 is 30000002.
        support.replies.put("queryWaitingMember", "{\"result\":\"00\",\"userList\":["
                + "{\"userId\":\"30000001\"},{\"userId\":\"30000002\"}]}");
        Bundle bundle = new Bundle();
        // The fragment reads the group id under this key; g300 must match the group stored above.
        bundle.putString("BUNDLE_KEY_GROUP_ID", "g300");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                GroupLeaderAuditFragment.class, R.id.fragmentArea, bundle);
        // Runs the pending fragment transaction so the fragment's views, including R.id.listView,
        // exist before findViewById.
        GroupTestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.listView);
        // The rows come from the background query, so the list is laid out again on each poll
        // until it holds two.
        GroupTestSupport.waitFor(() -> layout(list) == 2);
        return list;
    }

    /**
     * Measures and lays out the list at 1080 by 1920 on every call so the RecyclerView binds its
     * rows; getChildCount then counts the rows laid out, for example 2 after openAudit.
     */
    private static int layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    @Test
    public void acceptingAWaitingMemberMarksItJoined() {
        support.replies.put("joinGroup approve", "{\"result\":\"00\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        RecyclerView list = openAudit(activity);
        // The header count follows the number of waiting users, "(2)" here.
        assertTrue(((TextView) activity.findViewById(R.id.tvAudioMemberCount)).getText().toString().endsWith("(2)"));

        list.getChildAt(0).findViewById(R.id.btnAccept).performClick();

        // Waits until the server has seen the request and returns it, so the body can be checked.
        String request = support.awaitRequest("joinGroup approve");
        // Row 0 is the first user of the reply, hence userIdList=30000001.
        assertTrue(request, request.contains("groupId=g300") && request.contains("userIdList=30000001"));
        // The row is redrawn after the reply, so the wait covers both the row count and the joined
        // label.
        GroupTestSupport.waitFor(() -> layout(list) == 2
                && list.getChildAt(0).findViewById(R.id.tvJoined).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.joined), ((TextView) list.getChildAt(0).findViewById(R.id.tvJoined)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnAccept).getVisibility());
    }

    @Test
    public void rejectingAWaitingMemberTakesItOffTheList() {
        support.replies.put("joinGroup cancel", "{\"result\":\"00\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        RecyclerView list = openAudit(activity);

        list.getChildAt(1).findViewById(R.id.btnReject).performClick();

        String request = support.awaitRequest("joinGroup cancel");
        // A reject from this screen is sent with isHost=Y.
        assertTrue(request, request.contains("isHost=Y"));
        GroupTestSupport.waitFor(() -> layout(list) == 1);
        // Taking the row off also lowers the header count to "(1)".
        assertTrue(((TextView) activity.findViewById(R.id.tvAudioMemberCount)).getText().toString().endsWith("(1)"));
    }

    @Test
    public void aRefusedApprovalIsToldAndTheRowStays() {
        // A result other than "00"; the toast is expected to show the server's text as given.
        support.replies.put("joinGroup approve", "{\"result\":\"31\",\"text\":\"group is full\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        RecyclerView list = openAudit(activity);

        list.getChildAt(0).findViewById(R.id.btnAccept).performClick();

        support.awaitRequest("joinGroup approve");
        GroupTestSupport.waitFor(() -> "group is full".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(2, layout(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnAccept).getVisibility());
    }

    @Test
    public void anApprovalAnsweredWithAnEmptyReplyIsToldAsAServerError() {
        // An empty body is expected to be treated as a server error rather than a success.
        support.replies.put("joinGroup approve", "");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        RecyclerView list = openAudit(activity);

        list.getChildAt(0).findViewById(R.id.btnAccept).performClick();

        support.awaitRequest("joinGroup approve");
        GroupTestSupport.waitFor(() -> activity.getString(R.string.serverError).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The progress view must be hidden again after the failed reply, or the screen would stay
        // blocked.
        assertEquals(View.GONE, GroupTestSupport.shown(activity).getView()
                .findViewById(R.id.progressDialog).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnAccept).getVisibility());
    }

    @Test
    public void aRejectAnsweredWithABusyPageIsToldAndTheRowStays() {
        // A body that is not JSON is expected to end like the empty reply: a server error toast
        // and an unchanged list.
        support.replies.put("joinGroup cancel", "<html>Service busy</html>");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        RecyclerView list = openAudit(activity);

        list.getChildAt(1).findViewById(R.id.btnReject).performClick();

        support.awaitRequest("joinGroup cancel");
        GroupTestSupport.waitFor(() -> activity.getString(R.string.serverError).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(2, layout(list));
        assertEquals(View.GONE, GroupTestSupport.shown(activity).requireView().findViewById(R.id.progressDialog).getVisibility());
    }
}
