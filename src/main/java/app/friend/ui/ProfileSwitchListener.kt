/*
 * Pushes profile privacy switches to the server or the view model, with option picking the
 * setting: 0 blocks non-friends, 1 presence permission, 2 showing HR attendance, 3 search by ID, 4
 * by phone number, any other by email. Each branch compares isChecked with the stored flag and,
 * when they differ, sends the inverse of the stored flag, which equals isChecked.
 */
package app.friend.ui

import android.widget.CompoundButton
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.PushApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment

// Sends the new setting to the server only when the switch differs from the stored value; option selects the setting.
class ProfileSwitchListener(private val fragment: ProfileFragment, private val option: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (option) {
            0 -> {
                // A missing NON_FRIEND_BLOCK counts as false; this flag is read from
                // MenuPreferences, while the other options read AppPreferences2.
                val isOn = MenuPreferences.getInstance(fragment.requireContext()).preferences.getBoolean("NON_FRIEND_BLOCK", false)
                if (isChecked == isOn) {
                    LogUtil.getDateFormat()
                } else {
                    LogUtil.getDateFormat()
                    // Example: stored false and the switch turned on gives isChecked true, so "Y"
                    // is sent to setBlockNonFriend; this is the only branch that names
                    // PushApiProcessor.
                    ApiCoroutineTask(PushApiProcessor::class.java, fragment.
                    getString(R.string.proccessing), fragment, true, if (isOn) "N" else "Y").execute(fragment, "setBlockNonFriend")
                }
            }
            1 -> {
                if (isChecked == AppPreferences2.isPresencePermission()) {
                    LogUtil.getDateFormat()
                } else {
                    LogUtil.getDateFormat()
                    // This setting is sent as "yes" or "no" rather than "Y" or "N".
                    ApiCoroutineTask(fragment.
                    getString(R.string.proccessing), fragment, true, if (AppPreferences2.isPresencePermission()) "no" else "yes").execute(fragment, "presencePermission")
                }
            }
            2 -> {
                if (isChecked == AppPreferences2.statusPrefs.getBoolean("IS_SHOW_HR_ATTENDANCE", false)) {
                    LogUtil.getDateFormat()
                } else {
                    LogUtil.getDateFormat()
                    // Handled by the view model instead of an API task; buttonView must be
                    // non-null here, since its context is taken with !!.
                    fragment.viewModel.setShowHrAttendance(buttonView!!.context, !AppPreferences2.statusPrefs.getBoolean("IS_SHOW_HR_ATTENDANCE", false))
                }
            }
            3 -> {
                if (isChecked == AppPreferences2.isAllowSearchMid()) {
                    LogUtil.getDateFormat()
                } else {
                    LogUtil.getDateFormat()
                    ApiCoroutineTask(fragment.getString(R.string.proccessing), fragment, true, if (AppPreferences2.isAllowSearchMid()) "N" else "Y").execute(fragment, "mpIdSearch")
                }
            }
            4 -> {
                // A missing ALLOW_SEARCH_MNUMBER counts as off, so the first tap that turns the
                // switch on sends "Y" to phoneSearch.
                if (isChecked == AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_MNUMBER", false)) {
                    LogUtil.getDateFormat()
                } else {
                    LogUtil.getDateFormat()
                    ApiCoroutineTask(fragment.
                    getString(R.string.proccessing), fragment, true, if (AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_MNUMBER", false)) "N" else "Y").execute(fragment, "phoneSearch")
                }
            }
            else -> {
                // Same pattern for email search: stored true and the switch turned off sends "N"
                // to emailSearch.
                if (isChecked == AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_EMAIL", false)) {
                    LogUtil.getDateFormat()
                } else {
                    LogUtil.getDateFormat()
                    ApiCoroutineTask(fragment.
                    getString(R.string.proccessing), fragment, true, if (AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_EMAIL", false)) "N" else "Y").execute(fragment, "emailSearch")
                }
            }
        }
    }
}
