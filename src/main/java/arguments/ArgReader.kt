package arguments

import android.os.Bundle
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment

/**
 * Reads one optional argument of WebViewFragment from its bundle, chosen by kind: 0 the
 * open-link type (Int), 1 the screenshot lock (Boolean), any other the watermark (Boolean). A
 * missing bundle or key reads as null.
 */
class ArgReader<T>(private val kind: Int) : (Bundle?) -> T? {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(bundle: Bundle?): T? {
        val key = when (kind) {
            0 -> WebViewFragment.BUNDLE_KEY_WEBVIEW_OPEN_LINK_TYPE
            1 -> WebViewFragment.BUNDLE_KEY_ENABLE_SCREENSHOT_LOCK
            else -> WebViewFragment.BUNDLE_KEY_ENABLE_WATERMARK
        }
        return bundle?.get(key) as T?
    }
}
