/*
 * Runs the navigation-based phone registration that opens at R.id.registerFragment through Screens
 * and a LocalServer. The phone form is found as a child fragment, a number is entered with the
 * terms ticked, and the SMS dialog is accepted. The flow then lands on
 * PhoneNumberPassCodeFragment, where the server refuses the code. Each step waits on requests
 * received and dialogs shown, not on fixed delays.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberPassCodeFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Registering with a phone number: the number is checked, the SMS is sent once the user agrees,
 * and the code page takes the code the SMS brings.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @Test
    public void theNumberGetsAnSmsAndAWrongCodeIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try (LocalServer server = new LocalServer()) {
            // The code check answers result 1 with a text, which the code page must show as the
            // refusal.
            server.answer("PreChkRegisterInfo", "{\"result\":\"0\",\"accountexist\":\"N\",\"passwordexist\":\"N\",\"msisdnexist\":\"N\"}")
                  .answer("MsisdnVerification", "<cause>0</cause><text>The code is on its way</text>")
                  .answer("CheckRegistration", "{\"result\":\"1\",\"text\":\"The code is wrong\"}");
            Screens screens = Screens.open(R.id.registerFragment, null);
            PhoneNumberRegisterFragment phone = null;
            // The register page holds the phone form among its child fragments; if none matches,
            // phone stays null and the next line throws.
            for (Fragment page : screens.current().getChildFragmentManager().getFragments()) {
                if (page instanceof PhoneNumberRegisterFragment) phone = (PhoneNumberRegisterFragment) page;
            }

            phone.getBinding().etPhoneNumber.setText("0912345678");
            phone.getBinding().cbTermsOfService.setChecked(true);
            // The button is enabled only with a full number and the terms box ticked.
            assertTrue(phone.getBinding().btnRegister.isEnabled());
            phone.getBinding().btnRegister.performClick();
            screens.passRootWarning();

            // Before the SMS goes out the user is asked to agree.
            screens.waitFor(() -> !server.received("PreChkRegisterInfo").isEmpty()
                    && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog agree = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(screens.activity.getString(R.string.preSendSMS), shadowOf(agree).getMessage().toString());
            agree.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            screens.waitFor(() -> screens.nav().getCurrentDestination().getId() == R.id.phoneNumberPassCodeFragment);
            PhoneNumberPassCodeFragment code = (PhoneNumberPassCodeFragment) screens.current();
            assertEquals("+886 912345678", code.binding.tvCountryCodePhoneNumber.getText().toString());
            // The SMS request carries CONFIRM=N.
            assertTrue(server.received("MsisdnVerification").get(0).contains("CONFIRM=N"));
            // Resend waits 30 seconds after a code was sent.
            assertTrue(!code.binding.btnResendPassCode.isEnabled());

            code.binding.etPassCode.setText("1234");
            code.binding.btnConfirm.performClick();
            screens.waitFor(() -> !server.received("CheckRegistration").isEmpty()
                    && "The code is wrong".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            // After the refusal the code field is emptied for the next try.
            assertEquals("", code.binding.etPassCode.getText().toString());
            assertTrue(server.received("CheckRegistration").get(0).contains("passCode=1234"));
        }
    }
}
