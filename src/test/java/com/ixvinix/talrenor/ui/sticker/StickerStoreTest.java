/*
 * Runs the sticker store screens in a host activity from StickerTestSupport and acts on their
 * views. Each screen is opened through CommonUtils2 the way the app opens it. The support answers
 * each server request by name with the body given to reply() and keeps every sent request in
 * requests, so a test can check both the screen and what reached the server. setUp queues the
 * answers that all tests share. Screens are committed asynchronously, so checks either run the
 * main looper through shown() or poll with waitFor until views are bound.
 */
package com.ixvinix.talrenor.ui.sticker;

import static com.ixvinix.talrenor.ui.sticker.StickerTestSupport.startHost;
import static com.ixvinix.talrenor.ui.sticker.StickerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPromoteFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPurchaseHistoryFragment;
import com.ixvinix.talrenor.utils.parser.ResourceParser;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.sticker.history.StickerReorderCallback;
import app.util.CommonUtils2;
import files.FileUtils;
import sticker.StickerContent;
import sticker.StickerInfo;
import sticker.StickerSet;

/** The sticker store's screens, opened as the app opens them, used as a user uses them. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

    private final StickerTestSupport support = new StickerTestSupport();
    private MessagePlusLegacyDaoHelper dao;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        dao = MessagePlusLegacyDaoHelper.getInstance(support.context);
        // the server sends no newer description of a set
        support.reply("DownloadResourceSetInfo", "{\"cause\":\"619\"}");
        // The purchase record upload is answered with cause 00 and an order id. The download test
        // waits for that upload to be marked as sent.
        support.reply("UploadTransactionRecord", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><UploadTransactionRecord>"
                + "<OrderID>order-77</OrderID><Message><Cause>00</Cause><Text></Text></Message></UploadTransactionRecord>");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    private static Fragment shown(FragmentActivity host) {
        // The screens are committed asynchronously, as the app commits them.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns whatever fragment now sits in the fragment area, after the pending commits have
        // run.
        return host.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /**
     * Finds the first visible fragment of the given class among all the manager's fragments, or
     * returns null. Hidden fragments are skipped, so a screen left under another one is not taken
     * for the one shown.
     */
    private static Fragment visible(FragmentActivity host, Class<?> screen) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Reads a row's text by view id. The row must already be bound, because
     * findViewHolderForAdapterPosition returns null otherwise; that is why the waits check the
     * holders first.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aFreeSetOfTheStoreIsDownloadedFromItsPageAndItsRecordSent() throws Exception {
        // A set with no expiry date, which the store offers as free.
        support.storeSet("s1", "Happy Cat", "0", "0");
        // Category Hot lists s1, which puts s1 on the store list.
        support.categories("c1", "Hot", "s1");
        FragmentActivity host = startHost();
        Bundle args = new Bundle();
        args.putBoolean("support_back_to_previous", true);
        // as the more page's sticker cell opens the store
        CommonUtils2.replaceFragmentByClass(host.getSupportFragmentManager(), StickerDownloadListFragment.class, R.id.fragmentArea, args);

        StickerDownloadListFragment store = (StickerDownloadListFragment) shown(host);
        // The store loads its list asynchronously. Waiting for one item and its bound holder lets
        // rowText read the row.
        waitFor(() -> store.stickerAdapter != null && store.stickerAdapter.getItemCount() == 1
                && store.binding.rvStickerList.findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = store.binding.rvStickerList;
        assertEquals("Happy Cat", rowText(list, 0, R.id.set_name));
        // The category's description of the set stands in place of its price.
        assertEquals("s1 set", rowText(list, 0, R.id.set_price));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> {
            StickerDownloadFragment page = (StickerDownloadFragment) visible(host, StickerDownloadFragment.class);
            // The page is ready once its loading view is gone.
            return page != null && page.binding != null && page.binding.waitForLoading.getVisibility() == View.GONE;
        });
        StickerDownloadFragment page = (StickerDownloadFragment) visible(host, StickerDownloadFragment.class);
        // A free set that is not yet downloaded offers the download.
        assertTrue(page.binding.btnDownload.isEnabled());
        assertEquals(support.context.getString(R.string.stickerSetDownloadable), page.binding.btnDownload.getText().toString());

        page.binding.btnDownload.performClick();
        // The download runs asynchronously, and its end is seen as the completed status in the
        // DAO.
        waitFor(() -> "CONTENT_STATUS_COMPLETED".equals(dao.getStickerDataDownloadStatus("sticker", "s1")));
        // the content's archive is unpacked and its pictures are marked in place
        assertTrue(new File(FileUtils.getStickerDir(support.context), "s1a_1.png").exists());
        // s1a, the set's content, is recorded as downloaded.
        assertTrue(dao.loadAllDownloadedContentBySet("s1", "100").contains("s1a"));
        // the set is now on the user's list, and its (free) purchase record reached the server
        dao.clearStickerSetDataListCache();
        // The cache was cleared just before, so this list is read fresh and starts with s1.
        assertEquals("s1", dao.loadContentMetalist("OnlySticker", "test").get(0).set);
        // The free set's purchase record is uploaded and marked as sent, and the upload request
        // names the set.
        waitFor(() -> dao.isStickerTransactionSyncToServer(support.context, "s1"));
        assertTrue(support.requests.stream().anyMatch(r -> r.startsWith("UploadTransactionRecord ") && r.contains("setid=s1")));
        // back on the store, the set shows as downloaded
        waitFor(() -> visible(host, StickerDownloadListFragment.class) != null);
    }

    @Test
    public void theUsersSetsAreReorderedAndRemovedOnTheManager() throws Exception {
        support.storeSet("s1", "Happy Cat", "0", "0");
        support.storeSet("s2", "Sad Dog", "0", "0");
        // s2 was downloaded last, so it is at the top of the user's list
        dao.addContentMeta(support.context, "s1", "s1a", "N", "", "CONTENT_STATUS_COMPLETED", 100, "sticker", "100");
        // Adding s1 and then s2 leaves s2 at the top.
        dao.addContentMeta(support.context, "s2", "s2a", "N", "", "CONTENT_STATUS_COMPLETED", 100, "sticker", "100");
        FragmentActivity host = startHost();
        // as the sticker settings' "manage" row opens it
        CommonUtils2.replaceFragmentByClass(host.getSupportFragmentManager(), StickerManagerFragment.class, R.id.fragmentArea, null);
        StickerManagerFragment manager = (StickerManagerFragment) shown(host);
        // Both rows must be bound before they are dragged or read.
        waitFor(() -> manager.adapter != null && manager.adapter.getItemCount() == 2
                && manager.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Sad Dog", rowText(manager.recyclerView, 0, R.id.set_name));
        // the handle the user drags a row by has a picture to touch
        assertTrue(manager.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.move_handle).getWidth() > 0);

        // the user drags the top row below the other one, then leaves the screen by its back button
        new StickerReorderCallback(manager).onMove(manager.recyclerView,
                manager.recyclerView.findViewHolderForAdapterPosition(0), manager.recyclerView.findViewHolderForAdapterPosition(1));
        // Every image button in the toolbar is clicked to take the screen back. The saved order is
        // read only after the manager is gone.
        Toolbar toolbar = manager.requireView().findViewById(R.id.title_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        waitFor(() -> !manager.isAdded());
        ArrayList<StickerSet> order = dao.loadContentMetalist("OnlySticker", "test");
        // The drag swapped the two sets, so s1 now leads.
        assertEquals("s1", order.get(0).set);
        assertEquals("s2", order.get(1).set);

        // back on the manager, the user removes Sad Dog
        CommonUtils2.replaceFragmentByClass(host.getSupportFragmentManager(), StickerManagerFragment.class, R.id.fragmentArea, null);
        StickerManagerFragment again = (StickerManagerFragment) shown(host);
        waitFor(() -> again.adapter != null && again.adapter.getItemCount() == 2
                && again.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // Reopened, the manager shows the saved order, so Sad Dog is the second row.
        assertEquals("Sad Dog", rowText(again.recyclerView, 1, R.id.set_name));
        again.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        // The delete button asks for confirmation in an AlertDialog, which is the latest dialog
        // shown.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.adapter.getItemCount() == 1);
        // Removing the set clears its download status to null and leaves one set on the user's
        // list.
        assertEquals(null, dao.getStickerDataDownloadStatus("sticker", "s2"));
        dao.clearStickerSetDataListCache();
        assertEquals(1, dao.loadContentMetalist("OnlySticker", "test").size());
    }

    @Test
    public void thePurchaseHistoryShowsTheServersRecords() throws Exception {
        // Price "30" makes a charged set, so only the server's record can make it count as bought.
        support.storeSet("s3", "Lucky Frog", "30", "0");
        // The log holds one record for s3 with an amount of 30.0.
        support.reply("GetTransactionLog", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetTransactionLog><Message><Cause>0</Cause>"
                + "<Text></Text></Message><TotalRecords>1</TotalRecords><Record><OrderID>order-9</OrderID>"
                + "<TransactionTime>1700000000000</TransactionTime><SetID>s3</SetID><Amount>30.0</Amount>"
                + "<ProductID>pid.s3</ProductID><AndroidToken>tok</AndroidToken><AndroidSingature>sig</AndroidSingature>"
                + "<SetName>Lucky Frog</SetName></Record></GetTransactionLog>");
        FragmentActivity host = startHost();
        // as the sticker settings' "records" row opens it; the refresh button asks the server
        CommonUtils2.replaceFragmentByClass(host.getSupportFragmentManager(), StickerPurchaseHistoryFragment.class, R.id.fragmentArea, null);
        StickerPurchaseHistoryFragment history = (StickerPurchaseHistoryFragment) shown(host);
        // The refresh click sends GetTransactionLog, and the list is read once its one row is
        // bound.
        history.refreshButton.performClick();
        waitFor(() -> history.historyList.getAdapter() != null && history.historyList.getAdapter().getItemCount() == 1
                && history.historyList.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Lucky Frog", rowText(history.historyList, 0, R.id.stickerSetName));
        // With a row present, the empty view is hidden.
        assertEquals(View.GONE, history.emptyView.getVisibility());
        // the record is kept as sent, so the charged set counts as bought
        StickerSet set = dao.loadStickerlist(support.context, "s3").get(0);
        // The record fetched from the server is now stored, so this check marks the set as bought.
        dao.checkPurchaseHistoryByOneStickerSet(support.context, set);
        assertTrue(set.isUpdated);
        assertTrue(dao.isStickerTransactionSyncToServer(support.context, "s3"));
    }

    @Test
    public void aSetIsRecommendedFromItsPage() throws Exception {
        support.storeSet("s1", "Happy Cat", "0", "0");
        FragmentActivity host = startHost();
        Bundle args = new Bundle();
        args.putString(StickerDownloadFragment.KEY_STICKER_SET_ID, "s1");
        // as a purchase history row opens a set's page
        CommonUtils2.showFragment(host.getSupportFragmentManager(), new StickerDownloadFragment(), R.id.fragmentArea, args);
        // The page is found with visible(), and it counts as ready once its recommend button is
        // enabled.
        waitFor(() -> {
            StickerDownloadFragment page = (StickerDownloadFragment) visible(host, StickerDownloadFragment.class);
            return page != null && page.binding != null && page.binding.btnRecommand.isEnabled();
        });
        ((StickerDownloadFragment) visible(host, StickerDownloadFragment.class)).binding.btnRecommand.performClick();
        waitFor(() -> visible(host, StickerPromoteFragment.class) != null);
        StickerPromoteFragment promote = (StickerPromoteFragment) visible(host, StickerPromoteFragment.class);
        // The promote screen receives the page's set and stays open.
        assertEquals("s1", promote.stickerSet.set);
        assertFalse(promote.isRemoving());
    }

    @Test
    public void aSetOfTwoContentsSyncedAgainKeepsOneRowPerPicture() {
        // One set with two contents, s1a and s1b, each holding one picture.
        StickerInfo info = new StickerInfo();
        info.set = "s1";
        info.orders = "s1a,s1b";
        for (String id : new String[] {"s1a", "s1b"}) {
            StickerContent content = new StickerContent();
            content.contentId = id;
            // Each content points to its own archive through the support's secure address.
            content.url = support.secureUrl(id + ".zip");
            content.content = id + "_1.png";
            content.duration = "100";
            content.contentText = "(" + id + ")";
            info.cache.put(id, content);
        }
        // as a download of the set and a later resource update each sync its contents
        ResourceParser.syncStickerContent(support.context, "s1", info, 100L);
        // The second sync of the same contents must not add rows: two pictures still give two
        // rows.
        ResourceParser.syncStickerContent(support.context, "s1", info, 100L);
        assertEquals(2, dao.loadStickerSetAllData("s1").size());
    }
}
