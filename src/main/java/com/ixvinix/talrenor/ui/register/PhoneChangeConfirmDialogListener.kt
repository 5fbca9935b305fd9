/*
 * Handles the agree button of the SMS consent dialog by starting the msisdnVerfication request
 * with a progress message. It prefixes the normalized number with "N@" and routes the result to
 * the fragment's shared msisdnCallback.
 */
package com.ixvinix.talrenor.ui.register

import android.content.Context
import android.content.DialogInterface
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiAsyncTask
import com.ixvinix.talrenor.api.RegisterApiProcessor

class PhoneChangeConfirmDialogListener(private val context: Context, private val confirmListener: PhoneChangeConfirmListener, private val phone: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val message = context.resources.getString(R.string.proccessing)
        val callback: MsisdnVerificationCallback = confirmListener.fragment.msisdnCallback
        val msisdn = "N@$phone"
        ApiAsyncTask(context, RegisterApiProcessor::class.java, message, callback, true, msisdn).execute(arrayOf("msisdnVerfication"))
    }
}
