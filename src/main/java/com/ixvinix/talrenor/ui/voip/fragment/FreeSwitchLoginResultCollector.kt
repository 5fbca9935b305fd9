/*
 * Turns each FreeSwitch login result into UI. Processing shows the progress bar. Success hides the
 * bar and shows a non-cancelable dialog whose confirm button is a
 * FreeSwitchLoginDialogClickListener. Fail hides the bar and then either opens the expiry page or
 * shows the server message.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.flow.FlowCollector

class FreeSwitchLoginResultCollector(
    private val fragment: FreeSwitchLoginFragment,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The collector accepts Any?, but this cast throws for any other value, including null.
        val result = value as FreeSwitchApiResult
        when (result) {
            FreeSwitchApiResult.Processing -> {
                fragment.binding!!.progressBar.visibility = View.VISIBLE
            }

            is FreeSwitchApiResult.Success -> {
                val fragment = fragment
                fragment.binding!!.progressBar.visibility = View.GONE
                // If the fragment has no activity, no dialog is shown, although the progress bar
                // is already hidden.
                fragment.activity?.let { activity ->
                    val alert =
                        AlertDialog.Builder(activity).apply {
                            setTitle(R.string.MessagePlusMessage)
                            setMessage(context?.getString(R.string.cpbx_login_success))
                            setCancelable(false)
                            setPositiveButton(R.string.confirm, FreeSwitchLoginDialogClickListener(fragment, 4))
                        }
                    val create: AlertDialog = alert.create()
                    create.show()
                }
            }

            is FreeSwitchApiResult.Fail -> {
                val fragment = fragment
                fragment.binding!!.progressBar.visibility = View.GONE
                // 604：帳號已過期
                if ("604" == result.code) {
                    fragment.openExpirePage()
                } else {
                    fragment.showAlertDialog(result.message)
                }
            }
        }
    }
}
