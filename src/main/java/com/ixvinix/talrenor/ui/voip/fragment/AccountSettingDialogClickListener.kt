/*
 * Handles dialog buttons on the FreeSwitch account setting screen. The behaviour is fixed by the
 * action given at construction, not by which button was pressed. Action 0 clears the stored
 * FreeSwitch password for the fragment's enterprise user, pops the back stack and opens the login
 * page for that user. Any other action only pops the back stack.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import app.util.CommonUtils2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper

/**
 * Handles dialog button clicks in FreeSwitch account setting screen.
 */
class AccountSettingDialogClickListener(
    val fragment: FreeSwitchAccountSettingFragment,
    val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> { // Log out confirmed
                EnterprisePreferences.getInstance(fragment.activity)
                    .clearFreeSwitchPassword(fragment.enterpriseUserId)
                val getFragmentManager = fragment.parentFragmentManager
                CommonUtils2.popBackStack(getFragmentManager)
                FreeSwitchAccountHelper.openLoginPage(
                    getFragmentManager, fragment.enterpriseUserId
                )
            }
            else -> {
                val getFragmentManager = fragment.parentFragmentManager
                CommonUtils2.popBackStack(getFragmentManager)
            }
        }
    }
}
