/*
 * Turns taps on the celebrity function screen into navigation. Each instance comes from a named
 * factory in the companion with a fixed mode. onClick then either pops the back stack or replaces
 * R.id.fragmentArea with the matching screen. Modes 0, 1, 4 and 5 pass the celebrity id under
 * "managerUserId". Mode 3 opens the chat room with a key from Member.celebrityKey and
 * service-circle flags.
 */
package app.fans.handlers

import android.os.Bundle
import android.view.View
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFansManagerFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityReportFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebritySettingFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment
import app.util.CommonUtils2

class CelebrityFunctionClickListener(
    val fragment: CelebrityFunctionFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Modes 0 and 1 have no try block, so an exception from the transaction reaches the click
        // dispatcher. The other modes catch Exception, read its message and take no further
        // action.
        when (mode) {
            0 -> {
                val args = Bundle()
                // celebrityUserId may be null here, and Bundle.putString stores null as is.
                args.putString("managerUserId", fragment.celebrityUserId)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    CelebrityFansManagerFragment::class.java,
                    R.id.fragmentArea,
                    args
                )
            }
            1 -> {
                val args = Bundle()
                args.putString("managerUserId", fragment.celebrityUserId)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    CelebritySettingFragment::class.java,
                    R.id.fragmentArea,
                    args
                )
            }
            2 -> try {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            } catch (e: Exception) {
                e.message
            }
            3 -> try {
                // A null or empty id makes this tap do nothing, so the chat room never gets a key
                // derived from a missing id.
                if (!fragment.celebrityUserId.isNullOrEmpty()) {
                    val args = Bundle()
                    // The chat room gets the derived key as user_id, and the raw id travels
                    // separately as service_circle_manager_id.
                    args.putString("user_id", Member.celebrityKey(fragment.celebrityUserId))
                    args.putBoolean("is_service_circle_style", true)
                    args.putString("service_circle_manager_id", fragment.celebrityUserId)
                    args.putInt("back_to_mode", 3)
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        ChatRoomFragment::class.java,
                        R.id.fragmentArea, args
                    )
                }
            } catch (e: Exception) {
                e.message
            }
            4 -> try {
                val args = Bundle()
                args.putString("managerUserId", fragment.celebrityUserId)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager, CelebrityProfileFragment::class.java, R.id.fragmentArea,
                    args
                )
            } catch (e: Exception) {
                e.message
            }
            else -> try {
                // Mode 5 and any other unmatched value open the report screen.
                val args = Bundle()
                args.putString("managerUserId", fragment.celebrityUserId)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager, CelebrityReportFragment::class.java, R.id.fragmentArea,
                    args
                )
            } catch (e: Exception) {
                e.message
            }
        }
    }

    /** The fragment takes its listeners by name. */
    companion object {
        /**
         * The modes map as 0 member management, 1 settings, 2 back navigation, 3 broadcast chat, 4
         * profile and 5 report.
         */
        fun memberManagementClickListener(fragment: CelebrityFunctionFragment) = CelebrityFunctionClickListener(fragment, 0)
        fun settingClickListener(fragment: CelebrityFunctionFragment) = CelebrityFunctionClickListener(fragment, 1)
        fun navigationClickListener(fragment: CelebrityFunctionFragment) = CelebrityFunctionClickListener(fragment, 2)
        fun broadcastClickListener(fragment: CelebrityFunctionFragment) = CelebrityFunctionClickListener(fragment, 3)
        fun profileClickListener(fragment: CelebrityFunctionFragment) = CelebrityFunctionClickListener(fragment, 4)
        fun reportClickListener(fragment: CelebrityFunctionFragment) = CelebrityFunctionClickListener(fragment, 5)
    }
}
