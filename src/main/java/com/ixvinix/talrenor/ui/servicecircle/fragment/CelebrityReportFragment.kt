/*
 * Shows a report for one celebrity over a date interval and lets the user change that interval.
 * onViewCreated sets a default interval whose start is moved to midnight and whose end is moved to
 * 23:59:59 of the current day. It shows that interval on the button, then launches
 * ShowReportCoroutine on the fragment's main scope. A dialog listener later replaces startTime and
 * endTime and restarts the query. Both launch points share reportJob, which is cancelled when the
 * view is destroyed; the whole scope is cancelled in onDestroy.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityReportBinding
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.fans.handlers.CelebrityReportClickListener
import app.util.hideBottomNav
import navigation.popBackStackSafely
import ui.ViewUtils
import callbacks.PermissionRequester
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CelebrityReportFragment : CelebrityParentFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every use here unwraps it with !!.
     */
    var binding: FragmentCelebrityReportBinding? = null
    private val scope = MainScope()
    /**
     * Epoch milliseconds; the formatting code and the launched report coroutines read these
     * together with endTime.
     */
    var startTime = 0L
    var endTime = 0L
    /**
     * Handle of the current report coroutine, kept so that a new interval or destroying the view
     * can cancel it.
     */
    private var reportJob: Job? = null

    /**
     * Writes the interval as "yyyy/MM/dd~yyyy/MM/dd" on the button, so it must only run while the
     * view exists.
     */
    fun showQueryInterval() {
        val text = PermissionRequester.formatDate(Date(startTime), DATA_FORMAT) + "~" +
            PermissionRequester.formatDate(Date(endTime), DATA_FORMAT)
        binding!!.queryIntervalButton.text = text
    }

    // Runs the report query on the IO dispatcher.
    suspend fun queryReport(userId: String, start: String, end: String) =
        withContext(Dispatchers.IO, QueryReportCoroutine(this, userId, start, end))

    data class Report(
        val code: String, val text: String,
        val totalFans: Int, val addedFans: Int, val deletedFans: Int, val msgCnt: Int,
        val totalUniqueUserCnt: Int, val totalUserCnt: Int,
        val totalUniqueReadUserCnt: Int, val totalReadUserCnt: Int,
        val totalReadRate: String,
    ) {
        // A report counts as successful only when its code is exactly "00"; any other code,
        // including an empty one, is a failure.
        val isSuccess: Boolean
            get() = "00" == code
    }

    companion object {
        const val DATA_FORMAT = "yyyy/MM/dd"
    }

    /**
     * Both click handlers use the same listener class and differ only in the index argument.
     */
    private val onNavigationClickListener = CelebrityReportClickListener(this, 0)
    private val onQueryIntervalClickListener = CelebrityReportClickListener(this, 1)
    /**
     * Takes the interval picked in the dialog, shows it, and starts a new report query for it.
     */
    val dateIntervalSetListener: ReportIntervalDialogFragment.OnDateIntervalSetListener =
        object : ReportIntervalDialogFragment.OnDateIntervalSetListener {
            override fun onDateIntervalSet(start: Long, end: Long) {
                try {
                    startTime = start
                    endTime = end
                    showQueryInterval()

                    // Cancels any earlier query before storing the new job, so only the latest
                    // one can still be running.
                    reportJob?.cancel()
                    // The query gets the millisecond values as decimal strings, for example
                    // 1700000000000 becomes "1700000000000".
                    reportJob = scope.launch(
                        Dispatchers.Main,
                        block = ShowReportCoroutine(
                            this@CelebrityReportFragment,
                            celebrityUserId!!, start.toString(), end.toString(),
                        ),
                    )
                } catch (e: Exception) {
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a celebrity id there is nothing to report on, so the fragment leaves the back
        // stack; onViewCreated skips the query when the id is null.
        if (TextUtils.isEmpty(celebrityUserId)) {
            popBackStackSafely(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentCelebrityReportBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops every coroutine launched from it, so nothing may be launched
        // on it after this.
        scope.cancel(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a running query before binding is cleared, so the coroutine cannot reach a view
        // that no longer exists.
        reportJob?.cancel()
        binding = null
    }

    override fun onDetach() {
        LogUtil.log("CelebrityReportFragment", "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log("CelebrityReportFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            titleLayout.toolbar.apply {
                title = getString(R.string.report)
                setNavigationOnClickListener(onNavigationClickListener)
            }
            queryIntervalButton.setOnClickListener(onQueryIntervalClickListener)
        }

        // Default interval, from the daysAgo(6) result up to now; both ends are rounded below.
        startTime = PermissionRequester.daysAgo(6)
        endTime = System.currentTimeMillis()

        var calendar = Calendar.getInstance(Locale.getDefault())
        calendar.setTimeInMillis(startTime)
        // Milliseconds are reset too, so the start sits exactly at midnight.
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        startTime = calendar.getTimeInMillis()

        calendar = Calendar.getInstance(Locale.getDefault())
        calendar.setTimeInMillis(endTime)
        // Milliseconds are left as they were here, so an end of 14:05:12.345 becomes 23:59:59.345.
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        endTime = calendar.getTimeInMillis()

        showQueryInterval()

        // Only runs the first query when an id exists, because onCreate's pop does not stop this
        // callback from running.
        celebrityUserId?.let { userId ->
            reportJob = scope.launch(
                Dispatchers.Main,
                block = ShowReportCoroutine(
                    this, userId, startTime.toString(), endTime.toString(),
                ),
            )
        }

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

}
