/*
 * Exposes three JavaScript-callable methods that pass a web page's cancel, fail and success
 * callbacks on to the SDMP web view fragment.
 */
package com.ixvinix.talrenor.ui.gift.component

import android.webkit.JavascriptInterface
import com.ixvinix.talrenor.ui.gift.fragment.SDMPWebViewFragment
import java.lang.ref.WeakReference

class SDMPJSInterface(fragment: SDMPWebViewFragment) {
    /**
     * The weak reference keeps this interface from holding the fragment alive; once the fragment
     * is collected, calls do nothing.
     */
    private val fragmentRef = WeakReference(fragment)

    @JavascriptInterface
    fun doSDMPCancelWithMsg(errorCode: String, errorMsg: String) {
        fragmentRef.get()?.doSDMPCancel(errorCode, errorMsg)
    }

    @JavascriptInterface
    fun doSDMPFailWithMsg(errorCode: String, errorMsg: String) {
        fragmentRef.get()?.doSDMPFail(errorCode, errorMsg)
    }

    @JavascriptInterface
    fun doSDMPSuccess() {
        fragmentRef.get()?.doSDMPSuccess()
    }
}
