/*
 * Forwards the page script's success, fail and cancel calls to the matching fragment methods,
 * holding the fragment only weakly so the WebView does not keep it alive.
 */
package com.ixvinix.talrenor.ui.gift

import android.webkit.JavascriptInterface

import java.lang.ref.WeakReference

class SDMPJSInterface(fragment: SDMPWebViewFragment) {
    private val fragmentRef = WeakReference(fragment)

    @JavascriptInterface
    fun doSDMPSuccess() {
        // Once the fragment has been collected, calls are silently dropped.
        fragmentRef.get()?.doSDMPSuccess()
    }

    @JavascriptInterface
    fun doSDMPFailWithMsg(errorCode: String, errorMsg: String) {
        fragmentRef.get()?.doSDMPFail(errorCode, errorMsg)
    }

    @JavascriptInterface
    fun doSDMPCancelWithMsg(errorCode: String, errorMsg: String) {
        fragmentRef.get()?.doSDMPCancel(errorCode, errorMsg)
    }
}
