/*
 * Cancels the current binding on the server and reports the outcome through the helper's progress
 * indicator and error dialog. CancelBindingContinuation wraps cancelBinding as a suspend block to
 * launch in a coroutine scope. onSuccess runs only when the server answers with result code "00".
 */
package com.ixvinix.talrenor.ui.soltarel.component

import android.content.Context
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import com.talrenor.R

suspend fun cancelBinding(
    helper: SoltaRelCreateHelper,
    context: Context,
    onSuccess: () -> Unit,
) {
    helper.actionListener?.onShowProgress()
    // When login isn't ready the request is never sent, and progress is dismissed before returning
    // so the indicator does not stay on screen.
    if (!AppUtils.isLoginReady()) {
        helper.showErrorDialog(context, context.getString(R.string.noNetwork))
        helper.actionListener?.onDismissProgress()
        return
    }
    val responseXML = helper.doPayCancelBinding(context)
    // A null response is treated as a network failure and shows the noNetwork message.
    if (responseXML != null) {
        val resultCode = helper.getResultCode(responseXML)
        if ("00" == resultCode) {
            onSuccess()
        } else {
            val resultText = helper.getResultText(context, responseXML)
            // A non-"00" code whose result text is null shows no dialog, but progress is still
            // dismissed below.
            if (resultText != null) {
                helper.showErrorDialog(context, resultText)
            }
        }
    } else {
        helper.showErrorDialog(context, context.getString(R.string.noNetwork))
    }
    helper.actionListener?.onDismissProgress()
}

/**
 * The block that CloudPbxDialogClickListener launches in the helper's scope when the user removes
 * the account from SoltaRelCreateHelper.showCreateErrorDialog.
 */
@Suppress("FunctionName")
fun CancelBindingContinuation(helper: SoltaRelCreateHelper, context: Context?, onSuccess: () -> Unit): suspend CoroutineScope.() -> Unit = {
    cancelBinding(helper, context!!, onSuccess)
}
