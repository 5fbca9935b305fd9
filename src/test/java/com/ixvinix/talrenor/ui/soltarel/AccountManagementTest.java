/*
 * Runs the pay account screens inside PayTestSupport's activity against its local pay server. Each
 * test fills support.replies by request name, opens a fragment with support.open, clicks its
 * views, and waits with waitFor or dialogSaying for background work and the next screen. Binding
 * goes from setup to the bank list, then the terms, then account editing and a confirm dialog, and
 * back to setup, which then shows a changed PayQueryBinding reply. Other tests cover the edit
 * screen's length limit, its confirm button state, and the management page for a "PR" account.
 */
package com.ixvinix.talrenor.ui.soltarel;

import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.dialogSaying;
import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay account: its page, its setup, and binding a bank account through the bank list and terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {

    /**
     * A binding-query reply with accountType "N", for tests that start with no bound account.
     */
    private static final String NO_ACCOUNT = "{\"result\":\"00\",\"accountType\":\"N\",\"msisdnexist\":\"Y\",\"isSameBindingDevice\":\"Y\"}";
    /**
     * Two banks, "012" and "808", so filtering by code has one to drop.
     */
    private static final String BANKS = "{\"result\":\"00\",\"list\":[{\"bankCode\":\"012\",\"bankName\":\"Fubon\",\"isTransfer\":\"Y\","
            + "\"isRedEnvelope\":\"Y\"},{\"bankCode\":\"808\",\"bankName\":\"Esun\",\"isTransfer\":\"Y\",\"isRedEnvelope\":\"Y\"}]}";

    /**
     * JUnit makes a new test instance for each test, so each test gets its own support with its
     * own replies, requests and activity.
     */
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
    public void aValidAccountIsBoundThroughTheBankListTheTermsAndItsNumber() {
        support.replies.put("PayQueryBinding", NO_ACCOUNT);
        support.replies.put("PayQueryBank", BANKS);
        support.replies.put("PayCreateBinding", "{\"result\":\"00\"}");
        AccountSetupFragment setup = support.open(AccountSetupFragment.class, null);
        // The choose layout appears only once the "N" binding query has returned.
        waitFor(() -> setup.binding.accountChooseLayout.getVisibility() == View.VISIBLE);

        setup.binding.setRAccountButton.performClick();
        // Also waits for the adapter, so the filter below has the loaded banks to work on.
        waitFor(() -> support.shown() instanceof BankListFragment && ((BankListFragment) support.shown()).adapter != null);
        BankListFragment banks = (BankListFragment) support.shown();
        banks.binding.searchFilter.setText("808");
        assertEquals(1, banks.adapter.getCount());
        ListView list = banks.bankList;
        // Clicks row 0 using the adapter's own view for that row, as a user tap would.
        list.performItemClick(banks.adapter.getView(0, null, list), 0, 0);

        waitFor(() -> support.shown() instanceof SoltaRelAgreementFragment && support.shown().getView() != null);
        SoltaRelAgreementFragment terms = (SoltaRelAgreementFragment) support.shown();
        // Next stays disabled until the terms box is checked.
        assertFalse(terms.nextButton.isEnabled());
        terms.agreeCheckBox.setChecked(true);
        terms.nextButton.performClick();

        waitFor(() -> support.shown() instanceof BankAccountEditFragment && support.shown().getView() != null);
        BankAccountEditFragment edit = (BankAccountEditFragment) support.shown();
        // The chosen bank shows as code-name, "808-Esun".
        assertEquals("808-Esun", edit.bankTextView.getText().toString());
        edit.accountEditText.setText("1234567890");
        // The reply is swapped before confirming, so the binding that setup shows afterwards is
        // the new "R" account.
        support.replies.put("PayQueryBinding", "{\"result\":\"00\",\"accountType\":\"R\",\"bindingAccount\":\"1234567890\","
                + "\"bankCode\":\"808\",\"bankName\":\"Esun\",\"msisdnexist\":\"Y\",\"isSameBindingDevice\":\"Y\"}");
        edit.confirmButton.performClick();
        // The confirm message formats the bank and number as "808 Esun(1234567890)".
        AlertDialog confirm = dialogSaying(edit.getString(R.string.account_setting_confirm_message, "808 Esun(1234567890)"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Setup shows the bound account as bank code and number, "808-1234567890"; its binding is
        // checked for null before being read.
        waitFor(() -> support.shown() instanceof AccountSetupFragment && setup.binding != null
                && "808-1234567890".equals(setup.binding.tvAccountBinding.getText().toString()));
        assertEquals(View.VISIBLE, setup.binding.tvReceiveOnly.getVisibility());
        String binding = support.request("PayCreateBinding");
        // Only the bankAccount key is checked, not its value, because accounts are sent encrypted;
        // the request body serves as the failure message.
        assertTrue(binding, binding.contains("\"bankCode\":\"808\"") && binding.contains("\"accountType\":\"R\"")
                && binding.contains("\"action\":\"bind\"") && binding.contains("\"bankAccount\""));
    }

    @Test
    public void anAccountNumberOfMoreThanSixteenDigitsIsRefused() {
        support.replies.put("PayQueryBinding", NO_ACCOUNT);
        android.os.Bundle args = new android.os.Bundle();
        // The bank is passed in directly, which skips the bank list and the terms screens.
        args.putParcelable(BankAccountEditFragment.BUNDLE_KEY_BANK, new com.ixvinix.talrenor.ui.soltarel.component.Bank("808", "Esun", true, true, false));
        args.putString(BankAccountEditFragment.BUNDLE_KEY_ACCOUNT_TYPE, "R");
        BankAccountEditFragment edit = support.open(BankAccountEditFragment.class, args);

        // Seventeen digits, one more than the limit.
        edit.accountEditText.setText("12345678901234567");
        edit.confirmButton.performClick();

        assertNotNull(dialogSaying(edit.getString(R.string.bank_account_limit)));
        // null means no PayCreateBinding request reached the server.
        assertNull(support.request("PayCreateBinding"));
    }

    @Test
    public void deletingTheTypedAccountNumberTurnsConfirmOffAgain() {
        support.replies.put("PayQueryBinding", NO_ACCOUNT);
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable(BankAccountEditFragment.BUNDLE_KEY_BANK, new com.ixvinix.talrenor.ui.soltarel.component.Bank("808", "Esun", true, true, false));
        args.putString(BankAccountEditFragment.BUNDLE_KEY_ACCOUNT_TYPE, "R");
        BankAccountEditFragment edit = support.open(BankAccountEditFragment.class, args);

        edit.accountEditText.setText("1234567890");
        assertTrue(edit.confirmButton.isEnabled());
        edit.accountEditText.setText("");

        // Confirm follows the text: it turns on when there is text and off again when the field is
        // cleared.
        assertFalse(edit.confirmButton.isEnabled());
    }

    @Test
    public void theAccountPageShowsATemporaryAccountsFunctionsAndItsSetup() {
        support.replies.put("PayQueryBinding", PayTestSupport.BINDING_PR);
        AccountManagementFragment page = support.open(AccountManagementFragment.class, null);

        // The function layout appears once the "PR" binding query has returned.
        waitFor(() -> page.binding.functionLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.binding.changePasswordButton.getVisibility());
        assertEquals(View.VISIBLE, page.binding.upgradeButton.getVisibility());

        page.binding.accountSettingButton.performClick();
        waitFor(() -> support.shown() instanceof AccountSetupFragment);
        AccountSetupFragment setup = (AccountSetupFragment) support.shown();
        // The layout shows its success part before the binding comes; the bound account tells it came.
        waitFor(() -> setup.binding != null && setup.binding.tvAccountBinding.getText().length() > 0);
        assertEquals(View.VISIBLE, setup.binding.accountSuccessLayout.getVisibility());
        // Built from BINDING_PR's bankCode "012" and bindingAccount "123456".
        assertEquals("012-123456", setup.binding.tvAccountBinding.getText().toString());
        // The receive-only note is hidden for "PR", where for an "R" account it shows.
        assertEquals(View.GONE, setup.binding.tvReceiveOnly.getVisibility());
    }
}
