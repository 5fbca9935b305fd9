/*
 * Exposes close() to WebView JavaScript; it pops the back stack of the fragment's parent
 * FragmentManager, and does nothing once the weakly held fragment has been garbage-collected.
 */
package app.mfa

import android.webkit.JavascriptInterface
import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.MFAVerifyFragment
import java.lang.ref.WeakReference

class MfaVerifyJsBridge(fragment: MFAVerifyFragment) {
    val fragmentRef: WeakReference<MFAVerifyFragment> = WeakReference(fragment)
    val tag = MfaVerifyJsBridge::class.java.simpleName

    @JavascriptInterface
    fun close() {
        LogUtil.log(tag, "close")

        fragmentRef.get()?.parentFragmentManager?.let { fragmentManager ->
            CommonUtils2.popBackStack(fragmentManager)
        }
    }
}
