/*
 * Builds a bare AppCompatActivity whose fragment area holds a placeholder fragment, then puts
 * ChangePasswordFragment over it on the back stack, the way the profile page does. The back stack
 * count reads 1 while the screen is open and 0 once it has closed, which is how the tests tell
 * closing from staying. Each test answers passwordAction from a LocalServer, fills the three
 * fields through enter, and reads the outcome from the latest dialog through latestMessage.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;

/** Changing the account's password from my profile: sent to the member server, the screen closes once done. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private AppCompatActivity activity;
    private ChangePasswordFragment screen;

    @Before
    public void openScreen() {
        Screens.freshStart();
        Screens.online();
        // A signed-in user whose account (the bound email) has a password.
        AppPreferences2.setUserId("u1");
        app.chat2.ChatDispatcher.saveBindingAccount("me@example.com");
        com.ixvinix.talrenor.preference.AppPreferences.setImei(app.util.TelecomUtils.getDeviceId(RuntimeEnvironment.getApplication()));
        // The profile page opens the screen over itself in the app's fragment area.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        // commitNow puts the placeholder in place synchronously, so the replace below has a
        // fragment to pop back to.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentArea, new Fragment()).commitNow();
        screen = new ChangePasswordFragment();
        // commit is asynchronous, so the screen is only attached once the main thread's queue has
        // run.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, screen)
                .addToBackStack(null).commit();
        Screens.idleMain();
    }

    private void enter(String current, String fresh, String repeat) {
        screen.getBinding().passwordEditText.setText(current);
        screen.getBinding().newPasswordEditText.setText(fresh);
        screen.getBinding().repeatPasswordEditText.setText(repeat);
        // Sets all three fields before clicking, so each call replaces whatever an earlier call
        // typed.
        screen.getBinding().confirmButton.performClick();
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown yet, which lets a wait check for any message
        // at all.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void theNewPasswordIsSentAndTheScreenClosesOnceConfirmed() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("passwordAction", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><member_return>"
                    + "<ret_code>0</ret_code><ret_msg_zh>done</ret_msg_zh></member_return></root>");
            enter("Old12345", "New12345", "New12345");

            String success = activity.getString(R.string.password_change_success);
            Screens.waitForMain(() -> success.equals(latestMessage()));
            // LocalServer records the raw form body, so it is URL-decoded here before the fields
            // are checked.
            String request = URLDecoder.decode(server.received("passwordAction").get(0), "UTF-8");
            assertTrue(request, request.contains("binding_action=change"));
            // The new password is checked in the encoded form the request carries, not as it was
            // typed.
            assertTrue(request, request.contains("new_password=TmV3MTIzNDU"));

            // Confirming the success dialog is what closes the screen, and the back stack drops to
            // 0.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idleMain();
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void anIndentedReplyOfSuccessIsShownAsSuccess() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The same success reply, spread over lines with indentation; whitespace between the
            // elements must not change the result.
            server.answer("passwordAction", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n  <member_return>\n"
                    + "    <ret_code>0</ret_code>\n    <ret_msg_zh>done</ret_msg_zh>\n  </member_return>\n</root>\n");
            enter("Old12345", "New12345", "New12345");

            Screens.waitForMain(() -> latestMessage() != null);
            assertEquals(activity.getString(R.string.password_change_success), latestMessage());
        }
    }

    @Test
    public void theServersRefusalIsShownAndTheScreenStays() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("passwordAction", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><member_return>"
                    + "<ret_code>1</ret_code><ret_msg_zh>wrong password</ret_msg_zh></member_return></root>");
            enter("Old12345", "New12345", "New12345");

            // ret_code 1 shows ret_msg_zh as the message and leaves the back stack count at 1.
            Screens.waitForMain(() -> "wrong password".equals(latestMessage()));
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void aMismatchedOrWeakNewPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // A repeat that differs from the new password is refused first.
            enter("Old12345", "New12345", "New54321");
            Screens.idleMain();
            assertEquals(activity.getString(R.string.please_enter_same_password), latestMessage());

            // "newpassword" matches its repeat but is still refused, with the format message.
            enter("Old12345", "newpassword", "newpassword");
            Screens.idleMain();
            assertEquals(activity.getString(R.string.alert_format_8_12_pwd), latestMessage());
            // Both refusals happen before any request is made, so the server has received nothing.
            assertTrue(server.requests.isEmpty());
        }
    }
}
