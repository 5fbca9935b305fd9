/*
 * Each test starts a LocalServer with canned answers, opens one registration screen through
 * Screens, and clicks its button. It then waits until the expected request has arrived and a
 * dialog shows the server's text. Where Authentication is answered, the answer is a refusal, so
 * the run ends at a dialog the test can wait for.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixvinix.talrenor.ui.register.fragment.MplusAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Creating the account during registration, and setting the nickname it starts with. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    @Test
    public void creatingTheAccountSignsInWithTheNewUser() throws Exception {
        // try-with-resources stops the server and clears the setting even when an assertion fails.
        try (LocalServer server = new LocalServer()) {
            server.answer("MemberLogin", "{\"result\":\"0\",\"userId\":\"u7\",\"account\":\"\",\"isNew\":\"Y\"}")
                  .answer("Authentication", "<cause>5</cause><text>Sign-in is closed</text>");
            Screens screens = Screens.open(R.id.mplusAccountRegisterFragment, null);
            MplusAccountRegisterFragment create = (MplusAccountRegisterFragment) screens.current();

            create.getBinding().btnCreate.performClick();

            // Waits for three things together: the Authentication request, a dialog, and that
            // dialog showing the Authentication text. Requiring all three means a dialog from an
            // earlier step cannot satisfy the wait.
            screens.waitFor(() -> !server.received("Authentication").isEmpty()
                    && ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Sign-in is closed".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            // No account and password are sent when a new account is created.
            assertTrue(!server.received("MemberLogin").get(0).contains("password="));
        }
    }

    @Test
    public void theNicknameGoesToTheServerAndAnEmptyOneIsRefused() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("UpdateNickname", "<cause>3</cause><text>That nickname cannot be used</text>");
            Screens screens = Screens.open(R.id.nickNameRegisterSettingFragment, null);
            NickNameRegisterSettingFragment nickname = (NickNameRegisterSettingFragment) screens.current();

            nickname.getBinding().btnConfirm.performClick();
            // With an empty nickname the refusal happens on the screen, so after idling no
            // UpdateNickname request may have been made.
            screens.idle();
            assertEquals(screens.activity.getString(R.string.pleaseInputNickName),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertTrue(server.received("UpdateNickname").isEmpty());

            nickname.getBinding().etNickname.setText("Dave");
            nickname.getBinding().btnConfirm.performClick();
            // The server's refusal must appear as the dialog text, and the following assertion
            // checks that the screen did not navigate on.
            screens.waitFor(() -> !server.received("UpdateNickname").isEmpty()
                    && "That nickname cannot be used".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            assertEquals(R.id.nickNameRegisterSettingFragment, screens.nav().getCurrentDestination().getId());
        }
    }
}
