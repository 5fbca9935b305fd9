/*
 * Robolectric tests of the gift payment step, against the local server of `GiftTestSupport`, which
 * answers request paths from `replies` and records what was sent. `setUp` fills the
 * `SendGiftManager` singleton with an order that is already logged in, and by default lets
 * `payment_Send.do` succeed. `openAndPay` opens the pay page and presses next, which sends
 * `payment_Auth_New.do`. Depending on that reply, the flow sends `payment_Send.do` and stores the
 * order, opens the card payment page, or shows the result page with a message. Tests change or
 * remove single replies to take each branch, then check which requests were made and whether
 * `SendGift` stored order O1.
 */
package com.ixvinix.talrenor.ui.gift;

import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.giftReturn;
import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixvinix.talrenor.dbinfo.gift.SendGift;
import com.ixvinix.talrenor.ui.gift.component.CreditCardSDMPSession;
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayCompleteFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayFragment;
import com.ixvinix.talrenor.ui.gift.fragment.SDMPWebViewFragment;
import com.ixvinix.talrenor.ui.gift.fragment.SendGiftCardFragment;
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Paying for a gift after the login: the two payment requests and the card payment page. */
@RunWith(RobolectricTestRunner.class)
public class GiftPayTest {

    /**
     * The receiver and order block that a successful `payment_Auth_New.do` reply carries: order id
     * O1 and serial SN1 for receiver Ann.
     */
    private static final String ORDER = "<receiver name=\"Ann\"><content contentid=\"p1\" orderid=\"O1\""
            + " serial_no=\"SN1\" exchange_date=\"2025/12/31\"/></receiver>";

    private final GiftTestSupport support = new GiftTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        SendGiftManager manager = SendGiftManager.getInstance();
        manager.setSendGiftObject(new SendGiftObject());
        manager.setContent("p1", "Cheese cake", "250", "http://127.0.0.1:1/p1.png", "");
        manager.setReceiver("10000002", "Ann", "0911222333");
        // user type 3 pays by credit card
        manager.setLoginUserData("A100", "S100", "3", "", "me@example.com", null, null, null);
        // A successful send reply by default; tests that need a send failure remove it.
        support.replies.put("payment_Send.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>"));
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /** The message of the pay result page, once it is shown. */
    private String resultMessage() {
        // The result page is shown asynchronously, so it is polled before its message is read.
        waitFor(() -> support.shown() instanceof GiftPayCompleteFragment);
        GiftPayCompleteFragment result = (GiftPayCompleteFragment) support.shown();
        return ((TextView) result.requireView().findViewById(R.id.doneNotifyMessage)).getText().toString();
    }

    private GiftPayFragment openAndPay() {
        GiftPayFragment pay = support.open(GiftPayFragment.class, null);
        // The invoice name is set after the page opens and before next is pressed, so the payment
        // request can use it.
        SendGiftManager.getInstance().setInvoiceName("Ann Chen");
        pay.getPageBinding().payNextButton.performClick();
        return pay;
    }

    @Test
    public void aPaidOrderIsStoredAndTheGiftCardPageOpens() {
        support.replies.put("payment_Auth_New.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>" + ORDER));

        openAndPay();

        waitFor(() -> support.shown() instanceof SendGiftCardFragment);
        String request = support.request("payment_Auth_New.do");
        // The auth request carries the auth id, product id and price that `setUp` stored.
        assertTrue(request, request.contains("A100") && request.contains("p1") && request.contains("250"));
        // The send step uses the order id from the auth reply.
        assertTrue(support.request("payment_Send.do").contains("O1"));
        // The paid order is stored in `SendGift` keyed by its order id, with the receiver's name.
        HashMap<String, String> order = SendGift.getInstance().getSendGiftObject(support.context, "O1");
        assertEquals("Ann", order.get("RECEIVER_NAME"));
        // The serial number from the reply is copied into the singleton order.
        assertEquals("SN1", SendGiftManager.getInstance().getSendGiftObject().serialNo);
    }

    @Test
    public void aCardPaymentGoesThroughThePaymentPageAndALeftPageLeavesTheOrderUnpaid() {
        // Adding `credit_info` to a successful auth reply sends the flow to the card payment page
        // instead of straight to the send step.
        support.replies.put("payment_Auth_New.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>" + ORDER
                + "<credit_info><callerID>c</callerID><callerPwd>p</callerPwd><service_ID>s</service_ID>"
                + "<payerUID>u</payerUID><batchID>b1</batchID><credit_batch_url>http://127.0.0.1:1/pay</credit_batch_url>"
                + "<redirectUrl>http://127.0.0.1:1/ok</redirectUrl><redirectCancelUrl>http://127.0.0.1:1/cancel</redirectCancelUrl>"
                + "<redirectErrUrl>http://127.0.0.1:1/err</redirectErrUrl></credit_info>"));

        GiftPayFragment pay = openAndPay();

        waitFor(() -> support.shown() instanceof SDMPWebViewFragment);
        SDMPWebViewFragment page = (SDMPWebViewFragment) support.shown();
        // The page receives the session parsed from `credit_info` as a parcelable argument.
        CreditCardSDMPSession session = page.requireArguments().getParcelable("BUNDLE_KEY_SDMP_SESSION");
        assertEquals("http://127.0.0.1:1/pay", session.credit_batch_url);

        // The payment page answers that the payment was cancelled.
        page.doSDMPCancel("1", "cancelled");
        // Cancelling returns to the same pay fragment instance that `openAndPay` opened.
        waitFor(() -> support.shown() == pay);
        // A cancelled card payment never reaches the send step and stores no order.
        assertNull(support.request("payment_Send.do"));
        assertNull(SendGift.getInstance().getSendGiftObject(support.context, "O1"));
    }

    @Test
    public void aRefusedPaymentShowsTheServersReason() {
        support.replies.put("payment_Auth_New.do", giftReturn("<ret_code>-9</ret_code><ret_msg>card refused</ret_msg>"));

        openAndPay();

        // A non-zero ret_code shows the server's `ret_msg` on the result page.
        assertEquals("card refused", resultMessage());
        assertNotNull(support.request("payment_Auth_New.do"));
        assertNull(support.request("payment_Send.do"));
    }

    @Test
    public void aPaymentRequestWithoutAReplyShowsNoNetwork() {
        // With no `payment_Auth_New.do` reply set, the auth request gets no answer.
        openAndPay();

        // The literal English text is compared, so this test depends on the English string for no
        // network.
        assertEquals("No network", resultMessage());
        assertNull(support.request("payment_Send.do"));
    }

    @Test
    public void aPaymentSendWithoutAReplyShowsNoNetworkAndStoresNoOrder() {
        support.replies.put("payment_Auth_New.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>" + ORDER));
        // Removing the default send reply lets the auth succeed but leaves the send request
        // unanswered.
        support.replies.remove("payment_Send.do");

        openAndPay();

        assertEquals("No network", resultMessage());
        assertNotNull(support.request("payment_Send.do"));
        // The order is stored only after a successful send, so an unanswered send leaves nothing
        // stored.
        assertNull(SendGift.getInstance().getSendGiftObject(support.context, "O1"));
    }
}
