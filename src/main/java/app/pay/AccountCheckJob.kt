/*
 * Calls the device-status API for the account-change screen, then reads a return code and message
 * from the response. The code decides which screen or dialog follows.
 */
package app.pay

import android.os.Bundle
import android.view.View

import com.talrenor.R
import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment
import app.util.CommonUtils2

suspend fun accountCheckJob(fragment: AccountAlterFragment) {
    val vo: String = fragment.callCheckDeviceStatusApi()
    val returnCode: String = fragment.getReturnCode(vo)
    val returnMeg: String = fragment.getReturnText(vo)
    // For example, "00" opens the bank list, "93" shows the device-check failure alert, and any
    // other code shows the returned text in a confirm dialog.
    when {
        "00" == returnCode -> {
            fragment.setProgressDialogVisible(View.GONE)
            val bundle = Bundle().apply {
                putString("bundle_key_account_type", "PR")
                putString("bundle_key_binding_type", "change")
            }
            // The account screen is popped first. BankListFragment then fills fragmentArea with a
            // bundle that marks a PR account change.
            CommonUtils2.popBackStack(fragment.parentFragmentManager)
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                BankListFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        }
        "93" == returnCode -> {
            fragment.setProgressDialogVisible(View.GONE)
            fragment.showCheckDeviceFailAlert()
        }
        else -> {
            fragment.setProgressDialogVisible(View.GONE)
            fragment.showConfirmDialog(returnMeg, null)
        }
    }
}
