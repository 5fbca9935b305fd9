package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.talrenor.R
import com.talrenor.databinding.FragmentDialogReportIntervalBinding
import com.ixvinix.talrenor.global.component.LogUtil
import common.formatDate
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

//報表時間選取dialog
class ReportIntervalDialogFragment : DialogFragment() {

    /**
     * Set in onAttach; the dialog and the pickers both use it as their context.
     */
    private lateinit var activity: Activity

    lateinit var startTimePicker: DatePickerDialog
    lateinit var endTimePicker: DatePickerDialog

    @set:JvmName("assignDateIntervalSetListener")
    var dateIntervalSetListener: OnDateIntervalSetListener? = null

    /**
     * 0 means no date chosen; the field is then left empty and the picker opens on today.
     */
    var startTime: Long = 0L
    var endTime: Long = 0L

    private var _binding: FragmentDialogReportIntervalBinding? = null
    val binding get() = _binding!!

    override fun onAttach(context: Context) {
        LogUtil.d(TAG, "onAttach")
        super.onAttach(context)

        activity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // A missing argument reads as 0, which means no preset date.
        startTime = arguments?.getLong(BUNDLE_KEY_START_TIME) ?: 0L
        endTime = arguments?.getLong(BUNDLE_KEY_END_TIME) ?: 0L
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.d(TAG, "onCreateDialog")

        _binding = FragmentDialogReportIntervalBinding.inflate(layoutInflater, null, false)

        val dialog = Dialog(activity, R.style.UserInfoDialog)

        dialog.apply {
            setContentView(binding.root)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        binding.startTimeTxt.setOnClickListener(startTimeClickListener)
        binding.endTimeTxt.setOnClickListener(endTimeClickListener)

        binding.confirmButton.setOnClickListener(confirmListener)
        binding.cancelButton.setOnClickListener(cancelListener)

        // Only a non-zero time fills the label, so the empty-label check on confirm still catches
        // a missing date.
        if (startTime != 0L) {
            val startDate = Date(startTime)
            binding.startTimeTxt.text = startDate.formatDate(DATA_FORMAT)
        }

        if (endTime != 0L) {
            val endDate = Date(endTime)
            binding.endTimeTxt.text = endDate.formatDate(DATA_FORMAT)
        }

        return dialog
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.d(TAG, "onDismiss")
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.d(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.d(TAG, "onStop")
        super.onStop()
    }

    fun setDateIntervalSetListener(listener: OnDateIntervalSetListener) {
        dateIntervalSetListener = listener
    }

    fun showAlertDialog(text: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(true)
        builder.setTitle(R.string.app_name)
        builder.setMessage(text)
        builder.setPositiveButton(R.string.confirm, null)
        builder.show()
    }

    val startDateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            startTime = GregorianCalendar(year, month, dayOfMonth).timeInMillis
            val startDate = Date(startTime)
            binding.startTimeTxt.text = startDate.formatDate(DATA_FORMAT)
        }

    val endDateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            endTime = GregorianCalendar(year, month, dayOfMonth).timeInMillis
            val endDate = Date(endTime)
            binding.endTimeTxt.text = endDate.formatDate(DATA_FORMAT)
        }

    //startTime Click
    private val startTimeClickListener = View.OnClickListener {
        val c = Calendar.getInstance()
        val start = Calendar.getInstance().apply { timeInMillis = startTime }
        // Opens on the saved start date if one exists, otherwise on today.
        val y =
        if (startTime != 0L) start[Calendar.YEAR] else c[Calendar.YEAR]
        val m = if (startTime != 0L) start[Calendar.MONTH] else c[Calendar.MONTH]
        val d = if (startTime != 0L) start[Calendar.DAY_OF_MONTH] else c[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(activity, R.style.DialogDatePicker, startDateSetListener, y, m, d)
        datePickerDialog.show()
    }

    //endTime Click
    private val endTimeClickListener = View.OnClickListener {
        val c = Calendar.getInstance()
        val end = Calendar.getInstance().apply { timeInMillis = endTime }
        val y =
            if (endTime != 0L) end[Calendar.YEAR] else c[Calendar.YEAR]
        val m =
            if (endTime != 0L) end[Calendar.MONTH] else c[Calendar.MONTH]
        val d =
            if (endTime != 0L) end[Calendar.DAY_OF_MONTH] else c[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(activity, R.style.DialogDatePicker, endDateSetListener, y, m, d)
        datePickerDialog.show()
    }

    //Confirm
    private val confirmListener = View.OnClickListener {
        // An empty label means that date was never picked or preset.
        if (binding.startTimeTxt.text.isEmpty() || binding.endTimeTxt.text.isEmpty()) {
            showAlertDialog(activity.resources.getString(R.string.time_not_select))
        } else if (startTime > endTime) {
            showAlertDialog(activity.resources.getString(R.string.time_not_correct))
        } else {
            // Without a listener the dialog still closes but the chosen range goes nowhere.
            dateIntervalSetListener?.onDateIntervalSet(startTime, endTime)
            dismiss()
        }
    }

    //Cancel
    private val cancelListener = View.OnClickListener {
        dismiss()
    }

    interface OnDateIntervalSetListener {
        fun onDateIntervalSet(startTime: Long, endTime: Long)
    }

    companion object {
        private const val TAG = "ReportIntervalDialogFragment"
        /**
         * Used for both the preset labels and the picked dates, so they always look the same.
         */
        const val DATA_FORMAT = "yyyy/MM/dd"
        const val BUNDLE_KEY_START_TIME = "bundle_key_start_time"
        const val BUNDLE_KEY_END_TIME = "bundle_key_end_time"
    }
}
