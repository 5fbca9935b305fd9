/*
 * Sends a pay-create request through the helper and turns the server's result code into either a
 * success callback or a dialog. The login check runs first, and progress is shown only around the
 * network call. Progress is dismissed before the result is examined, so each dialog here opens
 * after the indicator is gone. Codes 86, 92 and 95 show text from the server, 87, 88, 89 and 93
 * show local strings, and any other code falls back to a generic message.
 */
package com.ixvinix.talrenor.ui.soltarel.component

import android.content.Context
import android.text.TextUtils
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.utils.parser.ResponseParser

suspend fun payCreate(
    helper: SoltaRelCreateHelper,
    context: Context,
    userId: String,
    phoneNumber: String,
    merchantId: String,
    orderId: String,
    payToken: String,
    amount: Int,
    period: Int,
    note: String,
) {
    if (!AppUtils.isLoginReady()) {
        helper.showErrorDialog(context, context.getString(R.string.noNetwork))
        helper.actionListener?.onDismissProgress()
        return
    }
    helper.actionListener?.onShowProgress()
    val responseXML = helper.doPayCreate(
        context,
        userId,
        phoneNumber,
        merchantId,
        orderId,
        payToken,
        amount,
        period,
        note
    )
    helper.actionListener?.onDismissProgress()
    var errorMessage: String? = null
    // A null body and an empty body both fall through to the noNetwork dialog in the final else
    // branch.
    if (responseXML != null && !TextUtils.isEmpty(responseXML)) {
        val resultCode = helper.getResultCode(responseXML)
        // On "00" the response is parsed into verify parameters, which are passed to onPaySuccess.
        if ("00" == resultCode) {
            val parser = ResponseParser.getInstance()
            val pay = ResponseParser.parseVerifyParameters(responseXML)
            helper.actionListener?.onPaySuccess(pay!!)
        } else if ("86" == resultCode) { // 86: message provided by server
            // If the server sends no text for 86, 92 or 95, no dialog is shown at all.
            val resultText = helper.getResultText(context, responseXML)
            if (resultText != null) {
                helper.showErrorDialog(context, resultText)
            }
        } else if ("87" == resultCode) { // 87=no permission
            errorMessage = context.getString(R.string.finance_error_low_permission)
            helper.showErrorDialog(context, errorMessage)
        } else if ("88" == resultCode) { // 88=not found one or more accounts
            errorMessage = context.getString(R.string.finance_error_account_not_found)
            helper.showErrorDialog(context, errorMessage)
        } else if ("89" == resultCode) { // 89=mutiple binding
            errorMessage = context.getString(R.string.finance_error_mutiple_binding)
            helper.showErrorDialog(context, errorMessage)
        } else if ("92" == resultCode) { //92 = bank data update, get message provided by server
            val resultText = helper.getResultText(context, responseXML)
            if (resultText != null) {
                helper.showBankUpdateDialog(context, resultText)
            }
        } else if ("93" == resultCode) { // device check error, message not provide by server
            errorMessage = context.getString(R.string.account_device_check_fail_message)
            // Codes 93 and 95 both use the create-error dialog and differ only in the last flag:
            // false with the local device-check message, true with server text.
            helper.showCreateErrorDialog(context, errorMessage, false)
        } else if ("95" == resultCode) { // get message provided by server
            val resultText = helper.getResultText(context, responseXML)
            if (resultText != null) {
                helper.showCreateErrorDialog(context, resultText,true)
            }
        } else {
            // For an unlisted code such as "99", the server text is used when present and
            // call_api_failed_msg otherwise, so this branch always shows a dialog.
            errorMessage = helper.getResultText(context, responseXML)
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = context.getString(R.string.call_api_failed_msg)
            }
            helper.showErrorDialog(context, errorMessage!!)
        }
    } else {
        helper.showErrorDialog(context, context.getString(R.string.noNetwork))
    }
}
