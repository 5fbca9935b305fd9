/*
 * Turns a fixed index into a no-argument action on the home page: closing it, navigating to a
 * screen through the fragment, or producing a view-model factory. The index is read on every call,
 * so one instance always takes the same branch.
 */
package app.home.compose

import androidx.core.os.bundleOf
import app.share.SavedStateViewModelProviderFactory
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment

/**
 * Callback chosen by index when built. Indices 0–2 close the page, 3–5 open a screen, and any
 * other index returns a SavedStateViewModelProviderFactory backed by dispatcher index 0.
 */
class HomePageActionHandler(
    private val fragment: HomePageFragment,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.finishPage()
            1 -> fragment.finishPage()
            2 -> fragment.finishPage()
            3 -> {
                // The user id is read when the callback runs, not when it is built. A later change
                // in AppPreferences2 is therefore picked up and passed under bundle_key_user_id.
                val userId = AppPreferences2.getUserId()
                fragment.navigate(
                    AllInOnePagerFragment::class,
                    bundleOf("bundle_key_user_id" to userId)
                )
            }
            4 -> {
                fragment.navigate(QrCodeScannerFragment::class, null)
            }
            5 -> {
                fragment.navigate(SettingPageFragment::class, null)
            }
            else -> SavedStateViewModelProviderFactory(
                fragment,
                HomeFunctionDispatcher(fragment, 0)
            )
        }
    }
}
