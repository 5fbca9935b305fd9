/*
 * Opens web pages and other screens over the chat tab of the main activity and checks how back
 * presses and the web view's clients behave. openPage puts a WebViewFragment for a local address
 * into fragmentArea and returns its WebView. That WebView's Robolectric shadow gives the tests the
 * history, both clients and the registered JavaScript interfaces. History is built by pushing
 * entries onto the shadow. Permission prompts are answered by passing the request the shadow last
 * recorded to the activity's onRequestPermissionsResult. Each test starts signed in and is reset
 * afterwards.
 */
package com.ixvinix.talrenor.ui.chatlist;

import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.idle;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.openChatTab;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchLoginFragment;
import com.ixvinix.talrenor.ui.voip.fragment.PBXQAFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;

import app.util.CommonUtils2;
import kotlin.Pair;

/**
 * The back key on the main screen: the page on top handles it first (BackPressHandler); and what
 * the web page opened there may reach of the app and the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenBackTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ChatListTestSupport.signIn(context);
    }

    @After
    public void tearDown() {
        ChatListTestSupport.reset(context);
    }

    @Test
    public void backGoesThroughTheWebPagesHistoryBeforeClosingIt() {
        MessagePlus activity = openChatTab();
        Bundle args = new Bundle();
        args.putString(WebViewFragment.BUNDLE_KEY_URL, "http://127.0.0.1:9/first");
        args.putString(WebViewFragment.BUNDLE_KEY_TITLE, "Page");
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), WebViewFragment.class,
                R.id.fragmentArea, args);
        WebViewFragment page = shown(activity, WebViewFragment.class);
        WebView web = page.requireView().findViewById(R.id.webView);
        // The page went on to a second address: the web view's history holds both.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/first");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/second");

        // The page takes the first back press and steps back in its history: the fragment stays on
        // top and one entry is left, so canGoBack is false.
        activity.onBackPressed();
        idle();
        assertSame(page, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea));
        assertFalse(web.canGoBack());

        // With no history left, the second back press closes the page and the chat list is shown
        // again.
        activity.onBackPressed();
        shown(activity, ChatRoomListFragment.class);
    }

    @Test
    public void onlyPagesOfTheOpenedSiteGetTheAppBridge() {
        MessagePlus activity = openChatTab();
        WebView web = openPage(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The bridge is registered under the name "Mplus" while the page is on the host it was
        // opened with.
        assertNotNull(shadowOf(web).getJavascriptInterface("Mplus"));

        // A link on the page leads to another site, which opens in the same web view.
        client.shouldOverrideUrlLoading(web, "http://127.0.0.2:9/other");
        // The link leads to a different host on the same port, so the interface is removed for
        // that page.
        assertNull(shadowOf(web).getJavascriptInterface("Mplus"));

        // Back on the opened site, its page has the bridge again.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/first");
        shadowOf(web).pushEntryToHistory("http://127.0.0.2:9/other");
        // Back moves the history from the other host to the first address and the interface
        // returns; a later link on the opened host keeps it.
        activity.onBackPressed();
        idle();
        assertNotNull(shadowOf(web).getJavascriptInterface("Mplus"));
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/second");
        assertNotNull(shadowOf(web).getJavascriptInterface("Mplus"));
    }

    @Test
    public void aPageGetsTheCameraOnlyOnceTheUserAllowsIt() {
        MessagePlus activity = openChatTab();
        WebView web = openPage(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // One-slot arrays let the anonymous class and the lambda record an answer. Null means the
        // page has had no answer yet, while deny stores an empty array so that a refusal can be
        // told apart from silence.
        String[][] granted = new String[1][];
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("http://127.0.0.1:9/"); }
            @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { granted[0] = new String[0]; }
        };

        // The chrome client receives the page's camera request as the WebView would deliver it.
        chrome.onPermissionRequest(request);
        idle();
        // The app asks the user for the camera first; the page waits for that answer.
        assertNull(granted[0]);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        // The application is granted the permission before the result arrives, so any check of it
        // after the callback agrees with the result passed in.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        // The request code and the permissions are passed back unchanged, so the activity can
        // match the answer to its request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);
    }

    @Test
    public void aPageGetsNoLocationWhenTheUserRefusesIt() {
        MessagePlus activity = openChatTab();
        WebView web = openPage(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Boolean[] allowed = new Boolean[1];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed[0] = allow;

        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:9/", callback);
        idle();
        // The app asks the user for the location first; the page waits for that answer.
        assertNull(allowed[0]);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The location prompt asks for two permissions at once, and both are refused below.
        assertEquals(2, asked.requestedPermissions.length);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        // With both refused, the callback is called with allow false rather than left unanswered.
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    @Test
    public void showingAPageAlreadyOpenBelowOthersReturnsToIt() {
        MessagePlus activity = openChatTab();
        FragmentManager manager = activity.getSupportFragmentManager();
        openPage(activity);
        WebViewFragment page = shown(activity, WebViewFragment.class);
        // Two more screens are stacked over the page with showFragment, each given the argument it
        // reads.
        CommonUtils2.showFragment(manager, new PBXQAFragment(), R.id.fragmentArea,
                BundleKt.bundleOf(new Pair<>(PBXQAFragment.BUNDLE_KEY_URL, "http://127.0.0.1:9/qa")));
        shown(activity, PBXQAFragment.class);
        CommonUtils2.showFragment(manager, new FreeSwitchLoginFragment(), R.id.fragmentArea,
                BundleKt.bundleOf(new Pair<>(FreeSwitchLoginFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, "e1")));
        shown(activity, FreeSwitchLoginFragment.class);

        // The web page is shown again with a new instance: the one already open comes back on top.
        CommonUtils2.showFragment(manager, new WebViewFragment(), R.id.fragmentArea, null);
        idle();
        // The fresh instance is dropped: the page shown first is back in fragmentArea and a single
        // back stack entry remains.
        assertSame(page, manager.findFragmentById(R.id.fragmentArea));
        assertEquals(1, manager.getBackStackEntryCount());
    }

    @Test
    public void closingTheCertificateWarningWithBackCancelsTheLoad() {
        MessagePlus activity = openChatTab();
        WebView web = openPage(activity);
        String[] settled = new String[1];
        // Records which of proceed or cancel the app called on the handler.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { settled[0] = "proceed"; }
            @Override public void cancel() { settled[0] = "cancel"; }
        };
        // An untrusted-certificate error without a certificate object makes the app show its
        // warning dialog.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1:9/first"));
        idle();

        // Back on the dialog, rather than a button, must still settle the handler, and it does so
        // with cancel.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        assertEquals("cancel", settled[0]);
    }

    /** The web page screen opened over the main screen, its links opening in its own web view. */
    private static WebView openPage(MessagePlus activity) {
        Bundle args = new Bundle();
        args.putString(WebViewFragment.BUNDLE_KEY_URL, "http://127.0.0.1:9/first");
        args.putString(WebViewFragment.BUNDLE_KEY_TITLE, "Page");
        // TYPE_OPEN_LINK_IN_WEBVIEW keeps links inside this web view, which the bridge test relies
        // on when it calls shouldOverrideUrlLoading.
        args.putInt(WebViewFragment.BUNDLE_KEY_WEBVIEW_OPEN_LINK_TYPE, WebViewFragment.TYPE_OPEN_LINK_IN_WEBVIEW);
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), WebViewFragment.class,
                R.id.fragmentArea, args);
        WebViewFragment page = shown(activity, WebViewFragment.class);
        return page.requireView().findViewById(R.id.webView);
    }
}
