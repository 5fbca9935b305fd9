/*
 * Lets JavaScript in a WebView page close the hosting WebViewFragment or start an account check
 * for a payment type. Each exposed method posts its work to the main looper through mainHandler.
 * The fragment is held only through a weak reference, so calls that arrive after it has been
 * collected do nothing.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import app.ui.callbacks.SwitchRunnable;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper;

import java.lang.ref.WeakReference;

public class MplusJavaScriptInterface {

    private static final String TAG = "MplusJavaScriptInterface";

    public final WeakReference fragmentRef;
    public SoltaRelOperationHelper payHelper;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MplusJavaScriptInterface(WebViewFragment chatRoomFragment) {
        fragmentRef = new WeakReference(chatRoomFragment);
    }

    /**
     * Posts a SwitchRunnable built with the fragment and 21 to the main thread.
     */
    @JavascriptInterface
    public void close() {
        LogUtil.log(TAG, "close");

        final WebViewFragment fragment = (WebViewFragment) fragmentRef.get();

        if (fragment != null) {
            final Runnable switchBack = new SwitchRunnable(fragment, 21);
            mainHandler.post(switchBack);
        }
    }

    @JavascriptInterface
    public void doSoltaRel(String payType) {
        final WebViewFragment fragment = (WebViewFragment) fragmentRef.get();

        if (fragment != null) {
            // payType is passed unchanged, together with the fragment, to the posted runnable.
            // The pay account is checked for the page's pay type, and its setting up offered when
            // there is none.
            final Runnable payRunnable = () -> {
                // A new helper replaces payHelper on every call and serves as the coroutine scope
                // for checkAccount.
                payHelper = new SoltaRelOperationHelper(fragment);
                BuildersKt.launch(payHelper, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> payHelper.checkAccount(fragment.requireContext(),
                                parsePayType(payType), 0, null, null, continuation));
            };
            mainHandler.post(payRunnable);
        }
    }

    /**
     * A non-numeric or null string gives 0, since Integer.parseInt throws NumberFormatException
     * for both.
     */
    private static int parsePayType(String payType) {
        try {
            return Integer.parseInt(payType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
