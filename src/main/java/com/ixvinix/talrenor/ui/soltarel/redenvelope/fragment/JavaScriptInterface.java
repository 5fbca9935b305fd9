/*
 * Forwards calls from a web page shown in a WebView to the hosting SoltaRelWebViewFragment. Each
 * method annotated with @JavascriptInterface works the same way. It logs in debug builds and reads
 * the fragment from the weak reference. It then posts a Runnable to the main looper, which does
 * the work there. That work closes the page, records a bound account, pops back to the chat room,
 * opens a link in an outside app, or replaces the screen with account or phone settings. The only
 * state the methods share is the weak fragment reference.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeFragment;

import java.lang.ref.WeakReference;

import navigation.ChatRoomNavigator;
import com.ixvinix.talrenor.util.FragmentNavigator;

import prefs.AccountPrefs;

/**
 * @apiNote JavaScriptInterface for receive call back from H5 page via SoltaRelWebViewFragment
 */
public class JavaScriptInterface {
    /**
     * Weak, so this bridge does not keep the fragment from being collected. Every callback must
     * therefore handle get() returning null.
     */
    private WeakReference fragmentRef;
    private final String tag = "JavaScriptInterface";

    /**
     * Instantiate the interface and keep a weak reference to the hosting fragment
     */
    public JavaScriptInterface(SoltaRelWebViewFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    /**
     * @apiNote 綁定帳號失敗從H5跳過來
     */
    @JavascriptInterface
    public void bindingAccountFail() {
        if (AppLogger.debug) {
            AppLogger.e(tag, "bindingAccountFail");
        }
        // The reference is read once here, and the Runnable captures this local. That keeps a
        // non-null fragment reachable until the posted work runs.
        SoltaRelWebViewFragment webFragment = (SoltaRelWebViewFragment) fragmentRef.get();
        // WebView calls interface methods on a thread of its own, not the main thread, so fragment
        // and view work is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // A null means the fragment was already collected, so there is nothing to close.
                if (webFragment != null) {
                    webFragment.close();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * @apiNote 綁定帳號成功從H5跳過來
     */
    @JavascriptInterface
    public void bindingAccountSuccess() {
        if (AppLogger.debug) {
            AppLogger.e(tag, "bindingAccountSuccess");
        }

        SoltaRelWebViewFragment webFragment = (SoltaRelWebViewFragment) fragmentRef.get();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Stores the bound flag in account preferences, using the fragment's activity as
                // context, before the fragment is told of the success.
                AccountPrefs.getInstance(webFragment.getActivity()).setAccountBound(true);
                if (webFragment != null) {
                    webFragment.onBindingAccountSuccess();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * @apiNote 發送紅包失敗從H5跳過來
     */
    @JavascriptInterface
    public void sendRedEnvelopeFail() {
        if (AppLogger.debug) {
            AppLogger.e(tag, "sendRedEnvelopeFail");
        }
        SoltaRelWebViewFragment webFragment = (SoltaRelWebViewFragment) fragmentRef.get();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // The isResumed check limits navigation to a fragment that is in the foreground. A
                // paused or detached fragment ignores the callback.
                if (webFragment != null && webFragment.isResumed()) {
                    // Returns the back stack to the entry named by ChatRoomFragment's class name.
                    FragmentNavigator.popBackStackTo(webFragment.getFragmentManager(), ChatRoomFragment.class.getName());
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * @apiNote 發送紅包成功從H5跳過來
     */
    @JavascriptInterface
    public void sendRedEnvelopeSuccess() {
        if (AppLogger.debug) {
            AppLogger.e(tag, "sendRedEnvelopeSuccess");
        }
        SoltaRelWebViewFragment webFragment = (SoltaRelWebViewFragment) fragmentRef.get();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (webFragment != null && webFragment.isResumed()) {
                    FragmentNavigator.popBackStackTo(webFragment.getFragmentManager(), ChatRoomFragment.class.getName());
                    // After popping, the chat room is opened again with the chat room id held by
                    // the web fragment.
                    ChatRoomNavigator.openChatRoom(webFragment.getContext(), true, 210, webFragment.getChatRoomId(), null);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * 外部瀏覽器開啟
     */
    @JavascriptInterface
    public void openLink(String url) {
        if (AppLogger.debug) {
            AppLogger.e(tag, "openWebLink ," + url);
        }

        SoltaRelWebViewFragment webFragment = (SoltaRelWebViewFragment) fragmentRef.get();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Any exception is caught and logged instead of propagating out of the main-thread
                // callback. That includes a null fragment or no app able to handle the URL.
                try {
                    Activity activity = webFragment.getContext();
                    if (activity != null) {
                        // ACTION_VIEW with the parsed URL lets the system choose an outside app,
                        // such as a browser, to show the link.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * @apiNote 帳號設定從H5跳過來
     */
    @JavascriptInterface
    public void redirectToAccountSetting() {
        if (AppLogger.debug) {
            AppLogger.e(tag, "redirectToChangePhonePage");
        }
        SoltaRelWebViewFragment webFragment = (SoltaRelWebViewFragment) fragmentRef.get();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fm = webFragment.getFragmentManager();
                    // Clears the back stack before replacing the content of R.id.fragmentArea with
                    // the account management page. Any failure, including a collected fragment, is
                    // logged.
                    FragmentNavigator.clearBackStack(fm);
                    FragmentNavigator.replaceFragment(fm, AccountManagementFragment.class, R.id.fragmentArea, null);

                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * @apiNote 修改手機從H5跳過來
     */
    @JavascriptInterface
    public void redirectToChangePhonePage() {
        if (AppLogger.debug) {
            AppLogger.e(tag, "redirectToChangePhonePage");
        }
        SoltaRelWebViewFragment webFragment = (SoltaRelWebViewFragment) fragmentRef.get();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fm = webFragment.getFragmentManager();
                    // Same sequence as the account setting redirect, but the phone change page is
                    // the one placed in R.id.fragmentArea.
                    FragmentNavigator.clearBackStack(fm);
                    FragmentNavigator.replaceFragment(fm, PhoneChangeFragment.class, R.id.fragmentArea, null);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        };
        mainHandler.post(myRunnable);
    }
}
