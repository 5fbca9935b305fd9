package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import static com.ixvinix.talrenor.ui.sticker.StickerTestSupport.startHost;
import static com.ixvinix.talrenor.ui.sticker.StickerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.ui.sticker.StickerTestSupport;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.sticker.standin.PlayBillingStandIn;
import app.util.CommonUtils2;
import sticker.StickerSet;

/**
 * Sticker purchase records: kept by StickerTransactionProvider when a set is bought, sent by
 * StickerTransactionUploadService, and never made for a charged set the store left unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPurchaseRecordsTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own servers, replies
     * and request list.
     */
    private final StickerTestSupport support = new StickerTestSupport();
    private MessagePlusLegacyDaoHelper dao;

    @Before
    public void setUp() throws Exception {
        // support.setUp runs first, so the helper fetched below is the one opened after release.
        support.setUp();
        dao = MessagePlusLegacyDaoHelper.getInstance(support.context);
        // Set-info lookups by command name get this cause. The upload reply carries order-free,
        // which a free record later takes as its order id.
        support.reply("DownloadResourceSetInfo", "{\"cause\":\"619\"}");
        support.reply("UploadTransactionRecord", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><UploadTransactionRecord>"
                + "<OrderID>order-free</OrderID><Message><Cause>00</Cause><Text></Text></Message></UploadTransactionRecord>");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Builds a history row that holds the order id in androidPid and pid.<set> in description. A
     * null order id is used for the free set.
     */
    private static StickerSet record(String set, float price, String orderId) {
        StickerSet record = new StickerSet();
        record.set = set;
        record.name = "Set " + set;
        record.price = price;
        record.androidPid = orderId;
        record.description = "pid." + set;
        record.lastUpdated = 1700000000000L;
        return record;
    }

    @Test
    public void theServiceSendsTheRecordsNotSentYet() {
        ArrayList<StickerSet> records = new ArrayList<>();
        records.add(record("s5", 30f, "order-5"));
        records.add(record("s6", 0f, null));
        // With flags false, true, both rows stay unsynced, as the count of 2 shows. The next test
        // passes true first and expects no upload.
        assertTrue(dao.bulkInsertStickerTransactionHistory(support.context, records, false, true));
        assertEquals(2, dao.getStickerTransactionNotSyncToServerList(support.context).size());

        // onHandleWork is called directly on the test thread, so its uploads have finished by the
        // time the asserts run.
        StickerTransactionUploadService service = Robolectric.buildService(StickerTransactionUploadService.class).create().get();
        Intent work = new Intent(StickerTransactionUploadService.ACTION_UPLOAD_TRANSACTION_CHECK_ALL);
        // The session and user extras match the values setUp stores in preferences.
        work.putExtra("session_id", "session-1");
        work.putExtra("mplus_uid", "10000001");
        work.putExtra("msisdn", "886912345678");
        service.onHandleWork(work);

        assertTrue(dao.getStickerTransactionNotSyncToServerList(support.context).isEmpty());
        assertTrue(dao.isStickerTransactionSyncToServer(support.context, "s5"));
        // Matches the decoded body text the handler logged; amount=30.0 is the float price 30f as
        // text.
        assertTrue(support.requests.stream().anyMatch(r -> r.startsWith("UploadTransactionRecord ")
                && r.contains("setid=s5") && r.contains("orderid=order-5") && r.contains("amount=30.0")));
        // the free set's order id is the one the server gave
        StickerSet free = dao.getPurchasedSitckerSetList(support.context).stream().filter(s -> "s6".equals(s.set)).findFirst().get();
        assertEquals("order-free", free.androidPid);
    }

    @Test
    public void anItemAlreadySentIsNotSentAgain() {
        ArrayList<StickerSet> records = new ArrayList<>();
        records.add(record("s7", 30f, "order-7"));
        dao.bulkInsertStickerTransactionHistory(support.context, records, true, true);

        StickerTransactionUploadService service = Robolectric.buildService(StickerTransactionUploadService.class).create().get();
        // Names only s7, which was stored as already synced, so no UploadTransactionRecord request
        // may reach the server.
        Intent work = new Intent(StickerTransactionUploadService.ACTION_UPLOAD_TRANSACTION_UPLOAD_ITEM);
        work.putExtra("setid", "s7");
        work.putExtra("session_id", "session-1");
        work.putExtra("mplus_uid", "10000001");
        service.onHandleWork(work);

        assertFalse(support.requests.stream().anyMatch(r -> r.startsWith("UploadTransactionRecord ")));
    }

    private StickerDownloadFragment openSetPage(FragmentActivity host, String set) {
        Bundle args = new Bundle();
        args.putString(StickerDownloadFragment.KEY_STICKER_SET_ID, set);
        CommonUtils2.showFragment(host.getSupportFragmentManager(), new StickerDownloadFragment(), R.id.fragmentArea, args);
        // Waits until the container shows this fragment type, its binding exists and the loading
        // indicator is gone. The fragment is then looked up again from the manager.
        waitFor(() -> {
            Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
            return shown instanceof StickerDownloadFragment && ((StickerDownloadFragment) shown).binding != null
                    && ((StickerDownloadFragment) shown).binding.waitForLoading.getVisibility() == View.GONE;
        });
        return (StickerDownloadFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    @Test
    public void aChargedSetTheStoreLeavesUnpaidIsNotDownloaded() throws Exception {
        support.storeSet("s8", "Gold Fish", "30", "0");
        FragmentActivity host = startHost();
        StickerDownloadFragment page = openSetPage(host, "s8");
        // The button shows the price with the currency prefix, e.g. 30 becomes NT$30.
        assertEquals("NT$30", page.binding.btnDownload.getText().toString());

        page.binding.btnDownload.performClick();
        // The refusal is the latest dialog. After it, there is no purchase row and no download
        // status, and the buttons stay visible.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(support.context.getString(R.string.stickerSetCantDownload),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertTrue(dao.getPurchasedSitckerSetList(support.context).isEmpty());
        assertEquals(null, dao.getStickerDataDownloadStatus("sticker", "s8"));
        assertEquals(View.VISIBLE, page.binding.buttonContainer.getVisibility());
    }

    @Test
    public void aChargedSetTheStoreChargedForIsRecordedSentAndDownloaded() throws Exception {
        support.storeSet("s9", "Blue Bird", "30", "0");
        // Marks product pid.s9 as paid, with order GPA.1 and token token-9.
        PlayBillingStandIn.setPaid("pid.s9", new PlayBillingStandIn.Purchase("GPA.1", "pid.s9", "token-9", "sig-9", 1700000000000L));
        FragmentActivity host = startHost();
        StickerDownloadFragment page = openSetPage(host, "s9");

        page.binding.btnDownload.performClick();
        // The download runs in the background; waitFor idles the main looper until the DAO status
        // reads CONTENT_STATUS_COMPLETED.
        waitFor(() -> "CONTENT_STATUS_COMPLETED".equals(dao.getStickerDataDownloadStatus("sticker", "s9")));
        StickerSet bought = dao.getPurchasedSitckerSetList(support.context).get(0);
        assertEquals("s9", bought.set);
        // The purchase's order id is kept in androidPid and its token in iconUrl.
        assertEquals("GPA.1", bought.androidPid);
        assertEquals("token-9", bought.iconUrl);
        // The upload is awaited separately, since its sync flag may be set after the download
        // completes.
        waitFor(() -> dao.isStickerTransactionSyncToServer(support.context, "s9"));
        assertTrue(support.requests.stream().anyMatch(r -> r.startsWith("UploadTransactionRecord ")
                && r.contains("setid=s9") && r.contains("orderid=GPA.1") && r.contains("androidtoken=token-9")));
    }
}
