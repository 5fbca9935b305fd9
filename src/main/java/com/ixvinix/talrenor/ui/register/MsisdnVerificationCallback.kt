/*
 * Receives the result of the msisdnVerfication request started from the SMS consent dialog, using
 * the first list element to match that action. On error it shows a non-cancelable alert. On
 * success it re-derives the local phone number from the input field and replaces the current
 * screen with PhoneChangeValidateCodeFragment, passing along the server's third element.
 */
package com.ixvinix.talrenor.ui.register

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCallback
import com.ixvinix.talrenor.util.FragmentNavigator
import kotlinx.android.synthetic.main.fragment_phone_number_input.*

class MsisdnVerificationCallback(val fragment: PhoneChangeInputFragment) : ApiCallback{
    override fun doInBackground(arg0: Int?, arg1: Any?) {
        // do nothing
    }

    override fun onError(errCode: Int, errMsg: Any?) {
        // Async results can arrive after the fragment is detached, and the steps below read its
        // context, views and fragment manager, so they are skipped in that case.
        if (!fragment.isAdded()) {
            return
        }
        val result: ArrayList<String> = errMsg as ArrayList<String>

        if (result.get(0) == "msisdnVerfication") {
            var showMsg: String? = null
            // Uses the server's second element as the message when it is present and non-empty,
            // otherwise falls back to the no-network text.
            if (result.size >= 2 && !TextUtils.isEmpty(result.get(1))) {
                showMsg = result.get(1)
            } else {
                showMsg = fragment.context?.getString(R.string.noNetwork)
            }
            val dialog = AlertDialog.Builder(fragment.context)
            dialog.setCancelable(false)
            dialog.setTitle(R.string.MessagePlusMessage)
            dialog.setMessage(showMsg)
            dialog.setPositiveButton(R.string.confirm, null)
            dialog.create()
            dialog.show()
        }
    }

    override fun onSuccess(success: Any?, isCache: ByteArray?) {
        if (!fragment.isAdded()) {
            return
        }
        val result: ArrayList<String> = success as ArrayList<String>

        if (result.get(0) == "msisdnVerfication") {
            // 處理號碼
            var phone = fragment.phoneNumberEditText.text.toString()
            // Same normalization as the confirm listener: with code "886", "0912345678" loses its
            // leading zero and "886912345678" loses the code, so both become "912345678".
            if (phone.startsWith("0")) {
                phone = phone.substring(1)
            }
            if (phone.startsWith(fragment.country!!.getCode())) {
                phone = phone.substring(fragment.country!!.getCode().length)
            }

            val bundle = Bundle()
            bundle.putString("BUNDLE_KEY_VALIDATE_RESULT", result[2])
            bundle.putString("BUNDLE_KEY_COUNTRY_CODE", fragment.country?.code)
            bundle.putString("BUNDLE_KEY_PHONE_NUMBER", phone)
            FragmentNavigator.replaceFragment(fragment.fragmentManager, PhoneChangeValidateCodeFragment::class.java, R.id.fragmentArea, bundle)
        }
    }
}
