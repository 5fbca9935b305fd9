/*
 * Lets page script close the screen: close() logs the call and pops the back stack. The
 * FragmentManager is held only weakly, so a collected manager is skipped.
 */
package com.ixvinix.talrenor.ui.meet.component

import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentManager
import com.ixvinix.talrenor.global.component.LogUtil
import app.util.CommonUtils2
import java.lang.ref.WeakReference

class MeetJSInterface(fragmentManager: FragmentManager) {

    private val fragmentManagerRef = WeakReference(fragmentManager)

    @JavascriptInterface
    fun close() {
        LogUtil.f("MeetJSInterface", "close")
        fragmentManagerRef.get()?.let { CommonUtils2.popBackStack(it) }
    }
}
