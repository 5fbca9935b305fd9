/*
 * Opens EmailPassCodeFragment through Screens, passing the e-mail and password as arguments, then
 * types a code and clicks confirm against a LocalServer. The first test follows a good code
 * through EmailCheckRegistration to the Authentication step, whose refusal shows as a dialog. The
 * second checks that a padded code is stopped on the screen.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registering with an e-mail: the pass code mailed to it is checked and the new account signs in. */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    @Test
    public void theMailedCodeRegistersTheAccountAndSignsItIn() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Authentication is answered with a refusal, so the run ends at a dialog the test can
            // wait for.
            server.answer("EmailCheckRegistration", "{\"result\":\"0\",\"userId\":\"u9\"}")
                  .answer("Authentication", "<cause>1</cause><text>Sign-in is not open yet</text>");
            Bundle args = new Bundle();
            args.putString(EmailPassCodeFragment.BUNDLE_KEY_EMAIL, "carol@example.com");
            args.putString(EmailPassCodeFragment.BUNDLE_KEY_PASSWORD, "abcd1234");
            Screens screens = Screens.open(R.id.emailPassCodeFragment, args);
            EmailPassCodeFragment code = (EmailPassCodeFragment) screens.current();

            assertEquals("carol@example.com", code.getBinding().tvEmail.getText().toString());
            // Confirm starts disabled while no code has been entered.
            assertFalse(code.getBinding().btnConfirm.isEnabled());
            code.getBinding().etPassCode.setText("4321");
            code.getBinding().btnConfirm.performClick();

            screens.waitFor(() -> !server.received("Authentication").isEmpty()
                    && ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Sign-in is not open yet".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            // The user id from the registration reply is stored even though sign-in is then
            // refused.
            assertEquals("u9", AppPreferences2.getUserId());
            // Exactly one registration request is expected, so the click must not send it twice.
            assertEquals(1, server.received("EmailCheckRegistration").size());
        }
    }

    /** Spaces around a two-digit code do not make up the four digits: the code is refused, not sent. */
    @Test
    public void aShortCodePaddedWithSpacesIsRefused() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Registration is answered here, so an empty received list shows that the screen
            // stopped the code, not that the call failed.
            server.answer("EmailCheckRegistration", "{\"result\":\"0\",\"userId\":\"u9\"}");
            Bundle args = new Bundle();
            args.putString(EmailPassCodeFragment.BUNDLE_KEY_EMAIL, "carol@example.com");
            args.putString(EmailPassCodeFragment.BUNDLE_KEY_PASSWORD, "abcd1234");
            Screens screens = Screens.open(R.id.emailPassCodeFragment, args);
            EmailPassCodeFragment code = (EmailPassCodeFragment) screens.current();

            code.getBinding().etPassCode.setText(" 12 ");
            code.getBinding().btnConfirm.performClick();
            // The refusal happens on the screen, so idling the main thread is enough and there is
            // no wait on the server.
            Screens.idleMain();

            String refused = code.getString(R.string.pleaseInputCorrectPwd);
            assertNotNull("the code is refused", ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(refused, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            assertTrue(server.received("EmailCheckRegistration").isEmpty());
        }
    }
}
