/*
 * Loads one interval's report into CelebrityReportFragment's views. It shows the progress layout,
 * awaits fragment.queryReport, and then restores the report layout. It then either fills the count
 * fields or shows the reply's text in a dialog. ShowReportCoroutine packages this as a suspend
 * lambda that runs on the scope it is given.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.AlertDialog
import android.util.Log
import android.view.View
import com.talrenor.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.showReport(
    fragment: CelebrityReportFragment,
    userId: String,
    fromYmd: String,
    toYmd: String
) {
    try {
        // binding is force-unwrapped, so a null binding throws here and is handled by the catch
        // block below.
        fragment.binding!!.progressLayout.setVisibility(View.VISIBLE)
        fragment.binding!!.reportLayout.setVisibility(View.GONE)
        val report = fragment.queryReport(userId, fromYmd, toYmd)
        // The layouts are swapped back before the isActive check, so a load that was cancelled
        // still hides the progress indicator.
        fragment.binding!!.progressLayout.setVisibility(View.GONE)
        fragment.binding!!.reportLayout.setVisibility(View.VISIBLE)
        // If the scope was cancelled while the query ran, the result is dropped instead of being
        // written to the views.
        if (!isActive) {
            return
        }
        // A null report leaves the fields unchanged and shows no dialog.
        if (report != null) {
            if (report.isSuccess) {
                fragment.binding!!.totalFansText.text = report.totalFans.toString()
                fragment.binding!!.addedFansText.text = report.addedFans.toString()
                fragment.binding!!.deletedFansText.text = report.deletedFans.toString()
                fragment.binding!!.msgCountText.text = report.msgCnt.toString()
                fragment.binding!!.totalUniqueUserText.text = report.totalUniqueUserCnt.toString()
                fragment.binding!!.totalUserText.text = report.totalUserCnt.toString()
                fragment.binding!!.totalUniqueReadUserText.text = report.totalUniqueReadUserCnt.toString()
                fragment.binding!!.totalReadUserText.text = report.totalReadUserCnt.toString()
                // totalReadRate is kept as text from the reply and only gets a percent sign, so
                // "42.5" is shown as "42.5%".
                fragment.binding!!.totalReadRateText.text = report.totalReadRate + "%"
            } else {
                // When isSuccess is false, the reply's text is shown in a cancelable dialog with
                // one confirm button.
                val builder = AlertDialog.Builder(fragment.activity)
                builder.setCancelable(true)
                builder.setTitle(R.string.app_name)
                builder.setMessage(report.text)
                builder.setPositiveButton(R.string.confirm, null)
                builder.create()
                builder.show()
            }
        }
    } catch (e: Exception) {
        // Any exception restores the report layout; a cancellation is passed on without a dialog.
        fragment.binding?.progressLayout?.setVisibility(View.GONE)
        fragment.binding?.reportLayout?.setVisibility(View.VISIBLE)
        if (e is CancellationException) {
            throw e
        }
        Log.e("showReport", "report load failed", e)
        // With no attached activity there is nothing to host a dialog, so the error ends at the
        // log line.
        val activity = fragment.activity ?: return
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(true)
        builder.setTitle(R.string.app_name)
        builder.setMessage(R.string.call_api_failed_msg)
        builder.setPositiveButton(R.string.confirm, null)
        builder.show()
    }
}

/** The report screen's load of one interval as a coroutine body (showReport). */
class ShowReportCoroutine(
    private val fragment: CelebrityReportFragment,
    private val userId: String,
    private val fromYmd: String,
    private val toYmd: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * The extension is called on the passed scope, so its isActive check reads that scope's state.
     */
    override suspend fun invoke(scope: CoroutineScope) = scope.showReport(fragment, userId, fromYmd, toYmd)
}
