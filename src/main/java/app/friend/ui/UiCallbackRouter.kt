/*
 * Routes callbacks from several Android and library listener interfaces to one target object,
 * casting target to the fragment or service that each callback expects. For window insets and
 * fullscreen clicks, kind picks which screen's handling runs. The tab, delete, fragment-result and
 * logging callbacks ignore kind and assume a single target type. The inset branches move top-bar
 * controls below the system bars and lift bottom buttons above them, then return the insets
 * unchanged. The creator must pair kind with the matching target, or the cast throws
 * ClassCastException.
 */
package app.friend.ui

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.view.updateLayoutParams
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomListAdapter
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.EnterpriseAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.FansMemberAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.GroupAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment
import com.ixvinix.talrenor.ui.video.fragment.QnrVideoPlayerFragment
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import app.chat.ChatRoom
import app.util.CommonUtils2
import ui.ViewUtils

/**
 * Shared handler for several UI callback interfaces. [target] is the object the callback
 * works on and [kind] selects which screen's handling applies.
 */
class UiCallbackRouter(
    val target: Any,
    val kind: Int
) : androidx.core.view.OnApplyWindowInsetsListener,
    ChatRoomListAdapter.OnDeleteChatRoomListener,
    androidx.fragment.app.FragmentResultListener,
    androidx.media3.ui.PlayerView.FullscreenButtonClickListener,
    org.linphone.core.LoggingServiceListener,
    com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {

    /**
     * kind 0 to 3 each name a fixed fragment, and any other value falls through to
     * MemberAllInOneFragment. The bindings are forced non-null, so this listener must only fire
     * while the fragment's views exist, or it throws NullPointerException.
     */
    override fun onApplyWindowInsets(view: android.view.View, windowInsets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        when (kind) {
            0 -> {
                val fragment = target as CelebrityAllInOneFragment
                val insetsCompat = windowInsets
                // systemBars() combines the status and navigation bars, so a 24px status bar and a
                // 48px navigation bar give top=24 and bottom=48.
                val insetSystemBars = insetsCompat.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.systemBars()
                )

                // The top inset becomes a margin, so the title starts below the status bar instead
                // of under it.
                fragment.topBrandingBinding!!.tvTopTitle.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                }

                fragment.topBrandingBinding!!.closeButton.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                }

                // The bottom inset becomes a margin, which keeps the chat button clear of the
                // navigation bar.
                fragment.binding!!.btnChat.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

                fragment.binding!!.btnUnblock.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

    // The insets are returned as received rather than consumed, so child views still see them.
    return insetsCompat
            }

            1 -> {
                val fragment = target as EnterpriseAllInOneFragment
                val insetsCompat = windowInsets
                val insetSystemBars = insetsCompat.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.systemBars()
                )

                // This screen adjusts only the close button at the top, with no title view, plus
                // the view-message button at the bottom.
                fragment.topBrandingBinding!!.closeButton.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                }
                fragment.binding!!.btnViewMessage.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

    return insetsCompat
            }

            2 -> {
                val fragment = target as FansMemberAllInOneFragment
                val insetsCompat = windowInsets
                val insetSystemBars = insetsCompat.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.systemBars()
                )

                fragment.topBrandingBinding!!.tvTopTitle.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                }

                fragment.topBrandingBinding!!.closeButton.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                }

                fragment.binding!!.btnChat.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

                fragment.binding!!.btnUnblock.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

    return insetsCompat
            }

            3 -> {
                val fragment = target as GroupAllInOneFragment
                val insetsCompat = windowInsets
                val insetSystemBars = insetsCompat.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.systemBars()
                )

                // The right inset is also applied, so the close button moves in when the system
                // bars take the right edge, for example rightMargin=48 for a 48px bar there.
                fragment.topBrandingBinding!!.closeButton.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                    rightMargin = insetSystemBars.right
                }

                fragment.binding!!.btnChat.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

    return insetsCompat
            }

            else -> {
                // This branch also catches kind values meant for other callbacks, such as 7, if
                // they reach this method.
                val fragment = target as MemberAllInOneFragment
                val insetsCompat = windowInsets
                val insetSystemBars = insetsCompat.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.systemBars()
                )

                fragment.topBrandingBinding!!.tvTopTitle.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                }

                fragment.topBrandingBinding!!.closeButton.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    topMargin = insetSystemBars.top
                }

                fragment.binding!!.btnChat.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

                fragment.binding!!.btnUnblock.updateLayoutParams<android.view.ViewGroup.MarginLayoutParams> {
                    bottomMargin = insetSystemBars.bottom
                }

    return insetsCompat
            }
        }
    }

    /**
     * kind is not checked here, so the target must always be a GroupSearchFragment.
     */
    override fun onConfigureTab(tab: com.google.android.material.tabs.TabLayout.Tab, position: Int) {
        val fragment = target as GroupSearchFragment
        // Only position 0 depends on hasEnterprise. Every other position reads friend_group, so
        // when hasEnterprise is false, both the first and later tabs show the same label.
        when (position) {
            0 -> tab.text = fragment.getString(
                if (fragment.hasEnterprise) {
                    R.string.enterprise_group
                } else {
                    R.string.friend_group
                }
            )

            else -> tab.text = fragment.getString(R.string.friend_group)
        }
    }

    /**
     * Hands the room to the fragment's confirmation step instead of deleting it here.
     */
    override fun onDeleteChatRoom(chatRoom: ChatRoom) {
        val fragment = target as ChatRoomListFragment
                fragment.confirmDeleteChatRoom(chatRoom)

    }

    /**
     * requestKey is not checked, so any result delivered to this listener is treated as an
     * account-binding result.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val fragment = target as AccountSetupFragment
        // getBoolean returns false when the key is absent, so a result without this flag never
        // pops the back stack.
        val bindingSuccess = result.getBoolean(
            "RESULT_BINDING_SUCCESS"
        )


            // The screen closes only when the fragment was set to finish on success and the
            // binding actually succeeded. Otherwise it stays open.
            if (fragment.finishOnSuccess && bindingSuccess) {
                CommonUtils2.popupBackStack(fragment.parentFragmentManager)
            }

    }

    /**
     * kind 7 selects QnrVideoPlayerFragment, and any other value selects VideoPlayerFragment.
     */
    override fun onFullscreenButtonClick(isFullscreen: Boolean) {
        when (kind) {
            7 -> {
                val fragment = target as QnrVideoPlayerFragment
                if (isFullscreen) {
                    // Only the title bar is hidden in fullscreen, through the ViewUtils helper.
                    ViewUtils.setVisibility(View.GONE, fragment.binding!!.titleLayout)
                } else {
                    ViewUtils.setVisibility(View.VISIBLE, fragment.binding!!.titleLayout)
                }
            }

            else -> {
                val fragment = target as VideoPlayerFragment
                // Both the title and the bottom bar follow the fullscreen flag. Fullscreen hides
                // them, and leaving fullscreen shows them again.
                fragment.binding!!.titleLayout.visibility = if (!isFullscreen) View.VISIBLE else View.GONE
                fragment.binding!!.bottomBar.visibility = if (!isFullscreen) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Forwards each message from the logging service to the target's log handler with its domain
     * and level. When voipLogHandler is null, the message is dropped.
     */
    override fun onLogMessageWritten(service: org.linphone.core.LoggingService, domain: String, level: org.linphone.core.LogLevel, message: String) {
        val coreService = target as MplusCoreService
        coreService.voipLogHandler?.log(domain, level, message)

    }

}
