/*
 * Requests account removal, then shows a non-cancelable completion dialog on success or an alert
 * with the returned or fallback error message.
 */
package app.soltarel.listener

import android.app.AlertDialog
import android.content.Context
import app.dialog.DialogClickListener
import com.talrenor.R
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper

suspend fun accountRemoveFlow(helper: SoltaRelOperationHelper, activity: Context) {
    val accountRemove = helper.payCancelBinding(activity)
    val code = accountRemove[0]
    val message = accountRemove[1] ?: activity.getString(R.string.serverError)
    // Only the code "00" counts as success, and any other code, including null, leads to the
    // alert.
    if (code == "00") {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(R.string.account_remove_complete)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm, DialogClickListener(helper, 14))
            .create()
        dialog.show()
    } else {
        helper.showAlertMessage(activity, message)
    }
}
