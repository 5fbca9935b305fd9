package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;

import app.chat.image.MessageManager;
import app.util.AppUtils;
import app.util.CommonUtils2;
import util.ListUtils;
import app.util.TelecomUtils;
import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.StartProgram;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.RegisterActivity;
import com.ixvinix.talrenor.ui.SystemAlertPermissionActivity;
import com.ixvinix.talrenor.ui.TutorialActivity;
import com.ixvinix.talrenor.ui.WelcomeActivity;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.EnterpriseAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment;
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment;
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment;
import com.ixvinix.talrenor.ui.register.fragment.MplusAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment;
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberInputFragment;
import com.ixvinix.talrenor.ui.register.fragment.RegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.ValidateCodeInputFragment;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import com.talrenor.network.ChatSocketTest;
import server.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

/**
 * A new install, made store-installed (the integrity check stays in force), registers by phone
 * number from the launcher, or by e-mail from the login page's register button, to the main
 * screen: the pages of RegisterActivity's page mode and those of the login and registration graph
 * show one at a time. A user who logged out logs in again by her M+ ID.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewInstallRegisterTest {

    private RegisterActivity activity;

    @Test
    public void aNewUserRegistersByPhoneAndReachesTheMainScreen() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("PreChkRegisterInfo", preCheckAnswer())
                  .answer("MsisdnVerification", "<cause>0</cause><text>The code is on its way</text>")
                  .answer("CheckRegistration", "{\"result\":\"1\",\"text\":\"The code is wrong\"}")
                  .answer("MemberLogin", "{\"result\":\"0\",\"userId\":\"u7\",\"account\":\"\",\"isNew\":\"Y\"}")
                  .answer("UpdateNickname", "<cause>0</cause>");
            start();

            // The phone number page of the page mode, alone: the graph's login page is hidden.
            answer(activity.getString(R.string.access_contact_confirm), DialogInterface.BUTTON_NEGATIVE);
            Fragment phone = page();
            assertTrue(phone instanceof PhoneNumberInputFragment);
            assertShown(R.id.mainFragmentArea, R.id.nav_host_fragment);
            ((EditText) phone.getView().findViewById(R.id.phoneInput)).setText("0912345678");
            phone.getView().findViewById(R.id.btnNext).performClick();
            Screens.idleMain();
            answer(activity.getString(R.string.preSendSMS), DialogInterface.BUTTON_POSITIVE);
            answer("The code is on its way", DialogInterface.BUTTON_POSITIVE);

            // A wrong code once, then the right one.
            Fragment code = page();
            assertTrue(code instanceof ValidateCodeInputFragment);
            ((EditText) code.getView().findViewById(R.id.viewCodeEdit)).setText("1111");
            code.getView().findViewById(R.id.confirmButton).performClick();
            answer("The code is wrong", DialogInterface.BUTTON_POSITIVE);
            server.answer("CheckRegistration", "{\"result\":\"622\",\"isEaMember\":\"N\",\"account\":\"\"}");
            ((EditText) code.getView().findViewById(R.id.viewCodeEdit)).setText("1234");
            code.getView().findViewById(R.id.confirmButton).performClick();
            Screens.waitForMain(() -> page() instanceof MplusAccountRegisterFragment);
            MplusAccountRegisterFragment account = (MplusAccountRegisterFragment) page();

            // The forgotten-password link opens its form where the page runs; back returns to it.
            account.getBinding().forgetPasswordTextView.performClick();
            Screens.idleMain();
            NestedNavHostFragment forget = (NestedNavHostFragment) page();
            assertTrue(((NavHostFragment) forget.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment))
                    .getChildFragmentManager().getPrimaryNavigationFragment() instanceof ForgetPasswordFragment);
            activity.onBackPressed();
            Screens.idleMain();
            assertEquals(account, page());

            // Creating the account signs in; the graph's nickname page takes the account page's place.
            String akey = AppUtils.encryptByKeyType(0, "akey7");
            server.answer("Authentication", "<cause>0</cause><domain>" + AppUtils.encryptByKeyType(0, "127.0.0.1:1")
                    + "</domain><akey>" + akey + "</akey><PRIMARY_AKEY>" + akey + "</PRIMARY_AKEY>");
            account.getBinding().btnCreate.performClick();
            Screens.waitForMain(() -> graphPage() instanceof NickNameRegisterSettingFragment);
            Screens.idleMain();
            assertNull(page());
            assertShown(R.id.nav_host_fragment, R.id.mainFragmentArea);
            MessagePlus main = toMainAs("Dave");
            assertTrue(MPlusApplication.isMessagePlusActive());
            assertEquals(4, main.getBottomNavigationView().getMenu().size());
        }
    }

    /**
     * From the login page's register button, by e-mail against the stand-in: the mailed code (the
     * stand-in prints it), a wrong one refused first, registers and signs in, to the main screen.
     */
    @Test
    public void aNewUserRegistersByEmailFromTheLoginPage() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream mails = new ByteArrayOutputStream();
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            startAgainst(server);
            activity.onBackPressed();
            Screens.idleMain();
            ((LoginFragment) graphPage()).getBinding().btnRegister.performClick();
            Screens.idleMain();
            RegisterFragment register = (RegisterFragment) graphPage();
            register.getBinding().tabLayout.getTabAt(1).select();
            Screens.idleMain();
            EmailRegisterFragment form = (EmailRegisterFragment) register.getChildFragmentManager().findFragmentByTag("f1");
            form.getBinding().etEmail.setText("dave@example.com");
            form.getBinding().etPassword.setText("Abcd1234");
            form.getBinding().etVerifyPassword.setText("Abcd1234");
            form.getBinding().cbTermsOfService.setChecked(true);
            System.setOut(new PrintStream(mails, true));
            form.getBinding().btnRegister.performClick();
            AlertDialog root = ShadowAlertDialog.getLatestAlertDialog();
            if (root != null && root.isShowing() && activity.getString(R.string.root_environment_tip).contentEquals(shadowOf(root).getMessage())) {
                root.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            answer(activity.getString(R.string.pre_send_email_passcode), DialogInterface.BUTTON_POSITIVE);
            Screens.waitForMain(() -> graphPage() instanceof EmailPassCodeFragment && mails.toString().contains("your code is "));
            EmailPassCodeFragment code = (EmailPassCodeFragment) graphPage();
            String mailed = mails.toString().replaceAll("(?s).*your code is (\\d+).*", "$1");
            code.getBinding().etPassCode.setText(mailed.equals("1111") ? "2222" : "1111");
            code.getBinding().btnConfirm.performClick();
            answer("The code is wrong", DialogInterface.BUTTON_POSITIVE);
            code.getBinding().etPassCode.setText(mailed);
            code.getBinding().btnConfirm.performClick();
            Screens.waitForMain(() -> graphPage() instanceof NickNameRegisterSettingFragment);
            toMainAs("Dave");
            assertTrue(MPlusApplication.isMessagePlusActive());
        } finally {
            leaveStandIn(out);
        }
    }

    /**
     * By phone against the stand-in, with the number an enterprise's member entry waits for: the
     * enterprise form, a wrong e-mail refused, then the member's e-mail registers the user as
     * ACME's member, to the main screen.
     */
    @Test
    public void anEnterpriseMembersNumberRegistersThroughTheEnterpriseForm() throws Exception {
        PrintStream out = System.out;
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = registerEve(server);
            assertEquals("Eve Wu", AppPreferences2.getNickname());
            assertEquals(List.of("30000001"), ListUtils.loadAccountIds(main));
        } finally {
            leaveStandIn(out);
        }
    }

    /**
     * Amy, with two texts unread, logs out from her profile page and, in the same process, logs in
     * again by her M+ ID against the stand-in: her new main screen's chat tab counts none, and
     * counts Ben's next text, taken on her new chat socket session.
     */
    @Test
    public void aLoginByIdAfterALogoutCountsNothingOnTheChatTab() throws Exception {
        PrintStream out = System.out;
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.port() + "/");
            List<Activity> started = StartProgram.run(new String[] {"10000001", "Amy", "k10000001"}, new PrintStream(new ByteArrayOutputStream()));
            MessagePlus amy = (MessagePlus) started.get(started.size() - 1);
            Screens.waitForMain(() -> amy.getBottomNavigationView().getBadge(R.id.chatItem).getNumber() == 2);
            amy.selectFourthTab();
            Screens.idleMain();
            ((FriendListFragment) amy.getSupportFragmentManager().findFragmentById(R.id.fragmentArea)).getHeaderView().findViewById(R.id.edit).performClick();
            Screens.idleMain();
            ((ProfileFragment) amy.getSupportFragmentManager().findFragmentById(R.id.fragmentArea)).getBinding().logoutButton.performClick();
            answer(amy.getString(R.string.dialog_logout), DialogInterface.BUTTON_POSITIVE);
            answer(amy.getString(R.string.logout_success), DialogInterface.BUTTON_POSITIVE);

            // the launcher again in the same process (its splash played at the first start)
            DynamicData.isAlreadyPlayAnimation = true;
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                    .setup().get().onEnterAnimationComplete();
            activity = (RegisterActivity) next(RegisterActivity.class);
            answer(activity.getString(R.string.access_contact_confirm), DialogInterface.BUTTON_NEGATIVE);
            activity.onBackPressed();
            Screens.idleMain();
            LoginFragment login = (LoginFragment) graphPage();
            login.getBinding().tvAccountType.performClick();
            // M+ ID, the third account type
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
            login.getBinding().etMpAccount.setText("amy001");
            login.getBinding().btnNext.performClick();
            AlertDialog root = ShadowAlertDialog.getLatestAlertDialog();
            if (root != null && root.isShowing() && activity.getString(R.string.root_environment_tip).contentEquals(shadowOf(root).getMessage())) {
                root.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Screens.waitForMain(() -> graphPage() instanceof LoginPasswordFragment);
            ((LoginPasswordFragment) graphPage()).getBinding().etPassword.setText("Amy12345");
            ((LoginPasswordFragment) graphPage()).getBinding().btnLogin.performClick();
            Screens.waitForMain(() -> graphPage() instanceof RestoreChatHistoryFragment);
            BadgeDrawable tab = toMain().getBottomNavigationView().getBadge(R.id.chatItem);
            // the start's count of the unread messages has reached the tab
            Screens.waitForMain(tab::hasNumber);
            assertFalse(tab.isVisible());
            // her new session on the chat socket, and Ben's next text through it
            Screens.waitForMain(() -> AppPreferences2.getSessionId() != null);
            try (Socket ben = new Socket("127.0.0.1", server.chatPort())) {
                ChatSocketTest.writeFrame(ben.getOutputStream(), "@login?id=1&from=10000002&to=k10000002");
                ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=179700000010000002000007&from=10000002&to=10000001&text=Back%20yet%3F");
                // its count is posted after a delay: the clock runs on meanwhile
                long end = System.currentTimeMillis() + 10_000;
                while (!(tab.isVisible() && tab.getNumber() == 1)) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("Ben's text not counted");
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(20);
                }
            }
        } finally {
            leaveStandIn(out);
        }
    }

    /** Eve by phone against the stand-in, as anEnterpriseMembersNumberRegistersThroughTheEnterpriseForm; the main screen. */
    private MessagePlus registerEve(StandIn server) throws Exception {
        ByteArrayOutputStream texts = new ByteArrayOutputStream();
        startAgainst(server);
        Fragment phone = page();
        ((EditText) phone.getView().findViewById(R.id.phoneInput)).setText("0912000009");
        System.setOut(new PrintStream(texts, true));
        phone.getView().findViewById(R.id.btnNext).performClick();
        Screens.idleMain();
        answer(activity.getString(R.string.preSendSMS), DialogInterface.BUTTON_POSITIVE);
        answer("A code is sent to +886912000009", DialogInterface.BUTTON_POSITIVE);
        Fragment code = page();
        ((EditText) code.getView().findViewById(R.id.viewCodeEdit)).setText(texts.toString().replaceAll("(?s).*your code is (\\d+).*", "$1"));
        code.getView().findViewById(R.id.confirmButton).performClick();
        Screens.waitForMain(() -> page() instanceof EnterpriseAccountRegisterFragment);
        EnterpriseAccountRegisterFragment form = (EnterpriseAccountRegisterFragment) page();
        form.getBinding().etEmail.setText("eve@other.example");
        form.getBinding().btnConfirm.performClick();
        answer("The enterprise has another e-mail or employee number for this number", DialogInterface.BUTTON_POSITIVE);
        form.getBinding().etEmail.setText("eve@acme.example");
        form.getBinding().btnConfirm.performClick();
        answer(activity.getString(R.string.check_eamember_success), DialogInterface.BUTTON_POSITIVE);
        Screens.waitForMain(() -> graphPage() instanceof RestoreChatHistoryFragment);
        return toMain();
    }

    /** Back on the phone number page, the page mode's only page, shows the graph's login page; back there closes the app. */
    @Test
    public void backOnThePhonePageShowsTheLoginPage() throws Exception {
        try (LocalServer server = new LocalServer()) {
            start();
            answer(activity.getString(R.string.access_contact_confirm), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(page() instanceof PhoneNumberInputFragment);
            activity.onBackPressed();
            Screens.idleMain();
            assertNull(page());
            assertShown(R.id.nav_host_fragment, R.id.mainFragmentArea);
            assertTrue(graphPage() instanceof LoginFragment);
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /** From the nickname page to the main screen: the nickname given, then as toMain. */
    private MessagePlus toMainAs(String name) throws Exception {
        NickNameRegisterSettingFragment nickname = (NickNameRegisterSettingFragment) graphPage();
        nickname.getBinding().etNickname.setText(name);
        nickname.getBinding().btnConfirm.performClick();
        Screens.waitForMain(() -> graphPage() instanceof RestoreChatHistoryFragment);
        MessagePlus main = toMain();
        assertEquals(name, AppPreferences2.getNickname());
        return main;
    }

    /** From the restore page: no chat history to restore, the data syncs; the tutorial and the overlay question. */
    private MessagePlus toMain() throws Exception {
        graphPage().getView().findViewById(R.id.skipRestoreBtn).performClick();
        Screens.idleMain();
        answer(activity.getString(R.string.dont_restore_chat_history_tip), DialogInterface.BUTTON_POSITIVE);
        next(TutorialActivity.class).findViewById(R.id.skip).performClick();
        next(SystemAlertPermissionActivity.class).findViewById(R.id.notNowButton).performClick();
        return (MessagePlus) next(MessagePlus.class);
    }

    /** The store-installed new install, from the launcher to RegisterActivity. */
    /** Starts the new install against the stand-in, the contacts' access declined. */
    private void startAgainst(StandIn server) throws Exception {
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.port() + "/");
        start();
        answer(activity.getString(R.string.access_contact_confirm), DialogInterface.BUTTON_NEGATIVE);
    }

    /** Gives back the output and drops the stand-in run's connection, login and server setting. */
    private static void leaveStandIn(PrintStream out) {
        System.setOut(out);
        MessageManager.getInstance().disconnect();
        DynamicData.isLoginDs = false;
        ServerUrls.globalKey = null;
        System.clearProperty(ServerUrls.SERVER_SETTING);
    }

    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.freshStart();
        RegisterPreferences.instance = null;
        Screens.online();
        List<Activity> screens = StartProgram.run(null, new PrintStream(new ByteArrayOutputStream()));
        Activity last = screens.get(screens.size() - 1);
        // On a busy machine the splash's start-up work can outlast the command's wait.
        activity = last instanceof RegisterActivity ? (RegisterActivity) last : (RegisterActivity) next(RegisterActivity.class);
    }

    /** The pre-check's answer that hands out the global key, encrypted with the device id. */
    private static String preCheckAnswer() throws Exception {
        String deviceId = TelecomUtils.getDeviceId(RuntimeEnvironment.getApplication());
        String sk = CryptoUtil.encryptBytes("GlobalKeyOfTest1", deviceId.substring(0, Math.min(32, deviceId.length())),
                ServerUrls.cipherIv, Base64.NO_WRAP);
        return "{\"result\":\"0\",\"sk\":\"" + sk + "\"}";
    }

    /** The page in mainFragmentArea (RegisterActivity's own back stack), or null. */
    private Fragment page() {
        return FragmentNavigator.getCurrentFragment(activity.getSupportFragmentManager());
    }

    private Fragment graphPage() {
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        return pages.getPrimaryNavigationFragment();
    }

    private void assertShown(int shown, int hidden) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
    }

    /** Waits for the dialog that says message and presses its button. */
    private static void answer(String message, int button) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        Screens.waitForMain(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.contentEquals(shadowOf((AlertDialog) dialog).getMessage())) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        found[0].getButton(button).performClick();
        Screens.idleMain();
    }

    /** Starts the activity of type once the app asks for it, as Android does; the clock runs on meanwhile. */
    private static Activity next(Class<? extends Activity> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20_000;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + type.getSimpleName() + " started");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The overlay page asks with Go to setting and Not now; its Ok shows once the permission is given in the settings. */
    @Test
    public void theOverlayPagesOkShowsOnceThePermissionIsGiven() {
        // as the welcome screen opens it after the tutorial
        ActivityController<SystemAlertPermissionActivity> page = Robolectric.buildActivity(SystemAlertPermissionActivity.class).setup();
        View ok = page.get().findViewById(R.id.startButton);
        View settings = page.get().findViewById(R.id.settingButton);
        assertFalse(ok.isShown());
        assertTrue(settings.isShown() && page.get().findViewById(R.id.notNowButton).isShown());
        settings.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(page.get()).getNextStartedActivity().getAction());
        try {
            // allowed there, the user comes back
            ShadowSettings.setCanDrawOverlays(true);
            page.pause().stop().restart().resume();
            assertTrue(ok.isShown());
            assertFalse(settings.isShown());
            ok.performClick();
            assertEquals(MessagePlus.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ShadowSettings.setCanDrawOverlays(false);
        }
    }

    /** Eve, registered as ACME's member, has no extension: her row in ACME's address book shows none (no "null"). */
    @Test
    public void evesRowInAcmesAddressBookShowsNoExtension() throws Exception {
        PrintStream out = System.out;
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = registerEve(server);
            // ACME's address book, as the friends page's address book row opens it
            Bundle args = new Bundle();
            args.putString("bundle_key_enterprise_userId", "30000001");
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), EnterpriseAddressBookFragment.class, R.id.fragmentArea, args);
            View[] eve = new View[1];
            Screens.waitForMain(() -> {
                Fragment book = main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
                RecyclerView list = book instanceof EnterpriseAddressBookFragment && book.getView() != null ? book.getView().findViewById(R.id.listView) : null;
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.nameTextView); // none in the load-state footer
                    if (name != null && "Eve Wu".contentEquals(name.getText())) eve[0] = list.getChildAt(i);
                }
                return eve[0] != null;
            });
            TextView extension = eve[0].findViewById(R.id.extensionTextView);
            assertEquals(extension.getText().toString(), View.GONE, extension.getVisibility());
        } finally {
            leaveStandIn(out);
        }
    }
}
