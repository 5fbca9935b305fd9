/*
 * Tests binding, changing and unbinding the e-mail account shown on my profile, driving the
 * profile's e-mail button through the change, verify, register and pass-code pages. Replies come
 * from MyProfileSupport's `replies` map, keyed by request path. Each test then checks three
 * things: the dialog text, the account stored in AppPreferences2 or ChatDispatcher, and the
 * decoded request. The `confirm` helper presses the positive button of whichever dialog was shown
 * last, and most steps of the flow wait on it.
 */
package com.ixvinix.talrenor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import app.chat2.ChatDispatcher;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeInputFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

/** The account bound to my profile (an e-mail): binding a first one or changing it through a mailed code, and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountBindingTest {

    /**
     * Idles first so that the dialog is actually shown. The latest dialog may be either an
     * AppCompat or a platform AlertDialog, so it is cast to whichever it is. The second idle runs
     * the button's handler and any page change it makes.
     */
    private static void confirm() {
        MyProfileSupport.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        MyProfileSupport.idle();
    }

    @Test
    public void aNewEmailIsVerifiedByItsCodeAndBound() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            // Both requests answer with result "0", which these tests treat as success.
            app.replies.put("EmailVerification", "{\"result\":\"0\",\"text\":\"\"}");
            app.replies.put("SetBindingAccount", "{\"result\":\"0\",\"text\":\"\"}");
            // With an account already bound, the e-mail button opens the change page; the third
            // test, which has none, gets the register form instead.
            ChatDispatcher.saveBindingAccount("old@example.com");
            AppPreferences2.setCountryCodeAndMsisdn("+886", "912345678");
            ProfileFragment profile = app.openProfile();

            profile.getBinding().emailBtn.performClick();
            EmailChangeFragment change = app.await(EmailChangeFragment.class);
            assertNotNull(change);
            change.requireView().findViewById(R.id.btChange).performClick();
            EmailChangeInputFragment input = app.await(EmailChangeInputFragment.class);
            assertNotNull(input);
            ((android.widget.EditText) input.requireView().findViewById(R.id.etEmail)).setText("new@example.com");
            input.requireView().findViewById(R.id.btnNext).performClick();
            confirm(); // agree to the change

            // The verify page appears only after the confirmed change request has been answered.
            MyProfileSupport.waitFor(() -> app.shown(EmailChangeVerifyFragment.class) != null);
            EmailChangeVerifyFragment verify = app.shown(EmailChangeVerifyFragment.class);
            verify.getBinding().passcodeLayout.etPassCode.setText("1234");
            verify.getBinding().passcodeLayout.btnConfirm.performClick();

            // The success text is read from resources, so the check follows the app's own string.
            String done = verify.getString(R.string.email_update_success);
            MyProfileSupport.waitFor(() -> done.equals(MyProfileSupport.dialogMessage()));
            assertEquals("new@example.com", AppPreferences2.getBindingAccount());
            // The recorded request is URL-decoded before it is searched for its fields.
            String request = URLDecoder.decode(app.request("SetBindingAccount"), "UTF-8");
            assertTrue(request, request.contains("action=bind") && request.contains("account=new@example.com")
                    && request.contains("passCode=1234"));
            // Accepting the success dialog returns to the profile page.
            confirm();
            MyProfileSupport.waitFor(() -> app.shown(ProfileFragment.class) != null);
        }
    }

    @Test
    public void theBoundEmailIsUnboundAfterConfirmingAndARefusalKeepsIt() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            // A refusal: result "3" with the text "Not now".
            app.replies.put("SetBindingAccount", "{\"result\":\"3\",\"text\":\"Not now\"}");
            ChatDispatcher.saveBindingAccount("old@example.com");
            AppPreferences2.setCountryCodeAndMsisdn("+886", "912345678");
            ProfileFragment profile = app.openProfile();
            profile.getBinding().emailBtn.performClick();
            EmailChangeFragment change = app.await(EmailChangeFragment.class);

            change.requireView().findViewById(R.id.btDelete).performClick();
            // Deleting first asks for confirmation with the delete message, which is shown at once
            // with no server round trip.
            assertEquals(change.getString(R.string.delete_email_message), MyProfileSupport.dialogMessage());
            confirm();
            // The server's refusal text is shown, and the bound account is left as it was.
            MyProfileSupport.waitFor(() -> "Not now".equals(MyProfileSupport.dialogMessage()));
            assertTrue(ChatDispatcher.hasBindingAccount());

            // The reply is switched to success before the second attempt.
            app.replies.put("SetBindingAccount", "{\"result\":\"0\",\"text\":\"\"}");
            // Closes the refusal's dialog, so that the next `confirm` presses the new confirmation
            // dialog.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            change.requireView().findViewById(R.id.btDelete).performClick();
            confirm();
            String done = change.getString(R.string.delete_success);
            MyProfileSupport.waitFor(() -> done.equals(MyProfileSupport.dialogMessage()));
            // A successful unbind removes the bound account.
            assertFalse(ChatDispatcher.hasBindingAccount());
            assertTrue(URLDecoder.decode(app.request("SetBindingAccount"), "UTF-8").contains("action=unbind"));
            confirm();
            MyProfileSupport.waitFor(() -> app.shown(ProfileFragment.class) != null);
            ProfileFragment back = app.shown(ProfileFragment.class);
            // The profile's e-mail button shows the never-set text again.
            assertEquals(back.getString(R.string.account_never_set), back.getBinding().emailBtn.getText().toString());
        }
    }

    @Test
    public void aFirstEmailIsBoundThroughItsMailedCode() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            app.replies.put("EmailVerification", "{\"result\":\"0\",\"text\":\"\"}");
            app.replies.put("SetBindingAccount", "{\"result\":\"0\",\"text\":\"\"}");
            ProfileFragment profile = app.openProfile();
            // With no bound account, the button shows the never-set text, and tapping it opens the
            // register form.
            assertEquals(profile.getString(R.string.account_never_set), profile.getBinding().emailBtn.getText().toString());

            profile.getBinding().emailBtn.performClick();
            EmailRegisterFragment form = app.find(EmailRegisterFragment.class);
            form.getBinding().etEmail.setText("me@example.com");
            form.getBinding().etPassword.setText("Abcd1234");
            form.getBinding().etVerifyPassword.setText("Abcd1234");
            form.getBinding().btnRegister.performClick();
            app.passRootWarning();

            // The pass-code page follows the register form, and its code goes into the bind
            // request.
            EmailPassCodeFragment code = app.find(EmailPassCodeFragment.class);
            code.getBinding().etPassCode.setText("4321");
            code.getBinding().btnConfirm.performClick();

            String done = code.getString(R.string.email_bind_success);
            MyProfileSupport.waitFor(() -> done.equals(MyProfileSupport.dialogMessage()));
            // The address typed into the register form is stored as the bound account.
            assertEquals("me@example.com", AppPreferences2.getBindingAccount());
            String request = URLDecoder.decode(app.request("SetBindingAccount"), "UTF-8");
            assertTrue(request, request.contains("action=bind") && request.contains("passCode=4321"));
            confirm();
            MyProfileSupport.waitFor(() -> app.shown(ProfileFragment.class) != null);
        }
    }
}
