/*
 * The first test launches ForgetPasswordActivity and finds the form as the primary fragment of its
 * NavHostFragment. It enters a phone number and follows the reset through the server's answer
 * until the activity finishes. The second test opens the sign-in password page with an account
 * argument, stores a country code, and taps the forgotten-password link to check that the form
 * comes up filled with that account.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import com.ixvinix.talrenor.global.ui.activity.ForgetPasswordActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment;
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A forgotten password: the account's number is sent for a reset, and the screen closes after. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Test
    public void theNumberIsSentForAResetAndTheScreenClosesOnceConfirmed() throws Exception {
        Screens.freshStart();
        try (LocalServer server = new LocalServer()) {
            // A result of 0 with a text is shown to the user as that text.
            server.answer("ResetAccountPassword", "{\"result\":\"0\",\"text\":\"A new password is on its way\"}");
            ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)).setup().get();
            NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            // The form is read as the host's primary navigation fragment, which is the destination
            // currently shown.
            ForgetPasswordFragment form = (ForgetPasswordFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
            // The country of the network (Taiwan when none) is filled in first.
            Screens.waitForMain(() -> form.getSelectedCountry() != null);

            form.getBinding().etPhoneNumber.setText("0912345678");
            // Once a country is chosen, a number is enough to enable confirm.
            assertTrue(form.getBinding().btnConfirm.isEnabled());
            form.getBinding().btnConfirm.performClick();

            Screens.waitForMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "A new password is on its way".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            String request = server.received("ResetAccountPassword").get(0);
            // A phone reset sends the number as typed, with inputField naming it as msisdn.
            assertTrue(request, request.contains("inputField=msisdn") && request.contains("account=0912345678"));
            // Confirming the answer's dialog finishes the activity.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idleMain();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * The password page of an M+ ID opens the form for that id while a country code is stored
     * without a number (the phone page stores the code as it shows).
     */
    @Test
    public void theFormOpensForAnMPlusIdWithACountryCodeButNoNumberStored() throws Exception {
        try (LocalServer server = new LocalServer()) {
            Bundle args = new Bundle();
            args.putString(LoginPasswordFragment.BUNDLE_KEY_ACCOUNT_TYPE, "MPlusId");
            args.putString(LoginPasswordFragment.BUNDLE_KEY_ACCOUNT, "alice");
            Screens screens = Screens.open(R.id.loginPasswordFragment, args);
            // Stored after the page opens and before the tap, so at the moment of the tap there is
            // a code but no number.
            AppPreferences2.setCountryCode("+886");
            ((LoginPasswordFragment) screens.current()).getBinding().tvForgetPassword.performClick();
            screens.idle();
            ForgetPasswordFragment form = (ForgetPasswordFragment) screens.current();
            // The id field is filled from the account argument.
            assertEquals("alice", form.getBinding().etMplusId.getText().toString());
        }
    }
}
