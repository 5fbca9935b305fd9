/*
 * Robolectric tests of logging in to the gift shop before paying, against `GiftTestSupport`'s
 * local server, which answers request paths from `replies` and records what was sent. `setUp`
 * fills the `SendGiftManager` singleton with a fresh order (product, price and receiver) that the
 * login pages read. The first two tests press a login button on the home page and poll until the
 * pay page is shown, then check the request fields and what the login stored in the order and
 * preferences. The third test calls `GiftLoginHelper.processLoginResult` directly with hand-built
 * reply bundles to map server return codes to results or to an error dialog.
 */
package com.ixvinix.talrenor.ui.gift;

import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.giftReturn;
import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.preference.GiftPreferences;
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginHomeFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginTWMFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayFragment;
import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper;
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager;

import app.util.TelecomUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Logging in to the gift shop with the user's own phone account before paying. */
@RunWith(RobolectricTestRunner.class)
public class GiftLoginTest {

    /**
     * A new support instance per test gives each test its own server, replies and recorded
     * requests.
     */
    private final GiftTestSupport support = new GiftTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // The manager is a singleton, so a new `SendGiftObject` is set to drop any order an
        // earlier test left behind.
        SendGiftManager.getInstance().setSendGiftObject(new SendGiftObject());
        // The product id "p1" set here reappears as `content_id` in the first login request.
        SendGiftManager.getInstance().setContent("p1", "Cheese cake", "250", "http://127.0.0.1:1/p1.png", "");
        SendGiftManager.getInstance().setReceiver("10000002", "Ann", "0911222333");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void aFirstLoginWithThePhoneAccountOpensThePayPage() {
        // Auth and session ids in the reply are what the login must copy into the order.
        support.replies.put("open_login.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>"
                + "<auth_id>A100</auth_id><user_type>3</user_type><session_id>S100</session_id>"
                + "<email>me@example.com</email>"));
        GiftLoginHomeFragment home = support.open(GiftLoginHomeFragment.class, null);

        // The phone-account button starts the first login.
        home.getBinding().mPlusButton.performClick();

        waitFor(() -> support.shown() instanceof GiftPayFragment);
        String request = support.request("open_login.do");
        // The request itself is passed as the assertion message, so a failure prints what was
        // actually sent.
        assertTrue(request, request.contains("login_mode=first"));
        assertTrue(request, request.contains("account=0912345678"));
        assertTrue(request, request.contains("content_id=p1"));
        // The login writes into the same singleton order that `setUp` created.
        SendGiftObject order = SendGiftManager.getInstance().getSendGiftObject();
        assertEquals("A100", order.authId);
        assertEquals("S100", order.sessionId);
        // The next visit is no longer a first login.
        assertEquals("N", GiftPreferences.getInstance(support.context).getTwmAuthFirstLogin());
    }

    @Test
    public void theTypedShopAccountIsTheOneThatLogsIn() {
        // The device as the login left it (its id, the server's key): the page asks for the
        // operator of the user's number.
        AppPreferences.setImei(TelecomUtils.getDeviceId(support.context));
        // A static field, so this value stays set for any code that reads it after this test.
        ServerUrls.globalKey = "TestGlobalKey016";
        support.replies.put("TWM_login.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>"
                + "<auth_id>A200</auth_id><user_type>3</user_type><session_id>S200</session_id>"));
        GiftLoginHomeFragment home = support.open(GiftLoginHomeFragment.class, null);
        home.getBinding().twmButton.performClick();
        // Both conditions are needed: the login page must be shown and must already have asked for
        // the operator, so the reply set next answers only the later request.
        waitFor(() -> support.shown() instanceof GiftLoginTWMFragment && support.request("QueryOperator") != null);
        // Its first ask gets no answer; the next finds no operator, so the account is typed.
        support.replies.put("QueryOperator", "<cause>1</cause>");
        GiftLoginTWMFragment login = (GiftLoginTWMFragment) support.shown();
        // The typed fields are filled only after the operator lookup finishes, which the hidden
        // progress bar marks.
        waitFor(() -> login.getViewBinding().progressBar.getRoot().getVisibility() == View.GONE);

        login.getViewBinding().loginMsisdnEditText.setText("0911555666");
        login.getViewBinding().loginPasswordEditText.setText("Secret12");
        // The typed number, not the device's own number, is the account the request has to carry.
        login.getViewBinding().loginButton.performClick();

        waitFor(() -> support.shown() instanceof GiftPayFragment);
        assertTrue(support.request("TWM_login.do").contains("account=0911555666"));
    }

    @Test
    public void theServersLoginCodesDecideWhatTheCallerHears() {
        // Each result the helper reports is appended here, so the index shows which call produced
        // it.
        List<GiftLoginHelper.Result> heard = new ArrayList<>();
        GiftLoginHelper helper = new GiftLoginHelper();

        Bundle authError = new Bundle();
        authError.putString("ret_code", "-3");
        authError.putString("ret_msg", "not allowed");
        // ret_code "-3" maps to `AuthError`, whatever the `ret_msg` says.
        helper.processLoginResult(authError, support.activity, result -> heard.add(result));
        assertEquals(GiftLoginHelper.Result.AuthError.INSTANCE, heard.get(0));

        Bundle soldOut = new Bundle();
        soldOut.putString("ret_code", "-5");
        soldOut.putString("ret_msg", "sold out");
        // ret_code "-5" maps to `SoldOut`.
        helper.processLoginResult(soldOut, support.activity, result -> heard.add(result));
        assertEquals(GiftLoginHelper.Result.SoldOut.INSTANCE, heard.get(1));

        // No code at all is taken as a lost connection: only a message, no result.
        ShadowAlertDialog.reset();
        helper.processLoginResult(new Bundle(), support.activity, result -> heard.add(result));
        // The dialog is posted to the main looper, so the looper is run until idle before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // Still two results: the empty bundle added none.
        assertEquals(2, heard.size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(support.context.getString(com.talrenor.R.string.noNetwork),
                shadowOf(dialog).getMessage().toString());
        // A failed login leaves the order without an auth id.
        assertNull(SendGiftManager.getInstance().getSendGiftObject().authId);
    }
}
