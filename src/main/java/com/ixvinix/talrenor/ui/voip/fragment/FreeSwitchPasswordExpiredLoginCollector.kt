/*
 * Turns each login result on the expired-password screen into UI. Processing shows the progress
 * bar. Fail hides it and passes the message to the fragment's showAlert. Success hides it and
 * shows a success alert whose confirm button is handled by FreeSwitchPasswordExpiredDialogListener
 * with kind 1.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.flow.FlowCollector

internal class FreeSwitchPasswordExpiredLoginCollector(
    private val fragment: FreeSwitchPasswordExpiredFragment,
) : FlowCollector<FreeSwitchApiResult> {
    override suspend fun emit(value: FreeSwitchApiResult) {
        when (value) {
            is FreeSwitchApiResult.Fail -> {
                fragment.run {
                    binding.progressBar.visibility = View.GONE
                    showAlert(value.message)
                }
            }

            FreeSwitchApiResult.Processing -> {
                fragment.run {
                    binding.progressBar.visibility = View.VISIBLE
                }
            }

            is FreeSwitchApiResult.Success -> {
                fragment.run {
                    binding.progressBar.visibility = View.GONE

                    // The alert is not cancelable, so it can only be closed with confirm and the
                    // listener always runs. With no activity attached, it is skipped and is not
                    // kept in any field.
                    activity?.let { activity ->
                        // 創建並顯示彈窗
                        AlertDialog.Builder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.update_success)
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm, FreeSwitchPasswordExpiredDialogListener(fragment, 1))
                            .create()
                            .apply {
                                show()
                            }
                    }
                }
            }
        }
    }
}
