/*
 * Tests the transaction record screens against queued PayQueryList and PayQueryDetail replies. The
 * list fragment groups received transfers by the month of their time, with the newest month first.
 * A click on a row opens TransactionDetailFragment, which sends its own detail query. With no list
 * reply queued the first load fails, and the try-again button repeats the query.
 */
package com.ixvinix.talrenor.ui.soltarel;

import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionDetailFragment;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transaction record: received transfers by month, one transfer's detail, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    /**
     * A one-to-one envelope of 1000, received in March 2024.
     */
    private static final String ENVELOPE = "{\"transferId\":\"T1\",\"transferDisplay\":\"Best wishes\",\"transferType\":\"1\","
            + "\"transferSubType\":\"1\",\"transferDirection\":\"R\",\"transferStatus\":\"3\",\"screenDisplayStatus\":\"O\","
            + "\"totalAmount\":1000,\"receiveAmount\":1000,\"createUserId\":\"20000002\",\"createNickName\":\"Amy\","
            + "\"createTime\":\"20240301110000\",\"receiveTime\":\"20240301120000\",\"secondReceiveCode\":\"0000\"}";
    /**
     * A transfer of 2500, received in February 2024, so the two records fall into different
     * months.
     */
    private static final String TRANSFER = "{\"transferId\":\"T2\",\"transferDisplay\":\"rent\",\"transferType\":\"2\","
            + "\"transferSubType\":\"3\",\"transferDirection\":\"R\",\"transferStatus\":\"4\",\"screenDisplayStatus\":\"PS\","
            + "\"totalAmount\":2500,\"receiveAmount\":2500,\"createUserId\":\"20000003\",\"createNickName\":\"Ben\","
            + "\"createTime\":\"20240210090000\",\"receiveTime\":\"20240210100000\"}";

    private final PayTestSupport support = new PayTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void receivedTransfersAreListedByMonthAndOneOpensInDetail() {
        support.replies.put("PayQueryList", "{\"result\":\"00\",\"list\":[" + ENVELOPE + "," + TRANSFER + "]}");
        // The detail reply is ENVELOPE with a result field put in front. Dropping its opening
        // brace and prefixing the result keeps it valid JSON.
        support.replies.put("PayQueryDetail", "{\"result\":\"00\"," + ENVELOPE.substring(1));
        TransactionListFragment list = support.open(TransactionListFragment.class, null);

        // The list becomes visible only after the query returns.
        waitFor(() -> list.recordList.getVisibility() == View.VISIBLE);
        assertEquals(2, list.adapter.getGroupCount());
        // March comes first as the newest month, and February in group 1 holds the one transfer.
        assertEquals("2024/03", list.adapter.getGroup(0));
        assertEquals(1, list.adapter.getChildrenCount(1));
        String query = support.request("PayQueryList");
        // The list asks for received records of every type.
        assertTrue(query, query.contains("\"transferDirection\":\"R\"") && query.contains("\"transferType\":\"ALL\""));

        ExpandableListView records = list.recordList;
        // performItemClick takes a flat position, which is converted here from the packed position
        // of group 0's first child.
        int first = records.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        records.performItemClick(list.adapter.getChildView(0, 0, false, null, records), first, 0);

        // The detail screen shows its content only after its own query returns.
        waitFor(() -> support.shown() instanceof TransactionDetailFragment && support.shown().getView() != null
                && ((TransactionDetailFragment) support.shown()).contentLayout.getVisibility() == View.VISIBLE);
        TransactionDetailFragment detail = (TransactionDetailFragment) support.shown();
        // A record of type 1 and subtype 1 is labelled as a one-to-one red envelope. Its amount of
        // 1000 is shown grouped as "1,000".
        assertEquals(detail.getString(R.string.P2pRedEnvelope), detail.typeText.getText().toString());
        assertTrue(detail.amountText.getText().toString().contains("1,000"));
        assertTrue(support.request("PayQueryDetail").contains("\"transferId\":\"T1\""));
    }

    @Test
    public void aListThatCannotBeLoadedOffersToTryAgain() {
        TransactionListFragment list = support.open(TransactionListFragment.class, null);

        // No list reply is queued, so the first load fails and offers to try again.
        waitFor(() -> list.tryAgainLayout.getVisibility() == View.VISIBLE);
        // This reply is queued only after the failure, so the retry gets it.
        support.replies.put("PayQueryList", "{\"result\":\"00\",\"list\":[]}");
        list.tryAgainButton.performClick();
        // The retry gets an empty list, which shows the no-records text.
        waitFor(() -> list.noRecordsTextView.getVisibility() == View.VISIBLE);
    }
}
