/*
 * Routes taps on the FreeSwitch account setting screen to one action chosen by the integer given
 * at construction, so one class serves every button. Actions 0 to 3 go through the parent fragment
 * manager: going back, opening the call forward screen, calling voice mail or opening the login
 * page, and opening the password change screen. Any other value opens a logout confirmation dialog
 * held in the fragment's dialog field.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.account.AccountManager2
import app.dialog.DialogHelper
import app.util.CommonUtils2
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.GlobalConstants
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper

/**
 * Handles click events in FreeSwitch account setting screen.
 */
class AccountSettingClickListener(
    val fragment: FreeSwitchAccountSettingFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { // Back
                val getFragmentManager = fragment.parentFragmentManager
                CommonUtils2.popBackStack(getFragmentManager)
            }

            1 -> { // Call forward
                val getFragmentManager = fragment.parentFragmentManager
                CommonUtils2.replaceFragmentByClass(
                    getFragmentManager, FreeSwitchCallForwardFragment::class.java,
                    R.id.fragmentArea, Bundle().apply {
                        putString("BUNDLE_KEY_ENTERPRISE_USER_ID", fragment.enterpriseUserId)
                    }
                )
            }

            2 -> { // Voice message
                // Voice mail is dialled only when FreeSwitch is configured for this enterprise
                // user; otherwise the login page for that account opens instead.
                val isLogin =
                    AccountManager2.getInstance().isFreeSwitchConfigured(fragment.context, fragment.enterpriseUserId)
                if (isLogin) {
                    val mailboxName =
                        v.context.getString(R.string.cpbx_voice_message)
                    // Always dials the first entry of VOICE_MESSAGE_NUMBERS.
                    val voiceMessageNumber = GlobalConstants.VOICE_MESSAGE_NUMBERS[0]
                    val voipUser = VoipUser.createByNameAndPhone(
                        5,
                        mailboxName,
                        voiceMessageNumber,
                        true
                    ).apply {
                        // The enterprise account ID is set on the VoipUser before the call starts,
                        // so the call carries this screen's account.
                        enterpriseAccountId = fragment.enterpriseUserId
                    }

                    CallHelper.startCall(fragment.requireActivity(), voipUser)
                } else {
                    val getFragmentManager = fragment.parentFragmentManager
                    FreeSwitchAccountHelper.openLoginPage(
                        getFragmentManager, fragment.enterpriseUserId
                    )
                }
            }

            3 -> { // Change password
                val getFragmentManager = fragment.parentFragmentManager
                CommonUtils2.replaceFragmentByClass(
                    getFragmentManager, FreeSwitchPasswordChangeFragment::class.java,
                    R.id.fragmentArea, Bundle().apply {
                        putString("BUNDLE_KEY_ENTERPRISE_USER_ID", fragment.enterpriseUserId)
                    }
                )
            }

            else -> { // Log out
                // Any dialog still held by the fragment is dismissed before the new one replaces
                // it in the field, so repeated taps leave only one dialog showing.
                fragment.dialog?.dismiss()
                // When the fragment has no activity, no dialog is built and the field becomes
                // null.
                fragment.dialog = fragment.activity?.let {
                    AlertDialog.Builder(it).apply {
                        setTitle(R.string.app_name)
                        setMessage(R.string.cpbx_logout_tip)
                        DialogHelper.negativeButton(this, R.string.cancel)
                        // The confirm button is handed to a FragmentResultHandler built with code
                        // 8.
                        DialogHelper.positiveButton(
                            this,
                            R.string.confirm,
                            FragmentResultHandler(fragment, 8)
                        )
                    }.create().apply { show() }
                }
            }
        }
    }
}
