/*
 * Handles back and save on the call-forward settings screen, chosen by action code. Save reads the
 * active switch and the forwarding number. An active forward with no number is refused with an
 * alert. Otherwise the keyboard is hidden and the view model is asked to update call forwarding,
 * using the stored FreeSwitch EA id, account and password for this enterprise user and the
 * fragment's callForwardType.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import app.dialog.DialogHelper

class FreeSwitchCallForwardSaveClickListener(
    private val fragment: FreeSwitchCallForwardSettingFragment,
    private val action: Int // 0: back, otherwise: save
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { // back
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> { // save
                val enterpriseUserId = fragment.enterpriseUserId
                val active = fragment.binding!!.swActive.isChecked
                // Blank input becomes null, so "   " is treated the same as an empty field.
                val number = fragment.binding!!.etCallForwardingNumber.text?.toString()?.takeIf { !it.isBlank() }
                // An inactive forward may be saved with a null number; only an active one needs a
                // number.
                if (active && number.isNullOrEmpty()) {
                    // If the fragment is detached from its activity, no alert is shown and nothing
                    // is saved.
                    val activity = fragment.activity ?: return
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(R.string.cpbx_forward_empty_phone_number_tip)
                    // The confirm button is routed to FragmentResultHandler with code 9.
                    DialogHelper.setPositiveButton(builder, R.string.confirm, FragmentResultHandler(fragment, 9))
                    builder.create().show()
                } else {
                    val context = fragment.requireContext()
                    val viewToHide = fragment.binding!!.etCallForwardingNumber
                    CommonUtils2.hideKeyboardForView(context, viewToHide)
                    // The three stored values are asserted non-null with !!, so they must already
                    // be saved for enterpriseUserId before save is pressed.
                    fragment.vm.updateCallForward(
                        EnterprisePreferences.getInstance(fragment.requireContext()).getFreeSwitchEaId(enterpriseUserId)!!,
                        EnterprisePreferences.getInstance(fragment.requireContext()).getFreeSwitchAccount(enterpriseUserId)!!,
                        EnterprisePreferences.getInstance(fragment.requireContext()).getFreeSwitchPassword(enterpriseUserId)!!,
                        fragment.callForwardType,
                        active,
                        number
                    )
                }
            }
        }
    }
}
