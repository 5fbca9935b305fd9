/*
 * Opens a group's bulletin list, opens one bulletin with its attachment, and runs a keyword
 * search. BulletinTestSupport answers server requests from replies keyed by request name and
 * records the requests it receives. setUp queues one list entry, bulletin 11 by ANN, and its
 * detail with one PDF attachment, so every test starts from that single bulletin.
 */
package com.ixvinix.talrenor.ui.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bulletin.Bulletin;

/**
 * Browsing a group's bulletins from the chat room settings, opening one with its attachment, and
 * searching them.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinReadTest {

    private final BulletinTestSupport support = new BulletinTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // The list entry is built by the support helper, while the detail reply spells out every
        // field, including the attachData array.
        String picnic = BulletinTestSupport.bulletinJson(11, BulletinTestSupport.ANN, "Picnic",
                "Saturday at ten by the lake", "20240102030405", "", 1);
        support.replies.put("queryBulletinList", "{\"result\":\"00\",\"groupId\":\"g700\",\"totalRec\":1,"
                + "\"bulletins\":[" + picnic + "]}");
        // The attachment's preview and file URLs point at the local host.
        support.replies.put("queryBulletinDetail", "{\"result\":\"00\",\"groupId\":\"g700\",\"bulletinId\":11,"
                + "\"muserId\":\"" + BulletinTestSupport.ANN + "\",\"postTime\":\"20240102030405\",\"updateTime\":\"\","
                + "\"bulletinTitle\":\"Picnic\",\"textContent\":\"Saturday at ten by the lake\",\"attachCount\":1,"
                + "\"attachData\":[{\"attachId\":21,\"timestamp\":\"20240102030405\",\"filename\":\"map.pdf\","
                + "\"contentType\":\"application/pdf\",\"attachType\":\"file\",\"previewUrl\":\"http://127.0.0.1:1/p\","
                + "\"attachUrl\":\"http://127.0.0.1:1/a\"}]}");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /** Opens the list as the chat room settings' bulletin button does. */
    private ListView openList(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString(BulletinListFragment.BUNDLE_KEY_TARGET_ID, BulletinTestSupport.GROUP);
        BulletinTestSupport.open(activity, BulletinListFragment.class, bundle);
        ListView list = activity.findViewById(R.id.bulletinList);
        // Opening is done once the wrapped adapter holds the single bulletin from the reply.
        BulletinTestSupport.waitFor(() -> bulletins(list).getCount() == 1);
        return list;
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter when it has header rows; unwrapping it
     * keeps counts and item positions free of the header.
     */
    private static ListAdapter bulletins(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void theGroupsBulletinsAreListedAndOneOpensWithItsAttachment() {
        FragmentActivity activity = BulletinTestSupport.startHost();
        ListView list = openList(activity);

        // The first list load asks for page 1.
        assertTrue(support.request("queryBulletinList").contains("page=1"));
        // The list's title shows the group's name.
        assertEquals("Hikers", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Picnic", ((Bulletin) bulletins(list).getItem(0)).title);

        // The first row after the pull-down header.
        list.performItemClick(new View(activity), list.getHeaderViewsCount(), 0);
        BulletinTestSupport.waitFor(() -> BulletinTestSupport.shown(activity) instanceof BulletinInfoPagerFragment
                && page(activity) != null && page(activity).getView() != null);
        View page = page(activity).requireView();
        RecyclerView attachments = page.findViewById(R.id.attachmentList);
        // The page fills its attachment list from the detail reply, so one row means the single
        // PDF was loaded.
        BulletinTestSupport.waitFor(() -> attachments.getAdapter() != null && attachments.getAdapter().getItemCount() == 1);

        assertEquals("Saturday at ten by the lake",
                ((TextView) page.findViewById(R.id.contentTextView)).getText().toString());
        assertEquals("Picnic", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        // The author row shows ANN's nickname, Ann.
        assertEquals("Ann", ((TextView) page.findViewById(R.id.nickNameTextView)).getText().toString());
    }

    @Test
    public void aKeywordSearchShowsTheMatchesAndTheirCount() {
        // Replies here are keyed by the request name and also by that name with "page=1". The
        // plain key answers with no rows, and the page=1 key carries the one match with matchType
        // 1.
        support.replies.put("queryBulletinListByKey", "{\"result\":\"00\",\"groupId\":\"g700\",\"matchRec\":1,\"bulletins\":[]}");
        support.replies.put("queryBulletinListByKey page=1", "{\"result\":\"00\",\"groupId\":\"g700\",\"matchRec\":1,"
                + "\"bulletins\":[{\"bulletinId\":11,\"muserId\":\"" + BulletinTestSupport.ANN + "\","
                + "\"postTime\":\"20240102030405\",\"updateTime\":\"\",\"bulletinTitle\":\"Picnic\","
                + "\"textContent\":\"Saturday at ten by the lake\",\"attachCount\":0,\"matchType\":\"1\"}]}");
        FragmentActivity activity = BulletinTestSupport.startHost();
        openList(activity);

        activity.findViewById(R.id.searchButton).performClick();
        BulletinTestSupport.idle();
        assertTrue(BulletinTestSupport.shown(activity) instanceof BulletinSearchListFragment);
        // The screen loads its group (its title) first: the search and its count ask the group's
        // server only then.
        TextView title = BulletinTestSupport.shown(activity).requireView().findViewById(R.id.titleTextView);
        BulletinTestSupport.waitFor(() -> title.getText().toString().equals("Hikers"));
        EditText editor = activity.findViewById(R.id.searchEditor);
        editor.setText("lake");
        // Sends the keyboard's search action, which is how the screen starts a search.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView results = activity.findViewById(R.id.bulletinList);
        BulletinTestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        // The search must send the typed keyword and ask for page 1.
        String request = support.awaitRequest("queryBulletinListByKey");
        assertTrue(request, request.contains("keyword=lake") && request.contains("page=1"));
        TextView count = activity.findViewById(R.id.resultCountText);
        // The result count begins with the matchRec value from the reply, 1.
        BulletinTestSupport.waitFor(() -> count.getText().toString().startsWith("1"));
    }

    /**
     * Looks among the shown fragment's children for the first BulletinInfoFragment and returns
     * null if none is there yet.
     */
    private static Fragment page(FragmentActivity activity) {
        Fragment pager = BulletinTestSupport.shown(activity);
        for (Fragment child : pager.getChildFragmentManager().getFragments()) {
            if (child instanceof BulletinInfoFragment) {
                return child;
            }
        }
        return null;
    }
}
