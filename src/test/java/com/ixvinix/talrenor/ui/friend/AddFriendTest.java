/*
 * Robolectric tests walk the add-friend path from the friend list. The add button leads to the add
 * screen and then to the ID search. The tests also check the search field's length rule and clear
 * button. The search result list is tested by adding oneself, which must not reach the server, and
 * by adding a found member through the server, first refused and then accepted. FriendTestSupport
 * supplies the sign-in, reset, screen lookup, looper helpers and a local server whose replies each
 * test sets by path.
 */
package com.ixvinix.talrenor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.MemberManager;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchResultFragment;
import com.talrenor.R;
import com.talrenor.network.LocalChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** Adding a friend by ID: the add screen the friend tab opens, the search field's rule, the result list. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
    private Context context;

    @Before
    public void setUp() {
        // reset runs between two sign-ins, so each test starts from cleared state while still
        // signed in.
        context = RuntimeEnvironment.getApplication();
        FriendTestSupport.signIn(context);
        FriendTestSupport.reset(context);
        FriendTestSupport.signIn(context);
    }

    @After
    public void tearDown() {
        FriendTestSupport.reset(context);
    }

    @Test
    public void theAddButtonLeadsToTheIdSearchWhichNeedsFiveCharacters() {
        MessagePlus activity = FriendTestSupport.openFriendTab();
        FriendListFragment friends = FriendTestSupport.shown(activity, FriendListFragment.class);
        // Each step opens the next screen through a real click and then runs the looper so the
        // fragment transaction completes before shown() looks for it.
        friends.getBinding().addFriendButton.performClick();
        FriendTestSupport.idle();
        FriendAddItemFragment add = FriendTestSupport.shown(activity, FriendAddItemFragment.class);
        assertNotNull(add);
        add.getView().findViewById(R.id.btnSearchFriend).performClick();
        FriendTestSupport.idle();
        FriendSearchFragment search = FriendTestSupport.shown(activity, FriendSearchFragment.class);
        assertNotNull(search);

        // Four characters leave search disabled, while the delete button already shows for any
        // non-empty text.
        search.getBinding().etSearch.setText("abcd");
        assertFalse(search.getBinding().btnSearch.isEnabled());
        assertEquals(View.VISIBLE, search.getBinding().ibDelete.getVisibility());
        // Five characters is the minimum that enables search.
        search.getBinding().etSearch.setText("abcde");
        assertTrue(search.getBinding().btnSearch.isEnabled());
        search.getBinding().ibDelete.performClick();
        assertEquals("", search.getBinding().etSearch.getText().toString());
        // Clearing empties the field and hides delete as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, search.getBinding().ibDelete.getVisibility());
    }

    @Test
    public void theResultListShowsTheFoundMembersAndAddingOneselfOnlyShowsANotice() throws Exception {
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer()) {
            MemberManager members = MemberManager.getInstance();
            // The cached list holds the signed-in user and Carol, which gives the two result rows;
            // row 0 is the user's own entry.
            members.getCachedList().add(FriendTestSupport.friend(context, FriendTestSupport.ME, "Me"));
            members.getCachedList().add(FriendTestSupport.friend(context, "20000003", "Carol"));
            MessagePlus activity = FriendTestSupport.openFriendTab();
            Bundle args = new Bundle();
            args.putString(FriendSearchResultFragment.BUNDLE_KEY_SEARCH_STRING, "carol");
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                    FriendSearchResultFragment.class, R.id.fragmentArea, args);
            FriendTestSupport.idle();
            FriendSearchResultFragment result = FriendTestSupport.shown(activity, FriendSearchResultFragment.class);
            RecyclerView list = result.getView().findViewById(R.id.resultListView);
            assertEquals(2, list.getAdapter().getItemCount());

            View me = list.findViewHolderForAdapterPosition(0).itemView;
            // onClick is called directly with the row's add button, as the row's click listener
            // would pass it.
            result.onClick(me.findViewById(R.id.addFriendButton));
            FriendTestSupport.idle();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(notice);
            TextView message = notice.findViewById(android.R.id.message);
            // Adding oneself only shows a notice naming the user's ID label.
            assertTrue(message.getText().toString().contains(context.getString(R.string.mID)));
            // nextCall returning null shows that no request reached the local server in the wait.
            assertEquals(null, server.nextCall(200));
        }
    }

    @Test
    public void aFoundMemberIsAddedThroughTheServerAndARefusalShowsTheServersText() throws Exception {
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer();
             LocalChatServer chat = new LocalChatServer()) {
            MemberManager.getInstance().getCachedList().add(FriendTestSupport.friend(context, "20000003", "Carol"));
            MessagePlus activity = FriendTestSupport.openFriendTab();
            // The add waits for the app to log in to the local chat server first, so the add
            // request is not made before login.
            chat.awaitLogin();
            Bundle args = new Bundle();
            args.putString(FriendSearchResultFragment.BUNDLE_KEY_SEARCH_STRING, "carol");
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                    FriendSearchResultFragment.class, R.id.fragmentArea, args);
            FriendTestSupport.idle();
            FriendSearchResultFragment result = FriendTestSupport.shown(activity, FriendSearchResultFragment.class);
            RecyclerView list = result.getView().findViewById(R.id.resultListView);
            View add = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addFriendButton);

            // Cause 5 is a refusal; the screen shows the server's text element as it stands.
            server.replies.put("GetUserInformation-add", "<cause>5</cause><text>Carol does not take requests</text>");
            result.onClick(add);
            FriendTestSupport.waitFor(() -> shownMessage().equals("Carol does not take requests"));
            // Checked after the wait, because the path is logged only when the request arrives.
            assertTrue(server.paths.contains("/GetUserInformation-add"));

            // Cause 0 is success; the message is the addOK template with the member's nickname
            // filled in.
            server.replies.put("GetUserInformation-add", "<cause>0</cause>");
            result.onClick(add);
            FriendTestSupport.waitFor(() -> shownMessage().equals(
                    String.format(context.getString(R.string.addOK), "Carol")));
        }
    }

    /**
     * Gives "" rather than null when no dialog is showing, so the equals calls in the waitFor
     * conditions never hit a null.
     */
    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
