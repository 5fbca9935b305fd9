/*
 * Drives the signed-in main screen through MyProfileSupport to the profile page and checks each
 * edit made from there, end to end. Each test opens its own MyProfileSupport in
 * try-with-resources, so its stub server, its chat server and the app's static preferences are
 * torn down even when an assertion fails. Before opening the page, a test puts canned replies into
 * app.replies, keyed by the end of the request path. A path with no matching key still gets an
 * empty 200 reply. Results are read three ways: from the stored preference, from the text on the
 * visible page, and from app.requests for what reached the server.
 */
package com.ixvinix.talrenor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import app.chat2.ChatDispatcher;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.WelcomeActivity;
import com.ixvinix.talrenor.ui.RegisterActivity;
import com.ixvinix.talrenor.ui.friend.fragment.MPlusIdCreateFragment;
import com.ixvinix.talrenor.ui.friend.fragment.NickNameSetFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.friend.fragment.StatusMessageEditFragment;
import com.ixvinix.talrenor.ui.friend.fragment.StatusMessageSetFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** My profile page: the status message, creating my ID, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Test
    public void aTypedStatusMessageIsSentStoredAndShown() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            // A cause of 0 is the success reply the status update takes. The key matches any
            // request path that ends in UpdateStatus.
            app.replies.put("UpdateStatus", "<cause>0</cause>");
            ProfileFragment profile = app.openProfile();
            profile.getBinding().statusMessageButton.performClick();
            StatusMessageSetFragment status = app.await(StatusMessageSetFragment.class);
            // The current status opens its editor.
            status.requireView().findViewById(R.id.currentStatusTextView).performClick();
            StatusMessageEditFragment edit = app.await(StatusMessageEditFragment.class);
            // Save stays disabled while the editor holds no new text, so this is checked before
            // anything is typed.
            assertFalse(edit.saveButton.isEnabled());

            edit.messageEditText.setText("At work");
            edit.saveButton.performClick();

            // Saving returns to the preset page. waitFor keeps idling the main looper and sleeping
            // for up to 30 seconds, which gives the stub server's reply time to arrive before the
            // preference is read.
            MyProfileSupport.waitFor(() -> app.shown(StatusMessageSetFragment.class) != null);
            assertEquals("At work", AppPreferences2.getStatusMsg());
            assertTrue(app.request("UpdateStatus") != null);
            TextView current = app.shown(StatusMessageSetFragment.class).requireView().findViewById(R.id.currentStatusTextView);
            assertEquals("At work", current.getText().toString());
            // and my profile page shows it too
            app.activity.onBackPressed();
            assertEquals("At work", app.await(ProfileFragment.class).getBinding().statusMessageButton.getText().toString());
        }
    }

    @Test
    public void eachTappedPresetBecomesMyStatusInTurn() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            app.replies.put("UpdateStatus", "<cause>0</cause>");
            app.openProfile().getBinding().statusMessageButton.performClick();
            StatusMessageSetFragment status = app.await(StatusMessageSetFragment.class);
            TextView current = status.requireView().findViewById(R.id.currentStatusTextView);
            // Two presets are tapped one after the other, so the second must replace the first
            // both in the preference and in the current-status label.
            for (int preset : new int[] {R.id.statusMessage2, R.id.statusMessage5}) {
                String word = ((TextView) status.requireView().findViewById(preset)).getText().toString();
                assertFalse(word.isEmpty());
                status.requireView().findViewById(preset).performClick();
                // The expected word is read off the preset itself, so the check does not depend on
                // what the preset texts say.
                MyProfileSupport.waitFor(() -> word.equals(AppPreferences2.getStatusMsg()) && word.equals(current.getText().toString()));
            }
            // There is one request per tap, so two taps give exactly 2. Only the path before the
            // first space is matched, so a body that happens to contain UpdateStatus is not
            // counted.
            assertEquals(2, app.requests.stream().filter(r -> r.split(" ", 2)[0].endsWith("UpdateStatus")).count());
        }
    }

    @Test
    public void anAcceptedNicknameShowsOnMyProfilePage() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            app.replies.put("UpdateNickname", "<cause>0</cause>");
            app.openProfile().getBinding().nickNameButton.performClick();
            NickNameSetFragment nickname = app.await(NickNameSetFragment.class);
            nickname.nicknameEditText.setText("Amy C.");
            nickname.saveButton.performClick();

            // The nickname page closes on success, and the profile's button is read only after it
            // has gone.
            MyProfileSupport.waitFor(() -> app.shown(NickNameSetFragment.class) == null);
            assertEquals("Amy C.", app.await(ProfileFragment.class).getBinding().nickNameButton.getText().toString());
        }
    }

    @Test
    public void aNewIdIsConfirmedSentAndThenCannotBeSetAgain() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            app.replies.put("CreateMPID", "<cause>0</cause>");
            ProfileFragment profile = app.openProfile();
            // The ID button is enabled while no ID is set; the end of the test checks that it is
            // disabled once one is.
            assertTrue(profile.getBinding().mplusIdButton.isEnabled());
            profile.getBinding().mplusIdButton.performClick();
            MPlusIdCreateFragment create = app.await(MPlusIdCreateFragment.class);
            assertNotNull(create);

            // Too short: refused before anything is sent.
            create.getBinding().createMidEditText.setText("ab");
            create.getBinding().createOKButton.performClick();
            // The press with a too-short ID leaves OK disabled.
            assertFalse(create.getBinding().createOKButton.isEnabled());

            create.getBinding().createMidEditText.setText("myname1");
            create.getBinding().createOKButton.performClick();
            // The confirm dialog is posted to the main looper, so the looper is idled before the
            // dialog's message is read.
            MyProfileSupport.idle();
            // The confirm names the ID that is set for good.
            assertTrue(MyProfileSupport.dialogMessage().contains("myname1"));
            // Only the positive button goes on to send CreateMPID. Its cause-0 reply then stores
            // the ID and returns to the profile.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            MyProfileSupport.waitFor(() -> app.shown(ProfileFragment.class) != null);
            assertEquals("myname1", AppPreferences2.getMpid());
            ProfileFragment back = app.shown(ProfileFragment.class);
            assertEquals("myname1", back.getBinding().mplusIdButton.getText().toString());
            // Once the ID is set, its button is disabled, so a second ID cannot be created from
            // this page.
            assertFalse(back.getBinding().mplusIdButton.isEnabled());
        }
    }

    @Test
    public void loggingOutTellsTheServerAndClearsTheAccount() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            // MultiDevLogout answers in JSON with a result of "0", unlike the XML cause replies
            // used by the other requests.
            app.replies.put("MultiDevLogout", "{\"result\":\"0\"}");
            ChatDispatcher.saveBindingAccount("me@example.com");
            ProfileFragment profile = app.openProfile();
            assertEquals(android.view.View.VISIBLE, profile.getBinding().logoutButton.getVisibility());

            profile.getBinding().logoutButton.performClick();
            MyProfileSupport.idle();
            // The first dialog asks for confirmation; the logout goes ahead from its positive
            // button.
            assertEquals(profile.getString(R.string.dialog_logout), MyProfileSupport.dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            String done = profile.getString(R.string.logout_success);
            // The success dialog appears only after the server's reply, so the test waits for it.
            // Its positive button then finishes the main screen.
            MyProfileSupport.waitFor(() -> done.equals(MyProfileSupport.dialogMessage()));
            assertNotNull(app.request("MultiDevLogout"));
            // What the next start reads: the account's preferences are gone.
            assertNull(app.context.getSharedPreferences("MESSAGE_PLUS_PREFS", 0).getString("userId", null));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            MyProfileSupport.idle();
            assertTrue(app.activity.isFinishing());
        }
    }

    @Test
    public void theLauncherAfterALogoutOpensTheRegistrationPage() throws Exception {
        // Logs out exactly as the test above does, then starts the launcher activity in the same
        // process.
        try (MyProfileSupport app = new MyProfileSupport()) {
            app.replies.put("MultiDevLogout", "{\"result\":\"0\"}");
            ProfileFragment profile = app.openProfile();
            profile.getBinding().logoutButton.performClick();
            MyProfileSupport.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            MyProfileSupport.waitFor(() -> profile.getString(R.string.logout_success).equals(MyProfileSupport.dialogMessage()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // the app opened again from the launcher in the same process (its splash played at the first start)
            DynamicData.isAlreadyPlayAnimation = true;
            ShadowApplication shadow = shadowOf((Application) app.context);
            // POST_NOTIFICATIONS is granted, as on a device where it was allowed before.
            shadow.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            Intent launch = app.context.getPackageManager().getLaunchIntentForPackage(app.context.getPackageName());
            // The test calls onEnterAnimationComplete itself to move the welcome page past its
            // entry.
            Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get().onEnterAnimationComplete();
            // getNextStartedActivity removes the intent it returns, so each poll takes the next
            // started activity in turn. Earlier ones are passed over until RegisterActivity comes
            // up. The component is checked for null because an implicit intent has none.
            MyProfileSupport.waitFor(() -> {
                Intent next = shadow.getNextStartedActivity();
                return next != null && RegisterActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName());
            });
        }
    }
}
