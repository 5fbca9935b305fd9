/*
 * Shows call records in a RecyclerView, one row per CallRecordObject with name, optional fraud
 * label, direction icon, date and duration. setData replaces the rows. Each full bind fills the
 * row through ViewHolder.bind and then asks CallRecordsFragmentViewModel to sync the name from
 * contacts. A payload bind can later replace just the name text. Clicks go to one shared listener,
 * with the record stored as the clicked view's tag.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.Message2
import app.util.isSameUnit
import com.talrenor.R
import com.talrenor.databinding.AdapterCallRecordsItemBinding
import com.ixvinix.talrenor.ui.chatroom.vm.CallRecordsFragmentViewModel
import java.text.SimpleDateFormat
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CallRecordsAdapter(
    val context: Context,
    private val vm: CallRecordsFragmentViewModel
) : RecyclerView.Adapter<CallRecordsAdapter.ViewHolder>() {

    var itemClickListener: View.OnClickListener? = null

    /**
     * setData copies entries in here, so later changes to the caller's list do not move rows until
     * setData runs again.
     */
    private val callRecords = ArrayList<CallRecordObject>()

    companion object {

        const val STATUS_SEND_CALLED = 1
        const val STATUS_RECEIVE_CALLED = 2
        const val STATUS_RECEIVE_MISS_CALL = 3
    }

    /**
     * Holds one row's data, with callStatus following the STATUS_ constants; displayName is a var
     * that onBindViewHolder rereads after the contact sync.
     */
    data class CallRecordObject(
        // 1 - send called
        // 2 - receive called
        // 3 - receive missed call
        val callStatus: Int,
        // if Contract used, for display only
        var displayName: String?,
        val startTime: Long,
        val duration: String,
        val message: Message2,
        val phoneNumber: String?,
        val displayFraud: String? = null // 詐騙電話標示
    )

    override fun getItemCount(): Int = callRecords.size

    fun setData(data: List<CallRecordObject>) {
        callRecords.clear()
        callRecords.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AdapterCallRecordsItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val callRecord = callRecords[position]
        holder.bind(context, callRecord, itemClickListener)
        // update displayName from contract
        vm.syncPhoneContractName(context, callRecord, position)
        // The name is set again after the sync call so that a name the call stored into the
        // record's displayName shows at once.
        holder.binding.whoCallsTextView.text = callRecord.displayName
    }

    /**
     * 局部更新：換名
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView's base version calls the two-argument bind, so the full bind and contact
        // sync run first and the payload then only overrides the name text.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and only if it is a CallRecordObject; anything else
            // keeps the full bind's text.
            val cr = payloads[0] as? CallRecordObject ?: return
            holder.binding.whoCallsTextView.text = cr.displayName
        }
    }

    class ViewHolder(val binding: AdapterCallRecordsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The a marker puts AM/PM before a 12-hour time, so 15:05 formats as PM03:05 in an English
         * locale.
         */
        private val timeFormat = SimpleDateFormat("ahh:mm", Locale.getDefault())
        private val fullDateFormat = SimpleDateFormat("yy/MM/dd, ahh:mm", Locale.getDefault())

        fun bind(
            context: Context,
            callRecord: CallRecordObject,
            clickListener: View.OnClickListener?
        ) {
            binding.whoCallsTextView.text = callRecord.displayName
            // 詐騙號碼
            if (TextUtils.isEmpty(callRecord.displayFraud).not()) {
                binding.tvFraud.visibility = View.VISIBLE
                binding.tvFraud.text = callRecord.displayFraud
            } else {
                binding.tvFraud.visibility = View.GONE
            }

            // Status 2 shows the incoming icon and 1 the outgoing icon, both with black name text;
            // 3 or any other value shows the missed icon with red name text.
            val drawableLeft: Drawable?

            if (callRecord.callStatus == STATUS_RECEIVE_CALLED ||
                callRecord.callStatus == STATUS_SEND_CALLED
            ) {
                drawableLeft = if (callRecord.callStatus == STATUS_RECEIVE_CALLED) {
                    ContextCompat.getDrawable(context, R.drawable.record_icon_callin)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.record_icon_callout)
                }
                binding.callDateTextView.setCompoundDrawablesWithIntrinsicBounds(
                    drawableLeft, null, null, null
                )
                binding.whoCallsTextView.setTextColor(Color.BLACK)
            } else {
                // Default to missed call
                drawableLeft =
                    ContextCompat.getDrawable(context, R.drawable.record_icon_missed)
                binding.callDateTextView.setCompoundDrawablesWithIntrinsicBounds(
                    drawableLeft, null, null, null
                )
                binding.whoCallsTextView.setTextColor(Color.parseColor("#e92200"))
            }

            // A startTime of 0 clears the date text instead of formatting epoch zero.
            if (callRecord.startTime != 0L) {
                val date = Date(callRecord.startTime)
                // If the same-day check throws, isSameDay falls back to false and the full
                // yy/MM/dd pattern is used.
                val isSameDay = try {
                    val startDate = Date(callRecord.startTime)
                    Calendar.getInstance(Locale.TAIWAN).time.isSameUnit(startDate, ChronoUnit.DAYS)
                } catch (error: Exception) {
                    false
                }
                // A call today at 15:05 shows the today string followed by ", PM03:05", while
                // older calls use the full date-and-time pattern.
                binding.callDateTextView.text =
                    if (isSameDay) "${context.getString(R.string.today)}, ${timeFormat.format(date)}"
                    else fullDateFormat.format(date)
            } else {
                binding.callDateTextView.text = ""
            }

            if (!TextUtils.isEmpty(callRecord.duration)) {
                // A duration of 3:12 shows as ", 3:12".
                binding.durationTextView.text = ", ${callRecord.duration}"
            } else {
                binding.durationTextView.text = ""
            }

            // The record goes in the view's tag so the one shared listener can tell which row was
            // clicked.
            clickListener?.let { l ->
                binding.itemView.apply {
                    setOnClickListener(l)
                    tag = callRecord
                }
            }
        }
    }
}
