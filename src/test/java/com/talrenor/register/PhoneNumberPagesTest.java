/*
 * Hosts the register fragments in a bare AppCompatActivity with a mainFragmentArea container and
 * walks them with clicks and dialog answers against a LocalServer. openPhoneNumberPage builds the
 * activity, shows PhoneNumberInputFragment through FragmentNavigator and declines the contacts
 * dialog. After that, page reads the current fragment, while answer and showing read the latest
 * AlertDialog. Each test queues its server answers before it clicks anything. freshState resets
 * the static preferences, the register preferences and the global key. It also grants phone,
 * contacts, accounts and storage permissions and gives the active network the internet capability.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.account.AccountManager2;
import app.util.TelecomUtils;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.register.fragment.EnterpriseAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.MplusAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberInputFragment;
import com.ixvinix.talrenor.ui.register.fragment.ValidateCodeInputFragment;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Registering with a phone number through the pages RegisterActivity opens by page mode (the
 * activity itself stays behind the integrity gate, so its pages are hosted here the way it hosts
 * them): the number, the SMS code, and the page that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberPagesTest {

    private AppCompatActivity activity;

    @Before
    public void freshState() {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling every static preference field and the register preferences instance keeps one
        // test's stored number, user or key out of the next.
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.countryCode = null;
        AppPreferences2.msisdn = null;
        AppPreferences2.countryCodeMsisdn = null;
        AppPreferences2.imei = null;
        AppPreferences2.userId = null;
        AppPreferences2.init(app);
        RegisterPreferences.instance = null;
        ServerUrls.globalKey = null;
        // Granted up front, so each flow depends only on the in-app dialogs the test answers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The active network's capability set holds just NET_CAPABILITY_INTERNET, so code that
        // asks ConnectivityManager sees an internet connection.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** The pre-check's answer that hands out the global key, encrypted with the device id. */
    private static String preCheckAnswer() throws Exception {
        // Built the same way the pre-check encrypts it: the test key under ServerUrls.cipherIv,
        // keyed by at most 32 characters of the device id.
        String deviceId = TelecomUtils.getDeviceId(RuntimeEnvironment.getApplication());
        String sk = CryptoUtil.encryptBytes("GlobalKeyOfTest1", deviceId.substring(0, Math.min(32, deviceId.length())),
                ServerUrls.cipherIv, Base64.NO_WRAP);
        return "{\"result\":\"0\",\"sk\":\"" + sk + "\"}";
    }

    /** The phone number page in mainFragmentArea, as RegisterActivity opens it in page mode 2. */
    private PhoneNumberInputFragment openPhoneNumberPage() {
        // The activity is set up first, and only then is the container given the id
        // replaceFragment targets.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.mainFragmentArea);
        activity.setContentView(area);
        FragmentNavigator.replaceFragment(activity.getSupportFragmentManager(), PhoneNumberInputFragment.class, R.id.mainFragmentArea, null);
        // Running the main looper commits the pending transaction, so the fragment and its view
        // exist before the dialog is answered.
        Screens.idleMain();
        // The phone book question comes first; the user declines it.
        answer(activity.getString(R.string.access_contact_confirm), DialogInterface.BUTTON_NEGATIVE);
        return (PhoneNumberInputFragment) page();
    }

    private Fragment page() {
        // Returns whichever fragment FragmentNavigator reports as current, so the same helper
        // serves each page in turn.
        return FragmentNavigator.getCurrentFragment(activity.getSupportFragmentManager());
    }

    private static void answer(String message, int button) {
        // The assert makes answer fail if the newest dialog is not the expected one, rather than
        // clicking a button on some other dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling after the click lets the work the button starts reach the main thread before the
        // caller checks anything.
        Screens.idleMain();
    }

    private static boolean showing(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The check is false when no dialog was made or the latest one is dismissed; contentEquals
        // compares the message by its characters, whatever CharSequence type it is.
        return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
    }

    @Test
    public void aNewNumberGetsItsCodeAndGoesOnToCreateItsAccount() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // One answer per step: pre-check, SMS request, and a code check whose result 622 with
            // isEaMember N leads to MplusAccountRegisterFragment.
            server.answer("PreChkRegisterInfo", preCheckAnswer())
                  .answer("MsisdnVerification", "<cause>0</cause><text>The code is on its way</text>")
                  .answer("CheckRegistration", "{\"result\":\"622\",\"isEaMember\":\"N\",\"account\":\"\"}");
            PhoneNumberInputFragment phonePage = openPhoneNumberPage();
            EditText number = phonePage.getView().findViewById(R.id.phoneInput);
            Button next = phonePage.getView().findViewById(R.id.btnNext);
            // Taiwan is the country when the network tells none: its numbers start with 09.
            assertEquals("09", number.getText().toString());

            number.setText("0912345678");
            // Ten digits enable the next button.
            assertTrue(next.isEnabled());
            next.performClick();
            Screens.idleMain();
            // The SMS request goes out only after the preSendSMS dialog is confirmed.
            answer(activity.getString(R.string.preSendSMS), DialogInterface.BUTTON_POSITIVE);

            // Polls until the code page is current and the server's text is on screen, since the
            // two arrive in no fixed order.
            Screens.waitForMain(() -> page() instanceof ValidateCodeInputFragment && showing("The code is on its way"));
            assertTrue(server.received("MsisdnVerification").get(0).contains("isResend=N"));
            // The key the pre-check handed out is stored, as the login path stores it.
            assertEquals("GlobalKeyOfTest1", AppPreferences2.messagePrefs.getString("global_key", null));
            Fragment codePage = page();
            // The typed "0912345678" loses its leading 0 and shows as "+886 912345678".
            assertEquals("+886 912345678",
                    ((TextView) codePage.getView().findViewById(R.id.messagePlusMsisdnText)).getText().toString());
            assertFalse(codePage.getView().findViewById(R.id.messagePlusResetBtn).isEnabled());
            // AccountManager2's page mode reads 4 once the code page is shown.
            assertEquals(4, AccountManager2.getInstance(activity).getPageMode());

            ((EditText) codePage.getView().findViewById(R.id.viewCodeEdit)).setText("1234");
            codePage.getView().findViewById(R.id.confirmButton).performClick();

            Screens.waitForMain(() -> page() instanceof MplusAccountRegisterFragment);
            assertTrue(server.received("CheckRegistration").get(0).contains("passCode=1234"));
        }
    }

    @Test
    public void numbersAndCodesOfTheWrongFormNeverReachTheServer() throws Exception {
        // No answers are queued; the test only checks that CheckRegistration is never received.
        try (LocalServer server = new LocalServer()) {
            PhoneNumberInputFragment phonePage = openPhoneNumberPage();
            EditText number = phonePage.getView().findViewById(R.id.phoneInput);
            Button next = phonePage.getView().findViewById(R.id.btnNext);

            // A Taiwan number is ten digits; a longer one loses its extra digits.
            number.setText("091234567");
            assertFalse(next.isEnabled());
            number.setText("09123456789");
            assertEquals("0912345678", number.getText().toString());
            assertTrue(next.isEnabled());
            // Erasing the prefix puts it back.
            number.setText("");
            assertEquals("09", number.getText().toString());

            // The code page is opened directly with a stored number, skipping the SMS step.
            AppPreferences2.setCountryCodeAndMsisdn("+886", "912345678");
            FragmentNavigator.replaceFragment(activity.getSupportFragmentManager(), ValidateCodeInputFragment.class, R.id.mainFragmentArea, null);
            Screens.idleMain();
            Fragment codePage = page();
            EditText code = codePage.getView().findViewById(R.id.viewCodeEdit);
            // "123" is too short and "12a4" has a letter; each must raise pleaseInputCorrectPwd.
            for (String wrong : new String[] {"123", "12a4"}) {
                code.setText(wrong);
                codePage.getView().findViewById(R.id.confirmButton).performClick();
                Screens.idleMain();
                assertTrue(showing(activity.getString(R.string.pleaseInputCorrectPwd)));
                // Dismissing the dialog lets the next round's showing pass only if a new dialog
                // appears.
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
            assertTrue(server.received("CheckRegistration").isEmpty());
        }
    }

    /** An enterprise member's new number goes on from the right code to the enterprise account page, which the code page opens with no arguments. */
    @Test
    public void anEnterpriseMembersNewNumberGoesOnToTheEnterprisePage() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Only the code check is answered; the key is set by hand after the phone page opens,
            // so no pre-check is needed.
            server.answer("CheckRegistration", "{\"result\":\"622\",\"isEaMember\":\"Y\",\"account\":\"\"}");
            openPhoneNumberPage();
            ServerUrls.globalKey = "TestGlobalKey016";
            AppPreferences2.setCountryCodeAndMsisdn("+886", "912345678");
            FragmentNavigator.replaceFragment(activity.getSupportFragmentManager(), ValidateCodeInputFragment.class, R.id.mainFragmentArea, null);
            Screens.idleMain();
            ((EditText) page().getView().findViewById(R.id.viewCodeEdit)).setText("1234");
            page().getView().findViewById(R.id.confirmButton).performClick();

            // The view is awaited too, since the fragment can be current before its view exists,
            // and findViewById below needs it.
            Screens.waitForMain(() -> page() instanceof EnterpriseAccountRegisterFragment && page().getView() != null);
            // The enterprise page's confirm button starts disabled.
            assertFalse(page().getView().findViewById(R.id.btnConfirm).isEnabled());
        }
    }
}
