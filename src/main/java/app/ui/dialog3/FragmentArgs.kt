/*
 * Fragment extensions for reading arguments lazily and for opening links. Each lazy reader uses
 * LazyThreadSafetyMode.NONE and reads the arguments only on first access, so it belongs to one
 * thread and must be read after the arguments are set. openChatLink either sends a web URL to
 * openExternalUrl, which hands a URI to CommonUtils2.openUri, or shows a WebViewFragment in
 * R.id.fragmentArea with a Bundle of title, URL and display flags.
 */
package app.ui.dialog3

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment
import java.util.Locale

/**
 * A missing arguments Bundle and a missing key both yield defaultValue.
 */
fun Fragment.lazyArgument(
    key: String?, defaultValue: Boolean
): Lazy<Boolean> = lazy(LazyThreadSafetyMode.NONE) {
    arguments?.getBoolean(key, defaultValue) ?: defaultValue
}

/**
 * findNavController throws when the fragment has no NavController; that case is logged and becomes
 * null.
 */
fun Fragment.findNavControllerOrNull(): NavController? = try {
    findNavController()
} catch (e: Exception) {
    LogUtil.logError(e.toString())
    null
}

fun Fragment.getFragmentName(): String = javaClass.simpleName

fun Fragment.openExternalUrl(url1: String?) {
    try {
        // Only the scheme part is lower-cased
        val safeUrl = url1?.takeIf { it.indexOf("://") > 0 }
            ?.let { url: String ->
                val index = url.indexOf("://")
                val protocol = url.substring(0, index).lowercase(Locale.getDefault())
                val path = url.substring(index)
                protocol + path
            } ?: url1.toString()
        val uri = Uri.parse(safeUrl)
        CommonUtils2.openUri(requireContext(), uri)
    } catch (e: Exception) {
        // The logger is touched, but the message is not written anywhere
    }
}

fun Fragment.openChatLink(
    linkObject: OpenLinkObject?,
    isAddFragment: Boolean
) {
    if (linkObject == null) {
        return
    }

    // Layout type "2" with an http or https URL leaves through openExternalUrl. A "2" link with
    // any other scheme falls through to the WebView path below.
    if ("2" == linkObject.layoutType && (
                linkObject.url?.startsWith("https://") == true ||
                        linkObject.url?.startsWith("http://") == true
                )
    ) {
        openExternalUrl(linkObject.url)
        return
    }

    val bundle: Bundle = bundleOf(
        "bundle_key_title" to linkObject.title,
        "bundle_key_url" to linkObject.url
    )

    // Only an enterprise ChatRoomFragment adds the P2P member's user id. If that member is null,
    // the key is stored with a null value.
    val enterpriseChatRoom = (this as? ChatRoomFragment)
        ?.takeIf { it.isEnterpriseChatRoom() }
    if (enterpriseChatRoom != null) {
        bundle.putString("BUNDLE_KEY_EA_USER_ID", enterpriseChatRoom.p2pMember?.userId)
    }

    // Only layout type "1" maps to open-link type 1; every other value, including a non-web "2",
    // maps to 3.
    val type = if ("1" == linkObject.layoutType) 1 else 3
    bundle.putInt("bundle_key_webview_open_link_type", type)
    bundle.putBoolean("bundle_key_enable_screenshot_lock", linkObject.screenshotLock)
    bundle.putBoolean("bundle_key_enable_watermark", linkObject.enableWatermark)

    val fragmentManager: FragmentManager = parentFragmentManager
    // Both helpers get the same parentFragmentManager, container id and bundle. The add path also
    // passes this fragment and an empty list.
    if (isAddFragment) {
        CommonUtils2.addFragmentWithHide(
            fragmentManager,
            this,
            WebViewFragment(),
            R.id.fragmentArea,
            bundle,
            emptyList()
        )
    } else {
        CommonUtils2.replaceFragmentByClass(
            fragmentManager,
            WebViewFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }
}

/**
 * Unlike lazyArgument this is not an extension, so the fragment is passed in explicitly.
 */
fun lazyIntArgument(
    defaultValue: Int,
    fragment: Fragment,
    key: String?
): Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) {
    fragment.arguments?.getInt(key, defaultValue) ?: defaultValue
}

fun <T> Fragment.lazyCallback(callback: (Bundle) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        // requireArguments throws on first access if the fragment has no arguments;
        // lazyDefaultCallback below passes null instead.
        callback(requireArguments())
    }

fun <T> Fragment.lazyDefaultCallback(callback: (Bundle?) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        callback(arguments)
    }

fun Fragment.lazyStringCallback(key: String?): Lazy<String?> =
    lazyCallback { it.getString(key) }

fun Fragment.lazyStringDefaultCallback(key: String?): Lazy<String?> =
    lazyDefaultCallback { it?.getString(key) }

/**
 * The Parcelable list argument under key, read on first use; null when the fragment was given
 * none.
 */
@Suppress("DEPRECATION")
fun <T : android.os.Parcelable> Fragment.parcelableArrayListArg(key: String): Lazy<ArrayList<T>?> =
    lazy(LazyThreadSafetyMode.NONE) { arguments?.getParcelableArrayList<T>(key) }
