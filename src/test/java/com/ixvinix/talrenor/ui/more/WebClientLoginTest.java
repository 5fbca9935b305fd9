/*
 * Opens three pages of the main screen's "more" area and checks what each sends and shows, using
 * MyProfileSupport's stub server and signed-in user. The QR scanner and web client pages are put
 * straight into the main screen's fragmentArea with CommonUtils2.replaceFragmentByClass. The
 * device page is reached from the system settings row. On the device page, the PostingWebView
 * shadow keeps what the WebView posts, for the assertions. The QR log-in and one-time password
 * pages talk to the stub server through replies keyed by the end of the path.
 */
package com.ixvinix.talrenor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.util.AppUtils;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.more.barcode.QrcodeAnalyzer;
import com.ixvinix.talrenor.ui.more.fragment.MultiDeviceManagementFragment;
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment;
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment;
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment;
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment;
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** My account elsewhere: the devices logged in to it, and the web client's log-in by QR code or one-time password. */
@RunWith(RobolectricTestRunner.class)
public class WebClientLoginTest {

    /**
     * Unlike openProfile, this builds the main screen without waiting for the chat login or
     * choosing a tab. It stores the activity in app.activity, which await and shown read.
     */
    private static MessagePlus mainScreen(MyProfileSupport app) {
        app.activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        MyProfileSupport.idle();
        return app.activity;
    }

    /** The system WebView, as far as the device page uses it: the page it posts to. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * These fields are static, so the values outlive the WebView and the test can read them.
         * Each postUrl call overwrites them, leaving only the last post.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            PostingWebView.body = new String(postData, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theDevicePageLoadsTheServersDeviceListForMe() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            // The server turns the device management on for the account.
            AppPreferences.getInstance(app.context).preferences.edit().putBoolean("SHOW_MULTI_DEVICE_MANAGEMENT", true).commit();
            MessagePlus activity = mainScreen(app);
            // The "more" page's settings row, then its system settings.
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), SettingPageFragment.class, R.id.fragmentArea, null);
            app.await(SettingPageFragment.class).requireView().findViewById(R.id.systemSettingButton).performClick();
            View devices = app.await(SystemSettingFragment.class).requireView().findViewById(R.id.btnMultiDeviceManagement);
            assertEquals(View.VISIBLE, devices.getVisibility());

            devices.performClick();

            MultiDeviceManagementFragment page = app.await(MultiDeviceManagementFragment.class);
            assertNotNull(page.getBinding().webView);
            assertTrue(PostingWebView.url, PostingWebView.url.endsWith("member/multiDevMgrAction"));
            // The body carries the "s" + ME value that MyProfileSupport stores as SESSION_ID. With
            // ME = 10000007, the body starts "userid=10000007&sessionId=s10000007".
            assertTrue(PostingWebView.body, PostingWebView.body.startsWith("userid=" + MyProfileSupport.ME + "&sessionId=s" + MyProfileSupport.ME));
        }
    }

    @Test
    public void aScannedLoginCodeLogsInTheWebClientOnceConfirmed() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            // A result of "00" is the success reply the QR log-in takes.
            app.replies.put("EAQRAuth", "{\"result\":\"00\"}");
            shadowOf((android.app.Application) app.context).grantPermissions(Manifest.permission.CAMERA);
            MessagePlus activity = mainScreen(app);
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), QrCodeScannerFragment.class, R.id.fragmentArea, null);
            QrCodeScannerFragment scanner = app.await(QrCodeScannerFragment.class);

            // The camera's analyzer reads the web client's code.
            scanner.getAnalyzer().getOnQrcodeFound().invoke(new QrcodeAnalyzer.QrCodeResult.Url(
                    Uri.parse("https://web.example.com/qr?sname=Web%20Client&auth=a1&secret=s1"), new RectF()));

            // The code's sname parameter, "Web%20Client", decodes to the service name the log-in
            // page must show.
            QrCodeLoginFragment login = app.await(QrCodeLoginFragment.class);
            String service = ((android.widget.TextView) login.requireView().findViewById(R.id.loginServiceNameTextView)).getText().toString();
            assertTrue(service, service.contains("Web Client"));
            login.requireView().findViewById(R.id.loginButton).performClick();

            String done = login.getString(R.string.login_success_message);
            // Tapping log in sends EAQRAuth, and the success dialog follows its reply, so the test
            // waits for the dialog before checking the request.
            MyProfileSupport.waitFor(() -> done.equals(MyProfileSupport.dialogMessage()));
            assertNotNull(app.request("EAQRAuth"));
        }
    }

    @Test
    public void theWebClientPageShowsAOneTimePassword() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            // The stub sends the password encrypted with AppUtils.encryptByKeyType(1, ...) and
            // then URL-encoded. The page shows "482913" only if it undoes both steps.
            String code = URLEncoder.encode(AppUtils.encryptByKeyType(1, "482913"), "UTF-8");
            app.replies.put("GetOTPv2.do", "<status>0</status><desc></desc><password>" + code
                    + "</password><expiredTime>12:30</expiredTime>");
            MessagePlus activity = mainScreen(app);
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), WebClientFragment.class, R.id.fragmentArea, null);
            WebClientFragment page = app.await(WebClientFragment.class);
            Button get = page.getBinding().getPasswordButton;

            get.performClick();

            // Once the password arrives, it replaces the button's own label.
            MyProfileSupport.waitFor(() -> "482913".equals(get.getText().toString()));
            assertEquals("12:30", page.getBinding().expirationTimeTextView.getText().toString());
            // After a password is shown, the button is disabled.
            assertFalse(get.isEnabled());
        }
    }
}
