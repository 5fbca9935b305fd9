/*
 * Exposes a close() method to JavaScript in a WebView that pops the owning fragment off its
 * fragment manager's back stack. The fragment is held through a WeakReference, so the bridge does
 * not keep it alive.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;

import java.lang.ref.WeakReference;

public class JavaScriptInterface {

    private WeakReference<WebViewFragment> fragmentRef;
    JavaScriptInterface(WebViewFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @JavascriptInterface
    public void close() {
        AppLogger.log(JavaScriptInterface.class.getSimpleName(), "close");
        final WebViewFragment fragment = fragmentRef.get();
        // WebView runs JavaScript interface methods on a background thread, while fragment
        // transactions belong on the main thread, so the pop is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may already have been collected
                if (fragment != null) {
                    FragmentNavigator.popFragment(fragment.getFragmentManager());
                }
            }
        });
    }
}
