/*
 * Handles the confirm button of the phone-change screen: it checks connectivity and that a country
 * is chosen, normalizes the typed number, and rejects it if it equals the stored msisdn. It then
 * asks for consent before any SMS is sent. Only the consent dialog's agree button, through
 * PhoneChangeConfirmDialogListener, starts the network request.
 */
package com.ixvinix.talrenor.ui.register

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2 as UserSession
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.util.FragmentNavigator
import com.ixvinix.talrenor.util.NetworkUtils
import kotlinx.android.synthetic.main.fragment_phone_number_input.*

class PhoneChangeConfirmListener(val fragment: PhoneChangeInputFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        AppLogger.d(PhoneChangeInputFragment.TAG, "confirmClickListener")
        FragmentNavigator.hideKeyboard(fragment.activity, fragment.phoneNumberEditText)

        // 檢查網路連線
        if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
            val dialog = AlertDialog.Builder(fragment.activity)
            dialog.setCancelable(false)
            dialog.setTitle(R.string.MessagePlusMessage)
            dialog.setMessage(R.string.noNetwork)
            dialog.setPositiveButton(R.string.confirm, null)
            dialog.create()
            dialog.show()

            return
        }

        // 檢查是否已選擇國碼
        if (fragment.country == null) {
            val dialog = AlertDialog.Builder(fragment.activity)
            dialog.setCancelable(false)
            dialog.setTitle(R.string.MessagePlusMessage)
            dialog.setMessage(R.string.selectCountry)
            dialog.setPositiveButton(R.string.confirm, null)
            dialog.create()
            dialog.show()

            return
        }

        // 未加國碼的電話號碼
        var phone = fragment.phoneNumberEditText.text.toString()

        try {
            // 處理號碼
            if (phone.startsWith("0")) {
                phone = phone.substring(1)
            }
            // Strips a leading zero, then a leading country code: with code "886", both
            // "0912345678" and "886912345678" become "912345678", which is the form compared with
            // the stored msisdn and sent on.
            if (phone.startsWith(fragment.country!!.code)) {
                phone = phone.substring(fragment.country!!.code.length)
            }

            // 檢查號碼
            if (phone == UserSession.getMsisdn()) {
                val dialog = AlertDialog.Builder(fragment.activity)
                dialog.setCancelable(false)
                dialog.setTitle(R.string.duplicate_phone_number)
                dialog.setMessage(R.string.input_same_phone_number)
                dialog.setPositiveButton(R.string.confirm, null)
                dialog.create()
                dialog.show()

                return
            }

            // 檢查是否同意發送簡訊
            if (fragment?.context != null) {
                val dialog = AlertDialog.Builder(fragment?.context!!)
                dialog.setCancelable(false)
                dialog.setTitle(fragment?.context!!.resources.getString(R.string.MessagePlusMessage))
                dialog.setMessage(fragment?.context!!.resources.getString(R.string.preSendSMS))
                // Passes this listener so the dialog listener can reach the fragment's
                // msisdnCallback.
                dialog.setPositiveButton(fragment?.context!!.resources.getString(R.string.agree), PhoneChangeConfirmDialogListener(fragment?.context!!, this, phone))
                dialog.setNegativeButton(fragment?.context!!.resources.getString(R.string.cancel), null)
                dialog.create().show()
            }
        } catch (e: Exception) {
            AppLogger.e(e)
        }
    }

}
