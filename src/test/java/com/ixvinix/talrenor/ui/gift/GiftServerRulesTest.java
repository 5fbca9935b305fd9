/*
 * Plain tests of the gift server's message formats, without screens or a server.
 * `GiftProductionsApi` is built from stored update-time strings and turns them into the XML
 * request held under the key "req". `GiftReturnParser` turns a reply's bytes into a flat `Bundle`
 * and gives null when the reply has no return code or is not XML; the number passed to its
 * constructor selects the parsing mode, and modes 0, 1 and 2 are used here.
 */
package com.ixvinix.talrenor.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.ixvinix.talrenor.ui.gift.component.CreditCardSDMPSession;
import com.ixvinix.talrenor.ui.gift.giftapi.GiftProductionsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import gift.update.GiftReturnParser;

/** The gift server's request and reply formats that the shop's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GiftServerRulesTest {

    @Test
    public void theProductListRequestSendsOnlyTheStoredTimesOfWhatIsKnown() {
        // Stored update times are "name％％time"; an entry without a time asks for everything of it.
        GiftProductionsApi api = new GiftProductionsApi(new String[] {
                "TW", "promoList_last_update％％20240101", null, "c1％％20240102", "c2"});

        // Traced: "TW" becomes `lang`; the `promoList_last_update` entry becomes its own element;
        // the null adds nothing; "c1" and "c2" become items of `category_last_update`, c1 with its
        // time and c2 empty. Attributes use single quotes, and the strings must match exactly.
        assertEquals("<giftplus_req><lang>TW</lang><promoList_last_update>20240101</promoList_last_update>"
                        + "<category_last_update><item name='c1'>20240102</item><item name='c2'></item>"
                        + "</category_last_update></giftplus_req>",
                api.buildRequest().get("req"));
    }

    @Test
    public void aPaymentReplyGivesTheOrderAndTheCardPaymentSession() {
        String reply = "<giftplus_return><ret_code>0</ret_code><ret_msg>ok</ret_msg>"
                + "<receiver name=\"Ann\"><content contentid=\"p1\" orderid=\"O1\" serial_no=\"SN1\""
                + " exchange_date=\"2025/12/31\"/></receiver><credit_info><callerID>c</callerID>"
                + "<callerPwd>p w</callerPwd><service_ID>s</service_ID><payerUID>u</payerUID><batchID>b1</batchID>"
                + "<credit_batch_url>http://pay/batch</credit_batch_url><redirectUrl>http://pay/ok</redirectUrl>"
                + "<redirectCancelUrl>http://pay/cancel</redirectCancelUrl><redirectErrUrl>http://pay/err</redirectErrUrl>"
                + "</credit_info></giftplus_return>";

        // Mode 1 reads both the order block and `credit_info`.
        Bundle order = new GiftReturnParser(1).parse2(reply.getBytes(StandardCharsets.UTF_8));

        assertEquals("0", order.getString("ret_code"));
        // `orderid` and `serial_no` come from attributes of the `content` element, yet sit at the
        // top level of the bundle.
        assertEquals("O1", order.getString("orderid"));
        assertEquals("SN1", order.getString("serial_no"));
        // `credit_info` is parsed into one parcelable session, not into separate bundle keys.
        CreditCardSDMPSession session = order.getParcelable("credit_info");
        assertEquals("http://pay/batch", session.credit_batch_url);
        assertEquals("http://pay/cancel", session.redirectCancelUrl);
        assertEquals("b1", session.batchID);
    }

    @Test
    public void aReplyWithoutAReturnCodeIsNoAnswer() {
        String reply = "<giftplus_return><ret_msg>busy</ret_msg></giftplus_return>";

        // Without `ret_code`, the reply counts as no answer in modes 1 and 0, even though it has a
        // message.
        assertNull(new GiftReturnParser(1).parse2(reply.getBytes(StandardCharsets.UTF_8)));
        assertNull(new GiftReturnParser(0).parse2(reply.getBytes(StandardCharsets.UTF_8)));
        // Bytes that are not XML also give null instead of throwing.
        assertNull(new GiftReturnParser(2).parse2("not xml".getBytes(StandardCharsets.UTF_8)));
    }
}
