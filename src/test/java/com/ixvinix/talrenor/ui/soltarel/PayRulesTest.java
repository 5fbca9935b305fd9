/*
 * Checks TransferTools.formatAmount on editable text, both the amount it returns and how it
 * rewrites the text, and checks that a BindingAccount written to and read back from a Parcel keeps
 * its display account, its setup state and its bank.
 */
package com.ixvinix.talrenor.ui.soltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.ixvinix.talrenor.ui.soltarel.component.Bank;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.utils.TransferTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount fields' rule and a bound account's trip through a Parcel between screens. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    /**
     * formatAmount rewrites the Editable in place and returns the parsed amount; this helper
     * returns the rewritten text instead.
     */
    private static String formatted(String typed) {
        Editable text = new SpannableStringBuilder(typed);
        TransferTools.formatAmount(text);
        return text.toString();
    }

    @Test
    public void amountsAreShownGroupedAndWhatIsNoAmountIsLeftAlone() {
        assertEquals(12345, TransferTools.formatAmount(new SpannableStringBuilder("12345")));
        assertEquals("12,345", formatted("12345"));
        // Existing commas are dropped before regrouping: "1,0,00" becomes 1000 and then "1,000".
        assertEquals("1,000", formatted("1,0,00"));
        // Leading zeros go: "007" becomes 7.
        assertEquals("7", formatted("007"));
        // Text with no digits gives 0 and is left as typed.
        assertEquals(0, TransferTools.formatAmount(new SpannableStringBuilder("abc")));
        assertEquals("abc", formatted("abc"));
        // More than an int holds is no amount.
        assertEquals(0, TransferTools.formatAmount(new SpannableStringBuilder("99999999999")));
        assertEquals("99999999999", formatted("99999999999"));
    }

    @Test
    public void aBoundAccountAndItsBankSurviveAParcel() {
        BindingAccount account = new BindingAccount("R", "1234567890", "808", "Esun", true, false, true, "Y", "Y");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(account, 0);
        // Rewinds to the start before reading, or the read would begin after the written data.
        parcel.setDataPosition(0);
        BindingAccount copy = parcel.readParcelable(BindingAccount.class.getClassLoader());
        parcel.recycle();

        // The display account joins the bank code and the number with "-".
        assertEquals("808-1234567890", copy.getDisplayAccount());
        assertTrue(copy.isSetup());
        Bank bank = copy.getBank();
        assertEquals("Esun", bank.getName());
        assertTrue(bank.isTransfer() && !bank.isRedEnvelope() && bank.getTwnchRemark());
    }
}
