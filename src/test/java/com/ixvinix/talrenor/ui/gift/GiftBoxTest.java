/*
 * Robolectric test of the gift box flow, run against the local server that `GiftTestSupport`
 * provides, which answers requests from its `replies` map and records each request by path. The
 * list fragment queries `qry_gift.do`, fills an adapter from the XML reply, and a tap on a row
 * opens that gift's detail page. From there the barcode button opens a page showing the serial
 * number and a barcode image. Each step is asynchronous, so the test polls the fragment shown with
 * `waitFor` before asserting.
 */
package com.ixvinix.talrenor.ui.gift;

import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxListFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftCodeFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gift box: the gifts received, one gift's page, and its code shown for redeeming at the store. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {

    /**
     * A new support instance per test; `setUp` and `tearDown` must run in that order around each
     * test.
     */
    private final GiftTestSupport support = new GiftTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // One unused gift, so the list adapter should hold exactly one row; its name, message,
        // serial number and store are what the later assertions check.
        support.replies.put("qry_gift.do", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><giftList>"
                + "<ret_code>0</ret_code><ret_msg>ok</ret_msg><gift><userA>0911000111</userA>"
                + "<content_id>p1</content_id><content_name>Cheese cake</content_name><serial_no>SN9</serial_no>"
                + "<end_date>2025/12/31</end_date><push_date>20240101120000</push_date><store>Bakery</store>"
                + "<memo>Keep cold</memo><send_msg>Enjoy</send_msg><used>N</used>"
                + "<pic_url_large>http://127.0.0.1:1/p1.png</pic_url_large></gift></giftList>");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void aReceivedGiftOpensAndItsCodeIsShownForRedeeming() {
        GiftBoxListFragment box = support.open(GiftBoxListFragment.class, null);

        // The adapter exists only after the reply is parsed, so both the null check and the count
        // are polled.
        waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() == 1);
        // The gift query is made for the phone number 0912345678.
        assertTrue(support.request("qry_gift.do").contains("msisdn=0912345678"));
        ListView list = box.getViewBinding().listView;
        // The row is built directly from the adapter with no recycled view, which avoids depending
        // on the list having been laid out.
        View row = box.getAdapter().getView(0, null, list);
        assertEquals("Cheese cake", ((TextView) row.findViewById(R.id.giftInfoText)).getText().toString());
        assertEquals("Enjoy", ((TextView) row.findViewById(R.id.giftcardMsgText)).getText().toString());

        // The item click, not a button, is what opens the gift page.
        list.performItemClick(row, 0, 0);
        waitFor(() -> support.shown() instanceof GiftBoxFragment);
        GiftBoxFragment gift = (GiftBoxFragment) support.shown();
        assertEquals("SN9", gift.getBinding().serialNoTextView.getText().toString());
        // The store name from the reply is shown as the page's message title.
        assertEquals("Bakery", gift.getBinding().messageTitleTextView.getText().toString());

        gift.getBinding().barcodeButton.performClick();
        waitFor(() -> support.shown() instanceof GiftCodeFragment);
        GiftCodeFragment code = (GiftCodeFragment) support.shown();
        assertEquals("SN9", code.getBinding().barcodeTextView.getText().toString());
        // The barcode bitmap appears after the text, so its drawable is polled before it is
        // checked.
        waitFor(() -> code.getBinding().barcodeImageView.getDrawable() != null);
        assertNotNull(code.getBinding().barcodeImageView.getDrawable());
    }
}
