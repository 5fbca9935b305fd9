/*
 * Adapts Android, Play services, tab and WebRTC callbacks to fixed behaviours, choosing each
 * behaviour from an integer kind given at construction. Inset callbacks copy system-bar or
 * display-cutout insets into a view's margins or horizontal padding and return the insets
 * unconsumed. Failure callbacks log, and one kind also forwards the failure to the requester's
 * result callback. Release checks always allow the EGL thread to be released. Tab configuration
 * either does nothing or logs the tab text, and fragment results are logged whatever the kind.
 */
package app.webrtc.listener

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvinix.talrenor.global.component.LogUtil
import callbacks.PermissionRequester as CountryListRequester
import org.webrtc.EglThread

/**
 * One instance serves the callback its kind was chosen for, but any interface method can still be
 * called on it, and then it runs that method's branch for the kind.
 */
class FragmentCallbackDispatcher : OnApplyWindowInsetsListener, OnFailureListener, EglThread.ReleaseMonitor, TabLayoutMediator.TabConfigurationStrategy, FragmentResultListener {

    /**
     * Fixed at construction and matched against the Kind constants in each when; an unlisted value
     * such as 4, 6 or 8 falls to the else branch of every when.
     */
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {

            // region MultiMemberConferenceFragment insets
            Kind.MULTI_CONFERENCE_INSETS -> {
                // The cast throws ClassCastException unless the view's parent gives it margin
                // params, so this kind must only be set on such views.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // systemBars() covers both the status and navigation bars, so a 63 px status bar
                // and a 126 px navigation bar give a top margin of 63 and a bottom margin of 126.
                params.topMargin = statusBarInsets.top
                params.bottomMargin = statusBarInsets.bottom
                view.layoutParams = params
                // Returning the insets unconsumed lets child views apply them as well.
                return windowInsets
            }
            // endregion

            // region P2pConferenceFragment insets
            Kind.P2P_CONFERENCE_INSETS -> {
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                params.topMargin = statusBarInsets.top
                params.bottomMargin = statusBarInsets.bottom
                view.layoutParams = params
                return windowInsets
            }
            // endregion

            // region VideoCallFragment insets
            Kind.VIDEOCALL_INSETS -> {
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                params.topMargin = statusBarInsets.top
                params.bottomMargin = statusBarInsets.bottom
                view.layoutParams = params
                return windowInsets
            }
            // endregion

            // region Horizontal padding from system bars and display cutout
            Kind.DISPLAY_CUTOUT_INSETS -> {
                // With two types OR-ed together, each side is the larger of the two, so a cutout
                // of 80 px on the left with no bar there gives 80 px of left padding; top and
                // bottom padding are kept as they were.
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                // Absolute padding keeps left and right on the same sides in right-to-left layouts.
                view.setPadding(insets.left, view.paddingTop, insets.right, view.paddingBottom)
                return windowInsets
            }
            // endregion

            // region AllInOnePagerFragment insets
            Kind.ALLINONE_INSETS_1 -> {
                // Only the bottom margin follows the system bars; the top margin keeps whatever
                // the layout gave it.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                params.bottomMargin = statusBarInsets.bottom
                view.layoutParams = params
                return windowInsets
            }
            else -> {
                // Any kind not matched above, the AllInOnePager tabs kinds included, gets the same
                // bottom-only margin as ALLINONE_INSETS_1.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                params.bottomMargin = statusBarInsets.bottom
                view.layoutParams = params
                return windowInsets
            }
            // endregion
        }
    }

    override fun onFailure(e: Exception) {
        when (kind) {

            // region Country list request failure
            Kind.CALLBACK_FLOW -> {
                LogUtil.d { "" }

                // If no result callback is set, the failure is only logged.
                CountryListRequester.resultCallback?.onFailure()
            }
            // endregion

            // region QrcodeAnalyzer failure
            else -> {
                // Every kind other than CALLBACK_FLOW only logs the failure.
                LogUtil.d { "" }
            }
            // endregion
        }
    }

    override fun onRelease(thread: EglThread): Boolean {
        // As EglThread's own default monitor: the thread may always be released.
        return true
    }

    /**
     * The position argument is not used by any branch.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {

            // region AllInOnePagerFragment tabs: nothing to configure
            Kind.ALLINONE_TABS_1 -> {}
            Kind.ALLINONE_TABS_2 -> {}
            // endregion

            // region CelebrityListFragment tabs
            else -> {
                // A tab without text logs the string "null".
                LogUtil.d { "${tab.text}" }
            }
            // endregion
        }
    }

    // GroupMemberFragment result
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // The request key and kind are ignored, so every result delivered here is only logged.
        LogUtil.d { "$bundle" }
    }

    /**
     * There are no constants for 4, 6 and 8, so those values reach the else branches.
     */
    private object Kind {
        const val MULTI_CONFERENCE_INSETS   = 0
        const val P2P_CONFERENCE_INSETS     = 1
        const val VIDEOCALL_INSETS          = 2
        const val CALLBACK_FLOW             = 3
        const val DISPLAY_CUTOUT_INSETS     = 5
        const val ALLINONE_INSETS_1         = 7
        const val ALLINONE_TABS_1           = 9
        const val ALLINONE_TABS_2           = 10
    }
}
