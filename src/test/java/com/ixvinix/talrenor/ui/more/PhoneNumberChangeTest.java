/*
 * Walks my profile's phone button through the change pages against MyProfileSupport's stub server.
 * The number page sends MsisdnVerification, and that reply's text is shown in a dialog over the
 * code page. The code page then calls MsisdnModification twice. Both calls get the one reply keyed
 * MsisdnModification, which carries cause 0 and a token.
 */
package com.ixvinix.talrenor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Changing my phone number from my profile: the new number gets a code by SMS; the code is checked,
 * then the change is made, and the profile shows the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberChangeTest {

    @Test
    public void aNewNumberIsVerifiedByItsCodeAndBecomesMine() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            app.replies.put("MsisdnVerification", "<cause>0</cause><text>A code is on its way</text>");
            app.replies.put("MsisdnModification", "{\"cause\":\"0\",\"token\":\"t1\"}");
            // A current number is stored, so the profile has one to replace; its country code 886
            // is the one shown afterwards.
            AppPreferences2.setCountryCodeAndMsisdn("886", "912345678");
            ProfileFragment profile = app.openProfile();

            profile.getBinding().phoneBtn.performClick();
            app.await(PhoneChangeFragment.class).requireView().findViewById(R.id.confirm).performClick();
            PhoneChangeInputFragment input = app.await(PhoneChangeInputFragment.class);
            // The country is filled in after the page opens, so typing waits until it is there.
            MyProfileSupport.waitFor(() -> input.getCountry() != null);
            EditText number = input.requireView().findViewById(R.id.phoneNumberEditText);
            // Only the digits the field does not hold yet are typed, one at a time. If the field
            // already shows "0", substring(1) appends "987654321"; an empty field gets all ten
            // digits.
            for (char digit : "0987654321".substring(number.length()).toCharArray()) {
                number.append(String.valueOf(digit));
            }
            input.requireView().findViewById(R.id.agreeAndRegisterButton).performClick();

            PhoneChangeValidateCodeFragment code = app.await(PhoneChangeValidateCodeFragment.class);
            assertEquals("A code is on its way", MyProfileSupport.dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Any four digits pass, because the stub answers every MsisdnModification call with
            // cause 0.
            code.getPasscodeBinding().etPassCode.setText("1234");
            code.getPasscodeBinding().btnConfirm.performClick();

            String done = code.getString(R.string.phone_number_change_success);
            MyProfileSupport.waitFor(() -> done.equals(MyProfileSupport.dialogMessage()));
            // The code is checked first ("verify"), then the number changed with the token ("change").
            assertEquals(2, app.requests.stream().filter(r -> r.startsWith("/") && r.split(" ", 2)[0].endsWith("MsisdnModification")).count());
            // The typed leading 0 is dropped, as registration drops it.
            assertEquals("987654321", AppPreferences2.getMsisdn());
            // OK on the success dialog goes back to the profile.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            MyProfileSupport.waitFor(() -> app.shown(ProfileFragment.class) != null);
            String shown = app.shown(ProfileFragment.class).getBinding().phoneBtn.getText().toString();
            // The number is shown masked in its middle.
            assertTrue(shown, shown.startsWith("+886 987") && shown.endsWith("321"));
        }
    }
}
