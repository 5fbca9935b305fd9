/*
 * Tests the group search flow from the create-or-search screen: a keyword search, opening a result
 * row, and joining through the apply screen. All requests go to a local server that
 * GroupTestSupport starts and points the server setting at, and it answers from the per-test
 * `replies` map. The search helper drives the screen up to the point where the search is sent, and
 * each test then polls with `waitFor` until the background request and its UI result appear. The
 * three tests cover a plain join, a refused search and a join that needs a password.
 */
package com.ixvinix.talrenor.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchResultFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.GroupManager;
import app.util.CommonUtils2;
import crypto.StringUtils;

/**
 * Searching groups by keyword from the "create or search" screen, opening a result and applying to
 * join it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchJoinTest {

    /**
     * A new instance is made for each test, so each test gets its own server, request log and
     * reply map.
     */
    private final GroupTestSupport support = new GroupTestSupport();

    @Before
    public void setUp() throws Exception {
        // Must run before any activity starts, because it clears the group and member caches,
        // signs in the user and sets the server URL that the app's requests will use.
        support.setUp();
    }

    @After
    public void tearDown() {
        // Clears the server setting and stops the server, so a later test cannot reach this test's
        // replies.
        support.tearDown();
    }

    @Test
    public void aFoundGroupIsJoinedAndKeptOnTheDevice() {
        // Registers the host, who is also given as `hostUserId` in both replies, as a known member
        // before the search runs.
        support.member("20000001", "Lee");
        // A successful search reply with one group, so exactly one result row is expected.
        support.replies.put("searchGroup", "{\"result\":\"00\",\"groups\":[{\"groupId\":\"g200\","
                + "\"groupName\":\"Climbers\",\"groupType\":\"1\",\"joinType\":\"1\",\"hostUserId\":\"20000001\","
                + "\"userNumber\":\"3\",\"hostNickName\":\"Lee\"}]}");
        // The apply screen's group query, matched by path `manageGroup` with `action=query`. Its
        // `userIdList` has two entries, while the search row says `userNumber` 3.
        support.replies.put("manageGroup query", "{\"result\":\"00\",\"groupId\":\"g200\",\"groupName\":\"Climbers\","
                + "\"groupType\":\"1\",\"joinType\":\"1\",\"hostUid\":\"20000001\",\"searchable\":\"1\","
                + "\"userIdList\":[{\"userId\":\"20000001\",\"userStatus\":\"1\"},{\"userId\":\"20000002\",\"userStatus\":\"1\"}]}");
        // Matched only when the join request carries `action=add`; any other action falls back to
        // the plain `joinGroup` key or to the default result 99.
        support.replies.put("joinGroup add", "{\"result\":\"00\",\"text\":\"Welcome to Climbers\"}");
        MessagePlus activity = search("climb");
        // Recorded request bodies are already URL-decoded, so the keyword is matched as plain
        // text.
        assertTrue(support.awaitRequest("searchGroup").contains("keyword=climb"));

        // The results list lives in a ViewPager2 page, which exists only once the window has been
        // laid out, so each poll lays out the window again.
        GroupTestSupport.waitFor(() -> laidOut(activity).findViewById(R.id.rvSearchResult) != null);
        RecyclerView results = activity.findViewById(R.id.rvSearchResult);
        // A RecyclerView makes its row views only during layout, so each poll measures and lays
        // out the list at 1080 x 1920 until one row exists.
        GroupTestSupport.waitFor(() -> {
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 1920);
            return results.getChildCount() == 1;
        });
        View row = results.getChildAt(0);
        assertEquals("Climbers", ((TextView) row.findViewById(R.id.tvGroupName)).getText().toString());
        // Opening a result adds the apply fragment; `idle` runs the fragment transaction so the
        // fragment can then be found by tag.
        row.performClick();
        GroupTestSupport.idle();

        // The apply screen shows the group and its leader, then joins it.
        GroupApplyAddFragment apply = (GroupApplyAddFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GroupApplyAddFragment.class.getName());
        // The leader's name appears only after the query reply arrives, so wait for it before
        // reading the member count.
        GroupTestSupport.waitFor(() -> "Lee".contentEquals(apply.getBinding().groupLeaderTextView.getText()));
        // Expects 2, the length of the query reply's member list, not the search row's
        // `userNumber` of 3.
        assertEquals("2", apply.getBinding().headerLayout.tvGroupMemberCount.getText().toString());
        apply.getBinding().addButton.performClick();

        assertTrue(support.awaitRequest("joinGroup add").contains("groupId=g200"));
        // The join is done once GroupManager holds the group; until then `getGroup` returns null.
        GroupTestSupport.waitFor(() -> GroupManager.getInstance().getGroup(support.context, "g200") != null);
        assertEquals("1", GroupManager.getInstance().getGroup(support.context, "g200").getGroupStatus());
        // Waits until the dialog showing the join reply's `text` is open.
        GroupTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && "Welcome to Climbers".contentEquals(shadowOf(dialog).getMessage());
        });
    }

    @Test
    public void aRefusedSearchShowsTheServersTextAndAnEmptyList() {
        // A non-"00" result, so the search is refused and its `text` should be shown as is.
        support.replies.put("searchGroup", "{\"result\":\"12\",\"text\":\"keyword too short\"}");
        MessagePlus activity = search("c");
        support.awaitRequest("searchGroup");

        // The server's text is shown as a toast.
        GroupTestSupport.waitFor(() -> "keyword too short".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The result page (the ViewPager2 page of the search page) shows its empty text.
        GroupTestSupport.waitFor(() -> {
            // The window is laid out first so the ViewPager2 has made its pages. The result page
            // is then the GroupSearchResultFragment among the children of the fragment shown in
            // the content area, and it stays null until that page exists.
            View page = laidOut(activity) == null ? null : GroupTestSupport.shown(activity)
                    .getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof GroupSearchResultFragment).map(f -> f.getView())
                    .findFirst().orElse(null);
            return page != null && page.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE;
        });
    }

    /**
     * The phone qualifier lets the window lay itself out at phone size, so this test waits on the
     * real layout rather than calling measure and layout by hand.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPasswordGroupFoundOnAPhonesScreenIsJoinedWithItsPassword() {
        support.member("10000002", "Ben");
        // `joinType` is "2" here, where the first test used "1", and no `manageGroup` reply is
        // set.
        support.replies.put("searchGroup", "{\"result\":\"00\",\"groups\":[{\"groupId\":\"g300\","
                + "\"groupName\":\"runners\",\"groupType\":\"1\",\"joinType\":\"2\",\"hostUserId\":\"10000002\","
                + "\"userNumber\":\"1\",\"hostNickName\":\"Ben\"}]}");
        support.replies.put("joinGroup add", "{\"result\":\"00\",\"text\":\"Welcome to runners\"}");
        MessagePlus activity = search("runners");

        // The result row shows in the page as the phone's window lays it out.
        GroupTestSupport.waitFor(() -> {
            RecyclerView results = activity.findViewById(R.id.rvSearchResult);
            // A row counts as visible only when it is shown and has a height above zero, which
            // proves that the window's own layout placed it.
            return results != null && results.getChildCount() == 1 && results.getChildAt(0).isShown()
                    && results.getChildAt(0).getHeight() > 0;
        });
        RecyclerView results = activity.findViewById(R.id.rvSearchResult);
        assertEquals("runners", ((TextView) results.getChildAt(0).findViewById(R.id.tvGroupName)).getText().toString());
        results.getChildAt(0).performClick();
        GroupTestSupport.idle();

        GroupApplyAddFragment apply = (GroupApplyAddFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GroupApplyAddFragment.class.getName());
        // The password is typed into the apply screen's password field before tapping add.
        apply.getBinding().etGroupPwd.setText("run123");
        apply.getBinding().addButton.performClick();
        String join = support.awaitRequest("joinGroup add");
        // The expected value is made with the same `StringUtils.encrypt` call and key that the app
        // uses, and the decoded request body is searched for it.
        assertTrue(join, join.contains("addPwd=" + StringUtils.encrypt(2, "run123", ServerUrls.payloadKey)));
        // the join's answer shows (and is not left to the next test)
        GroupTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && "Welcome to runners".contentEquals(shadowOf(dialog).getMessage());
        });
    }

    /** The main screen's group search, opened from the create-or-search page as the app does, searching the keyword. */
    private static MessagePlus search(String keyword) {
        // Starts the main screen and swaps the create-or-search fragment into the content area, as
        // the app does. `idle` then commits that swap so the search button exists.
        MessagePlus activity = GroupTestSupport.startMainScreen();
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                GroupCreateOrSearchFragment.class, R.id.fragmentArea, null);
        GroupTestSupport.idle();
        // Opens the search page, whose fields are available only after the next `idle`.
        activity.findViewById(R.id.btnSearchGroup).performClick();
        GroupTestSupport.idle();
        EditText field = activity.findViewById(R.id.searchEditor);
        field.setText(keyword);
        // Sends the keyboard's search action, which triggers the search request. The method
        // returns without waiting, so callers wait for the request themselves.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    /** The result pages stand in a ViewPager2, which makes its pages when it is laid out. */
    private static MessagePlus laidOut(MessagePlus activity) {
        // Measures and lays out the whole window at 1080 x 1920 and returns the activity, so that
        // it can be used inside a condition expression.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }
}
