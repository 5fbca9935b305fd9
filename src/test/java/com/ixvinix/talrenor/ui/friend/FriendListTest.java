/*
 * Tests the friend tab end to end, and its view model on its own. Members are stored through
 * FriendTestSupport and MemberManager, and the main screen is opened on the friend tab. Each check
 * polls with waitFor because the list is filled off the main thread. Rows are FriendListModel
 * items, and names reduces them to the friends' names so that section heads don't count. The
 * head-shot test serves a PNG from a LocalServer, and the view-model test watches each finished
 * load through LiveData while it changes the filter and query.
 */
package com.ixvinix.talrenor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.lifecycle.SavedStateHandle;
import androidx.recyclerview.widget.RecyclerView;

import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.CelebrityInfo;
import app.chat.Member;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.friend.component.FriendFilterType;
import com.ixvinix.talrenor.ui.friend.component.FriendListModel;
import com.ixvinix.talrenor.ui.friend.component.FriendListSection;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendTypeFilterDialogFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel;
import com.talrenor.R;

import coroutine.DefaultDispatcherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The friend tab: the stored friends in sections, and the type filter the header's button opens. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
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

    /**
     * Keeps only Child rows, in list order, and takes each one's name. Section heads and other row
     * kinds are skipped, so an empty result can still come from a non-empty list.
     */
    private static List<String> names(List<FriendListModel> rows) {
        List<String> names = new ArrayList<>();
        for (FriendListModel row : rows) {
            if (row instanceof FriendListModel.Child) {
                names.add(((FriendListModel.Child) row).getVo().getName());
            }
        }
        return names;
    }

    /**
     * Stores a friend, then gives him a CelebrityInfo carrying "E". The view-model test expects
     * such a member in the Enterprise section and under the CELEBRITY filter.
     */
    private void storeEnterpriseMember(String userId, String name) {
        FriendTestSupport.friend(context, userId, name);
        CelebrityInfo info = new CelebrityInfo(userId, 0, "", "TW", "", "", "", "", "E", "", "", "");
        MemberManager.getInstance().updateCelebrityInfo(context, userId, info);
    }

    @Test
    public void theFriendTabShowsTheStoredFriendsAndTheFilterKeepsOnlyTheChosenType() throws Exception {
        FriendTestSupport.friend(context, "20000001", "Alice");
        FriendTestSupport.friend(context, "20000002", "Bob");
        MessagePlus activity = FriendTestSupport.openFriendTab();
        FriendListFragment fragment = FriendTestSupport.shown(activity, FriendListFragment.class);
        assertNotNull(fragment);
        // Waits for Bob because the rows arrive asynchronously; once he is listed, Alice is
        // checked without waiting.
        FriendTestSupport.waitFor(() -> names(fragment.getListAdapter().getCurrentList()).contains("Bob"));
        assertTrue(names(fragment.getListAdapter().getCurrentList()).contains("Alice"));

        // The header's filter button opens the type dialog; the celebrity type has no friend here.
        fragment.getHeaderView().findViewById(R.id.friendTypeFilterButton).performClick();
        FriendTestSupport.idle();
        // The dialog is found by type among the activity's fragments; if it isn't there, null
        // fails the next assertion.
        FriendTypeFilterDialogFragment dialog = (FriendTypeFilterDialogFragment)
                activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof FriendTypeFilterDialogFragment).findFirst().orElse(null);
        assertNotNull(dialog);
        ListView types = dialog.getDialog().findViewById(R.id.filterTypeListView);
        // The enum ordinal is used as the row position, so this relies on the dialog listing the
        // types in FriendFilterType order.
        int celebrity = FriendFilterType.CELEBRITY.ordinal();
        types.performItemClick(types.getChildAt(celebrity), celebrity, celebrity);
        // The chosen type only applies once confirm is pressed.
        dialog.getDialog().findViewById(R.id.confirmButton).performClick();
        // Both must change: the filtered list holds no Child row, and the empty text becomes
        // visible.
        FriendTestSupport.waitFor(() -> names(fragment.getListAdapter().getCurrentList()).isEmpty()
                && fragment.getBinding().emptyView.getVisibility() == View.VISIBLE);
        // The empty text is the celebrity-specific string.
        assertEquals(context.getString(R.string.emptyCelebrityFriendList),
                fragment.getBinding().emptyView.getText().toString());
        // The fragment keeps the chosen position as its selected index.
        assertEquals(celebrity, fragment.getSelectedIndex());
    }

    @Test
    public void aFriendsHeadShotIsFetchedFromHisServerAndShownInHisRow() throws Exception {
        // Leaving the try closes the server, which clears the server system property and stops it.
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer()) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 48 by 36 PNG, so a width of 48 checked later can only come from this file.
            ImageIO.write(new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB), "png", png);
            // Served under the path the app is expected to request for user 20000009.
            server.files.put("/headshot/20000009", png.toByteArray());
            // Head shot number 1: Dan has a picture on his server.
            MemberManager.getInstance().createMember(context, "20000009", 7, 1, "912345678", false, 1, null,
                    "domain", "10.0.0.1", "Dan", 1, "", "20240101120000", "Dan", 2.5f, true);
            MessagePlus activity = FriendTestSupport.openFriendTab();
            FriendListFragment fragment = FriendTestSupport.shown(activity, FriendListFragment.class);
            FriendTestSupport.waitFor(() -> names(fragment.getListAdapter().getCurrentList()).contains("Dan"));
            RecyclerView list = fragment.getBinding().listView;
            // The RecyclerView's adapter counts more items than the list adapter, and the
            // difference is the rows before the list, while +1 skips the section head. With one
            // extra item and the list [head, Dan], 3 - 2 + 1 gives position 2.
            int row = list.getAdapter().getItemCount() - fragment.getListAdapter().getItemCount() + 1;
            // Scrolling makes the row bound, so a view holder exists for it.
            list.scrollToPosition(row);
            // Polls until the row's image holds a SecureBitmapDrawable; the null check first
            // covers the holder not being bound yet.
            FriendTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null
                    && ((ImageView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image))
                            .getDrawable() instanceof SecureBitmapDrawable);
            ImageView image = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image);
            // A width of 48 ties the shown bitmap to the served PNG.
            assertEquals(48, ((SecureBitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            // The server also logged the request for this path.
            assertTrue(server.paths.contains("/headshot/20000009"));
        }
    }

    @Test
    public void sectionsFollowTheTypeAndTheQueryMatchesNamesInAnyCase() throws Exception {
        FriendTestSupport.friend(context, "20000001", "Alice");
        storeEnterpriseMember("30000001", "Acme Corp");
        // The view model is built directly with an empty SavedStateHandle, with no fragment
        // involved.
        SavedStateHandle handle = new SavedStateHandle();
        FriendListFragmentViewModel viewModel = new FriendListFragmentViewModel(handle, new WeakReference<>(context),
                MemberManager.getInstance(), GroupManager.getInstance(), new DefaultDispatcherProvider(0));
        // The list of each Finish state is appended here, so last(finished) is always the newest
        // result.
        List<List<FriendListModel>> finished = new ArrayList<>();
        // observeForever needs no lifecycle owner, and this test has none.
        viewModel.getLoadFriendState().observeForever(state -> {
            if (state instanceof FriendListFragmentViewModel.LoadFriendState.Finish) {
                finished.add(((FriendListFragmentViewModel.LoadFriendState.Finish) state).getFriendModelList());
            }
        });

        // Both Alice and Acme Corp must be in one result before the order is checked.
        FriendTestSupport.waitFor(() -> !finished.isEmpty() && names(last(finished)).size() == 2);
        // All types: the enterprise section comes before the friends.
        assertEquals(new FriendListModel.SectionHead(FriendListSection.Enterprise.INSTANCE, 1), last(finished).get(0));

        // FRIEND keeps Alice and drops the enterprise member.
        viewModel.setFriendFilter(FriendFilterType.FRIEND);
        FriendTestSupport.waitFor(() -> names(last(finished)).equals(List.of("Alice")));

        // CELEBRITY keeps only Acme Corp, the member given the "E" celebrity info.
        viewModel.setFriendFilter(FriendFilterType.CELEBRITY);
        FriendTestSupport.waitFor(() -> names(last(finished)).equals(List.of("Acme Corp")));

        // The filter goes back to ALL first, so only the query narrows the list. "aLi" matches
        // "Alice" despite the different case, and "Acme Corp" doesn't contain it.
        viewModel.setFriendFilter(FriendFilterType.ALL);
        viewModel.setQuery("aLi");
        FriendTestSupport.waitFor(() -> names(last(finished)).equals(List.of("Alice")));
        viewModel.setQuery("nobody");
        // With no match the whole list is empty, section heads included, not just the names.
        FriendTestSupport.waitFor(() -> last(finished).isEmpty());
    }

    /**
     * Throws on an empty list, which is why the first wait checks that finished is not empty
     * before calling it.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
