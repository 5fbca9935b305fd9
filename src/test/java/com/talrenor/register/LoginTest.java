/*
 * Drives the login screens under Robolectric against a LocalServer that is given a canned JSON
 * reply for each request name and records the requests it receives. Each test registers its
 * replies first, then opens the screens with Screens.open at a start destination with optional
 * arguments. It acts on the fragments' view bindings and then waits with Screens.waitFor for a
 * destination, a recorded request or a shown dialog before it asserts. The two device-limit tests
 * share overTheDeviceLimit, which leaves the device dialog on screen and hands back the same
 * Screens.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ixvinix.talrenor.ui.register.fragment.LoginFragment;
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** Logging in with an M+ ID and a password, from the first screen of the login graph. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void anExistingAccountLeadsToThePasswordAndAWrongPasswordIsShown() throws Exception {
        // Sets Build.TAGS to "release-keys" for this run; the device-limit tests below do not set
        // it.
        ShadowBuild.setTags("release-keys");
        // Try-with-resources closes the server even when an assertion fails, so no test leaves it
        // running.
        try (LocalServer server = new LocalServer()) {
            server.answer("PreChkRegisterInfo", "{\"result\":\"0\",\"accountexist\":\"Y\",\"passwordexist\":\"Y\"}")
                  .answer("MultiDevLogin", "{\"result\":\"1\",\"text\":\"The password is wrong\"}");
            Screens screens = Screens.open(0, null);
            LoginFragment login = (LoginFragment) screens.current();

            // The account type dialog: M+ ID is the third choice.
            login.getBinding().tvAccountType.performClick();
            androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Position and id are both 2, zero-based, which is the third list entry.
            choice.getListView().performItemClick(null, 2, 2);
            // Lets the dialog's selection reach the login screen before the account is typed.
            screens.idle();
            login.getBinding().etMpAccount.setText("alice");
            login.getBinding().btnNext.performClick();
            screens.passRootWarning();

            // Polls rather than asserting at once, because the pre-check reply arrives
            // asynchronously before navigation happens.
            screens.waitFor(() -> screens.nav().getCurrentDestination().getId() == R.id.loginPasswordFragment);
            // Exactly one pre-check request is expected; a second request would mean the Next
            // click was handled twice.
            assertTrue(server.received("PreChkRegisterInfo").size() == 1);
            LoginPasswordFragment password = (LoginPasswordFragment) screens.current();
            // The account typed on the first screen must reach the password screen, presumably
            // through the navigation arguments.
            assertEquals("alice", password.getAccount());

            password.getBinding().etPassword.setText("Abcd1234");
            password.getBinding().btnLogin.performClick();
            // Waits first for the login request and then for the dialog, so a dialog left over
            // from an earlier step cannot pass the check.
            screens.waitFor(() -> !server.received("MultiDevLogin").isEmpty());
            screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("The password is wrong", message.getText().toString());
            // A wrong password must leave the user on the password screen rather than navigating
            // anywhere.
            assertEquals(R.id.loginPasswordFragment, screens.nav().getCurrentDestination().getId());
        }
    }

    @Test
    public void anUnknownAccountOffersToCreateOne() throws Exception {
        ShadowBuild.setTags("release-keys");
        try (LocalServer server = new LocalServer()) {
            server.answer("PreChkRegisterInfo", "{\"result\":\"0\",\"accountexist\":\"N\",\"passwordexist\":\"N\"}");
            Screens screens = Screens.open(0, null);
            LoginFragment login = (LoginFragment) screens.current();
            // The account-type dialog is skipped here: the type is set and then applied to the
            // screen, in that order.
            login.setAccountType(com.ixvinix.talrenor.ui.register.component.AccountType.Email);
            login.applyAccountType(com.ixvinix.talrenor.ui.register.component.AccountType.Email);
            login.getBinding().etMpAccount.setText("bob@example.com");
            login.getBinding().btnNext.performClick();
            screens.passRootWarning();

            // With accountexist "N", the pre-check reply leads to an AlertDialog offering to
            // create the account.
            screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            screens.idle();
            // Accepting that offer moves the graph to the register screen.
            assertEquals(R.id.registerFragment, screens.nav().getCurrentDestination().getId());
        }
    }

    @Test
    public void aPreCheckReplyWithoutAResultShowsTheServersText() throws Exception {
        ShadowBuild.setTags("release-keys");
        try (LocalServer server = new LocalServer()) {
            // The reply has no "result" field, so the screen falls back to showing the server's
            // "text".
            server.answer("PreChkRegisterInfo", "{\"text\":\"The service is busy\"}");
            Screens screens = Screens.open(0, null);
            LoginFragment login = (LoginFragment) screens.current();
            login.setAccountType(com.ixvinix.talrenor.ui.register.component.AccountType.Email);
            login.applyAccountType(com.ixvinix.talrenor.ui.register.component.AccountType.Email);
            login.getBinding().etMpAccount.setText("bob@example.com");
            login.getBinding().btnNext.performClick();
            screens.passRootWarning();

            screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("The service is busy", message.getText().toString());
            // After the error the graph stays on the first login screen.
            assertEquals(R.id.loginFragment, screens.nav().getCurrentDestination().getId());
        }
    }

    @Test
    public void overTheDeviceLimitTheUserPicksADeviceToReplace() throws Exception {
        try (LocalServer server = new LocalServer()) {
            Screens screens = overTheDeviceLimit(server);
            // Uses the first LimitedDeviceDialogFragment among the host's children; get() cannot
            // fail here because overTheDeviceLimit waited until one existed.
            android.app.Dialog devices = ((androidx.fragment.app.DialogFragment) screens.host.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.ixvinix.talrenor.ui.register.fragment.LimitedDeviceDialogFragment).findFirst().get()).getDialog();
            TextView model = devices.findViewById(R.id.tvDevice);
            // The row shows the "devicemodel" of the single entry in the reply's devicelist.
            assertEquals("Pixel 3", model.getText().toString());
            devices.findViewById(R.id.btReplace).performClick();
            // A count of 2 means Replace sent a new login request after the one that produced the
            // device limit.
            screens.waitFor(() -> server.received("MultiDevLogin").size() == 2);
        }
    }

    @Test
    public void theDeviceDialogClosesWhenItsScreenIsRecreated() throws Exception {
        try (LocalServer server = new LocalServer()) {
            Screens screens = overTheDeviceLimit(server);

            // The graph's host comes back from its saved state, as after a rotation.
            androidx.fragment.app.FragmentManager manager = screens.activity.getSupportFragmentManager();
            // A new host gets the old host's saved state and replaces it synchronously, which
            // rebuilds the graph the way a configuration change would.
            androidx.navigation.fragment.NavHostFragment again = new androidx.navigation.fragment.NavHostFragment();
            again.setInitialSavedState(manager.saveFragmentInstanceState(screens.host));
            manager.beginTransaction().replace(R.id.nav_host_fragment, again).commitNow();
            screens.idle();
            // The device dialog must not come back from the saved state, while the password screen
            // must stay the primary navigation fragment.
            assertTrue(again.getChildFragmentManager().getFragments().stream()
                    .noneMatch(f -> f instanceof com.ixvinix.talrenor.ui.register.fragment.LimitedDeviceDialogFragment));
            assertTrue(again.getChildFragmentManager().getPrimaryNavigationFragment() instanceof LoginPasswordFragment);
        }
    }

    /** The password screen's login answered with the device limit, once the device dialog is shown. */
    private static Screens overTheDeviceLimit(LocalServer server) throws Exception {
        // Result "644" comes with a devicelist of one device, which is what the device dialog
        // renders.
        server.answer("MultiDevLogin", "{\"result\":\"644\",\"devicelist\":[{\"userid\":\"u1\",\"deviceuid\":\"d1\","
                + "\"appversion\":\"9.5\",\"devicemodel\":\"Pixel 3\",\"lastlogintime\":\"1700000000000\"}]}");
        android.os.Bundle args = new android.os.Bundle();
        args.putString(LoginPasswordFragment.BUNDLE_KEY_ACCOUNT_TYPE, "MPlusId");
        args.putString(LoginPasswordFragment.BUNDLE_KEY_ACCOUNT, "alice");
        // Starts the graph directly at the password destination, with the account type and account
        // passed as arguments, so no pre-check request is made.
        Screens screens = Screens.open(R.id.loginPasswordFragment, args);
        LoginPasswordFragment password = (LoginPasswordFragment) screens.current();
        password.getBinding().etPassword.setText("Abcd1234");
        password.getBinding().btnLogin.performClick();
        // Returns only after the dialog fragment has been added, so callers can look it up without
        // waiting again.
        screens.waitFor(() -> screens.host.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.ixvinix.talrenor.ui.register.fragment.LimitedDeviceDialogFragment));
        return screens;
    }
}
