/*
 * Robolectric tests of the invoice part of GiftPayFragment for a buyer who pays on the phone bill.
 * Each test starts GiftTestSupport, fills the SendGiftManager with a gift, a receiver and login
 * data, and stores a carrier-query reply for the local server. The test then opens the pay page
 * and checks three things: what the page asked the server, what it wrote into the manager's
 * SendGiftObject, and what the invoice binding shows. The carrier query runs off the main thread,
 * so the checks wait through waitFor rather than reading the result at once.
 */
package com.ixvinix.talrenor.ui.gift;

import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.giftReturn;
import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.fragment.GiftCarrierSettingFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayFragment;
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

/** The invoice of a gift bought on the phone bill: the carrier kept on the server and its settings page. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSettingsTest {

    static {
        // The triple-DES key (Base64 of 24 bytes) that the carrier page takes the auth id under.
        System.setProperty("talrenor.key.des", "MDEyMzQ1Njc4OWFiY2RlZjAxMjM0NTY3");
    }

    /**
     * JUnit makes a new test object per test, so every test gets its own server, request list and
     * reply map; setUp and tearDown of the support must always run as a pair.
     */
    private final GiftTestSupport support = new GiftTestSupport();

    @Before
    public void setUp() throws Exception {
        // This must come first: support.setUp sets SendGiftManager.sharedInstance to null, so the
        // getInstance call below builds a fresh manager, and anything set on the manager before
        // this line would be thrown away.
        support.setUp();
        SendGiftManager manager = SendGiftManager.getInstance();
        // The assertions later read carrierType, carrierId and invoiceAddrZip back from
        // getSendGiftObject(), so the page is expected to write into this object.
        manager.setSendGiftObject(new SendGiftObject());
        manager.setContent("p1", "Cheese cake", "250", "http://127.0.0.1:1/p1.png", "");
        manager.setReceiver("10000002", "Ann", "0911222333");
        // user type 1 pays on the phone bill and gets an invoice
        manager.setLoginUserData("A100", "S100", "1", "", "me@example.com", null, null, null);
        // The carrier id travels Base64 encoded; NO_WRAP keeps line breaks out of the XML reply,
        // and the first test expects the page to decode it back to "/ABC1234".
        String carrier = Base64.encodeToString("/ABC1234".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The key is the last part of the request path, which is how the support's handler picks a
        // reply; a path with no entry gets an empty body.
        support.replies.put("carrierQry.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>"
                + "<carrierId>" + carrier + "</carrierId><defaultCarrier>1</defaultCarrier>"));
    }

    @After
    public void tearDown() {
        // Stops the server and clears the server setting and global key, so the next test's server
        // on a new port is the one used.
        support.tearDown();
    }

    @Test
    public void thePayPageUsesTheCarrierKeptOnTheServer() {
        GiftPayFragment pay = support.open(GiftPayFragment.class, null);

        // carrierType turning "A" shows the carrier reply has been handled; waitFor polls every 20
        // ms and fails after 10 seconds.
        waitFor(() -> "A".equals(SendGiftManager.getInstance().getSendGiftObject().carrierType));
        // Each stored request is the path's last part, a space and the URL-decoded body, so the
        // first login value passed in setUp shows up as auth_id=A100.
        assertTrue(support.request("carrierQry.do").contains("auth_id=A100"));
        assertEquals("/ABC1234", SendGiftManager.getInstance().getSendGiftObject().carrierId);
        String[] names = support.context.getResources().getStringArray(com.talrenor.R.array.carrierName);
        // The invoice type line is expected to show the second entry of the carrierName array.
        assertEquals(names[1], pay.getInvoiceBinding().invoiceTypeTextView.getText().toString());
    }

    @Test
    public void theCarrierLinkOpensTheCarrierSettingsPageOfThisAccount() {
        GiftPayFragment pay = support.open(GiftPayFragment.class, null);

        pay.getInvoiceBinding().tvCarrierSetting.performClick();

        waitFor(() -> support.shown() instanceof GiftCarrierSettingFragment);
        GiftCarrierSettingFragment settings = (GiftCarrierSettingFragment) support.shown();
        // The WebView shadow only records the URL it was asked to load; no page is fetched.
        String url = shadowOf(settings.getViewBinding().webView).getLastLoadedUrl();
        assertTrue(url, url.contains("MemberCenter/invoiceConfig_Mobile/begin.do?callerID=giftplus&uid="));
        // The settings page is expected to be built on the server setting that the support points
        // at the local server.
        assertTrue(url, url.startsWith(System.getProperty(com.ixvinix.talrenor.global.component.ServerUrls.SERVER_SETTING)));
    }

    @Test
    public void anAddressWhoseStreetHoldsTheCityCharacterGetsItsDistrictsZipCode() {
        GiftPayFragment pay = support.open(GiftPayFragment.class, null);

        pay.getInvoiceBinding().invoiceAddrButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The input is taken as the first child of the dialog's FrameLayout view, so this depends
        // on the dialog's layout.
        EditText input = (EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        // The street name holds the city character again, and the test expects the zip of the
        // district, not a match on the street part.
        input.setText("台北市信義區市府路1號");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "110".equals(SendGiftManager.getInstance().getSendGiftObject().invoiceAddrZip));
        assertTrue(pay.getInvoiceBinding().invoiceAddrTextView.getText().toString().contains("市府路1號"));
    }
}
