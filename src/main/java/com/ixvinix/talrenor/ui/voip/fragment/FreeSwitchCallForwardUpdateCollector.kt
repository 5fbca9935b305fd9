/*
 * Updates the call-forward settings screen from each update result. Processing shows the progress
 * layout. Fail and Success hide it and show an alert with either the error message or a success
 * note. The alert is kept in the fragment's dialog field so the next result can dismiss it first,
 * leaving at most one such alert open.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.flow.FlowCollector

internal class FreeSwitchCallForwardUpdateCollector(
    private val fragment: FreeSwitchCallForwardSettingFragment,
) : FlowCollector<FreeSwitchApiResult> {
    override suspend fun emit(value: FreeSwitchApiResult) {
        when (value) {
            is FreeSwitchApiResult.Fail -> {
                fragment.vb.pbLoading.progressLayout.visibility = View.GONE
                // Dismisses the previous alert before the reference is replaced, so an older
                // dialog is not left showing.
                fragment.dialog?.dismiss()

                // If the fragment has no activity, the field becomes null and no alert is shown.
                fragment.dialog =
                    fragment.activity?.let { activity ->
                        // 創建並顯示彈窗
                        AlertDialog.Builder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(value.message)
                            .setPositiveButton(R.string.confirm, null)
                            .create()
                            .apply {
                                show()
                            }
                    }
            }

            // Only shows progress here; an alert that is already showing stays open.
            FreeSwitchApiResult.Processing -> {
                fragment.vb.pbLoading.progressLayout.visibility = View.VISIBLE
            }

            is FreeSwitchApiResult.Success -> {
                fragment.vb.pbLoading.progressLayout.visibility = View.GONE
                fragment.dialog?.dismiss()

                fragment.dialog =
                    fragment.activity?.let { activity ->
                        // 創建並顯示彈窗
                        AlertDialog.Builder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.update_success)
                            .setPositiveButton(R.string.confirm, null)
                            .create()
                            .apply {
                                show()
                            }
                    }
            }
        }
    }
}
