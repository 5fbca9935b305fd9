/*
 * Robolectric tests of sending a paid gift's card to a receiver who has no account. setUp builds
 * an order in SendGiftManager with no receiver id and stores the reply for the card-message
 * request. The first test drives SendGiftCardFragment through its direct-send button and checks
 * the text-message request, the success dialog and the greeting sent to the server. The second
 * calls SendGiftSmsAsyncTask directly with no receiver number.
 */
package com.ixvinix.talrenor.ui.gift;

import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.giftReturn;
import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask;
import com.ixvinix.talrenor.ui.gift.fragment.SendGiftCardFragment;
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sending the paid gift's card: to a receiver who is no member it goes out as a text message. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftCardTest {

    private final GiftTestSupport support = new GiftTestSupport();
    /**
     * Kept so tests can change the order's fields before sending and read back what the page wrote
     * into it, such as cardMessage.
     */
    private SendGiftObject order;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        order = new SendGiftObject();
        SendGiftManager manager = SendGiftManager.getInstance();
        manager.setSendGiftObject(order);
        manager.setContent("p1", "Cheese cake", "250", "http://127.0.0.1:1/p1.png", "");
        // A null receiver id is the case of a receiver without an account, which takes the
        // text-message path.
        manager.setReceiver(null, "Ann", "0911222333");
        manager.setLoginUserData("A100", "S100", "3", "", "me@example.com", null, null, null);
        manager.setOrder("SN1", "O1", "2025/12/31");
        // cardExpiredDate is also set directly on the order, in addition to the date passed to
        // setOrder.
        order.cardExpiredDate = "2025/12/31";
        support.replies.put("payment_writemsg.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>"));
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void theCardGoesToAReceiverWithoutAnAccountAsATextMessage() {
        support.replies.put("SMS", "<result><cause>0</cause></result>");
        // The text message request is encrypted under the device's and the login's keys.
        AppPreferences2.imei = "0123456789abcdef0123456789abcdef";
        // Global state: support.tearDown sets globalKey back to null, so later tests do not
        // inherit it.
        ServerUrls.globalKey = "0123456789abcdef";
        // Clears dialogs left from earlier work, so the wait below only matches a dialog this
        // click shows.
        ShadowAlertDialog.reset();
        SendGiftCardFragment card = support.open(SendGiftCardFragment.class, null);

        card.getBinding().directSendButton.performClick();

        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(support.context.getString(R.string.sendSMSOK), shadowOf(dialog).getMessage().toString());
        // Only checks that a "to=" field reached the local server, not its encrypted value.
        assertTrue(support.request("SMS").contains("to="));
        // The card's greeting goes to the order on the server too.
        waitFor(() -> support.request("payment_writemsg.do") != null);
        assertTrue(support.request("payment_writemsg.do").contains("O1"));
        // The greeting the page built is expected to hold the receiver's name.
        assertTrue(order.cardMessage.contains("Ann"));
    }

    @Test
    public void withoutTheReceiversNumberNoTextMessageIsSent() {
        order.receiverMsisdn = null;

        // Runs the task's work directly on the test thread and returns its state, so no waiting is
        // needed.
        SendGiftSmsAsyncTask.SmsState state = new SendGiftSmsAsyncTask()
                .asyncTask(false, support.context, true, true, order);

        assertTrue(state instanceof SendGiftSmsAsyncTask.SmsState.OnError);
        // request returns null when no request to that path was seen, so this proves the server
        // was never asked.
        assertNull(support.request("SMS"));
    }
}
