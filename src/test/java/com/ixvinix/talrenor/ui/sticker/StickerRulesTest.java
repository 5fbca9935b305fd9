/*
 * Checks the rules behind the sticker store: StickerDownloadFragment.isDownloadButtonEnable,
 * StickerSet's expiry date, and MessagePlusLegacyDaoHelper's set order and purchase records. The
 * tests work on the context that StickerTestSupport sets up. Sets stored with storeSet are read
 * back through the DAO, so each assertion sees what the DAO keeps rather than the object that was
 * written. The last test parses a server transaction log with ResultUtils and checks how several
 * records of one set are merged.
 */
package com.ixvinix.talrenor.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sticker.StickerSet;
import transactionlog.ResultUtils;

/** The rules the sticker store rests on: when a set expires, how the user's sets are ordered, and the states of a purchase record. */
@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {

    private final StickerTestSupport support = new StickerTestSupport();
    private MessagePlusLegacyDaoHelper dao;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // The DAO instance comes from the support's context.
        dao = MessagePlusLegacyDaoHelper.getInstance(support.context);
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Returns a date the given number of days from now. A negative count gives a past date, used
     * here for an expiry that has already passed.
     */
    private static Date daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    @Test
    public void aSetExpiresOnTheServersDateOrSomeDaysAfterItsDownload() throws Exception {
        // the server's date, in milliseconds; "0" means it never expires
        support.storeSet("e1", "Dated", "0", String.valueOf(daysFromNow(-2).getTime()));
        support.storeSet("e2", "Forever", "0", "0");
        // Both sets are read back through the DAO, so the expiry seen is the stored one.
        StickerSet dated = dao.loadStickerlist(support.context, "e1").get(0);
        StickerSet forever = dao.loadStickerlist(support.context, "e2").get(0);
        // Two days past its server date and with no purchase marked, the set cannot be downloaded.
        assertFalse(StickerDownloadFragment.isDownloadButtonEnable(dated));
        // A server date of "0" leaves the set with no expiry date at all.
        assertNull(forever.getExpireDate());
        assertTrue(StickerDownloadFragment.isDownloadButtonEnable(forever));

        // days after the download: March 1 plus 30 days is March 31
        StickerSet byDays = new StickerSet();
        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 1);
        // expiryDate is the day that expireDays counts from.
        byDays.expiryDate = march.getTime();
        byDays.expireDays = 30;
        Calendar end = Calendar.getInstance();
        end.setTime(byDays.getExpireDate());
        assertEquals(31, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, end.get(Calendar.MONTH));
        // no days, no expiry
        byDays.expireDays = 0;
        assertNull(byDays.getExpireDate());

        // an expired set stays downloadable once bought, and a hidden one only when the server allows it
        dated.isCharge = "Y";
        // Only the combination of charge "Y" and isUpdated keeps the expired set downloadable.
        dated.isUpdated = true;
        assertTrue(StickerDownloadFragment.isDownloadButtonEnable(dated));
        // Clearing isUpdated takes the purchase away again, so the hide flags decide from here on.
        dated.isUpdated = false;
        dated.isHide = true;
        assertFalse(StickerDownloadFragment.isDownloadButtonEnable(dated));
        dated.isDownloadableByHide = true;
        assertTrue(StickerDownloadFragment.isDownloadButtonEnable(dated));
        // a downloaded set is never offered again
        forever.status = "CONTENT_STATUS_COMPLETED";
        assertFalse(StickerDownloadFragment.isDownloadButtonEnable(forever));
    }

    @Test
    public void aNewSetGoesToTheTopAndTheOrderCloseUpAfterARemoval() throws Exception {
        // Each set gets one completed content, added in the order o1, o2, o3.
        for (String set : new String[]{"o1", "o2", "o3"}) {
            support.storeSet(set, set, "0", "0");
            dao.addContentMeta(support.context, set, set + "a", "N", "", "CONTENT_STATUS_COMPLETED", 100, "sticker", "100");
        }
        ArrayList<StickerSet> order = dao.loadContentMetalist("OnlySticker", "test");
        // The list comes newest first: o3 at the top, o1 at the bottom.
        assertEquals("o3", order.get(0).set);
        assertEquals("o1", order.get(2).set);

        // a stored set keeps its place when it is stored again
        dao.addContentMeta(support.context, "o1", "o1a", "N", "", "CONTENT_STATUS_COMPLETED", 100, "sticker", "100");
        // Storing o1 again does not move it to the top.
        assertEquals("o1", dao.loadContentMetalist("OnlySticker", "test").get(2).set);

        // o2 is removed: the others are numbered again from the top, 1 and 0
        dao.deleteStickerDataTable(support.context, "STICKER_DATA", new String[]{"STICKER_SET"}, new String[]{"o2"}, "o2");
        // After o2's data rows are deleted, its tab order is set to "-3" and sortTabOrder
        // renumbers the rest. The list read next holds only o1 and o3.
        dao.updateStickerTabOrderIntoResourceXmls("o2", "-3");
        dao.sortTabOrder(support.context);
        order = dao.loadContentMetalist("OnlySticker", "test");
        assertEquals(2, order.size());
        assertEquals(1, order.get(0).combineTaborder);
        assertEquals(0, order.get(1).combineTaborder);

        // a set the server takes off sale stays with its owner, marked unavailable (-4)
        dao.stickerSetOffShelf(support.context, "o3");
        assertEquals(-4, dao.loadStickerlist(support.context, "o3").get(0).combineTaborder);
    }

    @Test
    public void aPurchaseRecordIsKeptOncePerSetAndMarkedWhenSent() {
        StickerSet first = new StickerSet();
        first.set = "p1";
        first.price = 30f;
        // The same record list is inserted twice, the second time with a new order id.
        first.androidPid = "old-order";
        ArrayList<StickerSet> records = new ArrayList<>();
        records.add(first);
        dao.bulkInsertStickerTransactionHistory(support.context, records, false, true);
        first.androidPid = "new-order";
        dao.bulkInsertStickerTransactionHistory(support.context, records, false, true);

        ArrayList<StickerSet> kept = dao.getPurchasedSitckerSetList(support.context);
        // The second insert for p1 replaces the first instead of adding a row, so one record
        // remains and it has the newer order id.
        assertEquals(1, kept.size());
        assertEquals("new-order", kept.get(0).androidPid);
        // A freshly inserted record counts as not yet sent.
        assertFalse(dao.isStickerTransactionSyncToServer(support.context, "p1"));

        // Marking returns true when the set has a record, and afterwards the set is off the
        // not-sent list.
        assertTrue(dao.updateStickerTransactionHistoryAsSyncToServer(support.context, "p1", null, "", false));
        assertTrue(dao.isStickerTransactionSyncToServer(support.context, "p1"));
        assertTrue(dao.getStickerTransactionNotSyncToServerList(support.context).isEmpty());
        // a set with no record cannot be marked
        assertFalse(dao.updateStickerTransactionHistoryAsSyncToServer(support.context, "p2", null, "", false));

        StickerSet set = new StickerSet();
        set.set = "p1";
        // A stored purchase marks the set both as bought (isUpdated) and as locked.
        dao.checkPurchaseHistoryByOneStickerSet(support.context, set);
        assertTrue(set.isUpdated);
        assertTrue(set.isLocked);

        dao.clearTransactionHistoryTable(support.context, true);
        // The same object is checked again after the history is cleared. isUpdated turning false
        // shows that the check resets the flag, not only sets it.
        dao.checkPurchaseHistoryByOneStickerSet(support.context, set);
        assertFalse(set.isUpdated);
    }

    @Test
    public void theServersHistoryKeepsTheNewestRecordOfEachSet() throws Exception {
        // Set 4 has two records, at times 100 and 200. Set 5 has one record with an amount of 0.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetTransactionLog><Message><Cause>0</Cause><Text></Text></Message>"
                + "<Record><OrderID>a</OrderID><TransactionTime>100</TransactionTime><SetID>4</SetID><Amount>20.0</Amount><SetName>Old</SetName></Record>"
                + "<Record><OrderID>b</OrderID><TransactionTime>200</TransactionTime><SetID>4</SetID><Amount>20.0</Amount><SetName>New</SetName></Record>"
                + "<Record><OrderID>c</OrderID><TransactionTime>50</TransactionTime><SetID>5</SetID><Amount>0</Amount><SetName>Free</SetName></Record>"
                + "</GetTransactionLog>";
        ArrayList<StickerSet> records = new ArrayList<>();
        // The parse returns the log's cause, 0, and fills records.
        assertEquals(0, ResultUtils.parseTransactionLog(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), records));
        // The three records of two sets are merged into one record per set.
        assertEquals(2, records.size());
        StickerSet four = records.stream().filter(r -> "4".equals(r.set)).findFirst().get();
        // For set 4 the record at time 200, order b, wins over the record at time 100.
        assertEquals("b", four.androidPid);
        assertEquals(200L, four.lastUpdated);
        // A nonzero amount marks a set as charged and bought; set 5's amount of 0 gives "N".
        assertEquals("Y", four.isCharge);
        assertTrue(four.isUpdated);
        StickerSet five = records.stream().filter(r -> "5".equals(r.set)).findFirst().get();
        assertEquals("N", five.isCharge);
    }
}
