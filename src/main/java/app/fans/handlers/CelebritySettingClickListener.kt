/*
 * Handles a click on the celebrity settings screen by popping the back stack or opening
 * notification settings, depending on the action type fixed at construction.
 */
package app.fans.handlers

import android.os.Bundle
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebritySettingFragment

class CelebritySettingClickListener(
    val fragment: CelebritySettingFragment,
    val actionType: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionType) {
            // Only 0 goes back, and any other value, including an unknown one, opens notification
            // settings.
            BACK_TYPE -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                // Any other action type opens the notification settings for this celebrity
                val bundle = Bundle()
                bundle.putInt("bundle_key_setting_type", 3)
                // The celebrity user id is read from the fragment at click time, not at
                // construction.
                bundle.putString(
                    "bundle_key_service_circle_manager_id",
                    fragment.celebrityUserId
                )
                // Uses the same parent fragment manager that the back action pops.
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    NotificationSettingFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
        }
    }

    companion object {
        const val BACK_TYPE: Int = 0
    }
}
