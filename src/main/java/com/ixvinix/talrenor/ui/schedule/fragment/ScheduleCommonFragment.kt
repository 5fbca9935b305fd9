/*
 * Keeps the state and screen logic for composing or viewing a scheduled message: the recipients,
 * and the chosen moment stored as separate calendar fields. onCreate runs first; a transaction id
 * argument that loads stored messages switches the fragment to viewing mode, and the date fields
 * and recipients are then filled from those messages or from defaults. onViewCreated binds the
 * text views to that state, attaches the picker and recipient click listeners and starts a
 * lifecycle coroutine. Recipient choices arrive through onTargetSelectedListener, and
 * validateScheduleTimeAndShowDialogIfInvalidation checks the chosen moment against a minimum lead
 * and a maximum number of days ahead.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.account.ScheduleMessageManager
import app.chat.ScheduleMessage
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.ScheduleMessageDao
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.schedule.component.GroupInfoParcelable
import com.ixvinix.talrenor.ui.schedule.component.ScheduleConstant
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleCommonFragmentViewModel
import kotlinx.coroutines.launch
import crypto.StringUtils.formatDate
import util.getTimeMillisAfter
import ui.ViewUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class ScheduleCommonFragment : MemoryDumpFragment() {
    private var targetTitleView: TextView? = null
    var targetCountView: TextView? = null
    var targetMemberListView: TextView? = null
    var scheduleDateTextView: TextView? = null
    var scheduleTimeTextView: TextView? = null

    /**
     * Formatted as HH:mm and yy/MM/dd by initDateAndTime and shown by onViewCreated.
     */
    var timeText: String? = null
    var dateText: String? = null

    /**
     * Calendar fields of the scheduled moment; month is zero-based as Calendar.MONTH returns it,
     * and hour runs 0 to 23.
     */
    var year: Int = 0

    var month: Int = 0

    var day: Int = 0

    var hour: Int = 0

    var minute: Int = 0

    /**
     * Recipients, either members or a group; updateTargetViews picks how to render the whole list
     * from the type of the first element.
     */
    var targets: ArrayList<Parcelable>? = null
    var datePickerDialog: DatePickerOpenDialog? = null
    var timePickerDialog: TimePickerOpenDialog? = null
    /**
     * Filled only in viewing mode by onCreate; a group entry adds every group user plus the
     * group's own user id.
     */
    var targetUserIds: ArrayList<String>? = null
    /**
     * True once onCreate has loaded at least one stored message, which switches the date source,
     * the empty-recipient text and the recipient click listener.
     */
    var mIsViewScheduleContent: Boolean = false
        get() = field

    var mScheduleMsg: List<ScheduleMessage>? = null

    internal val vm: ScheduleCommonFragmentViewModel by viewModels {
        ScheduleViewModelFactory(this, 0).invoke() as ViewModelProvider.Factory
    }
    /**
     * The integer given to each ScheduleCommonClickListener selects its action: 2 goes on the
     * recipient list when composing, 3 when viewing, and 0 and 1 on the date and time texts.
     */
    private val chooseTargetClickListener: ScheduleCommonClickListener = ScheduleCommonClickListener(this, 2)
    val onTargetSelectedListener: ScheduleTargetChooserFragment.OnTargetSelectedListener =
        object : ScheduleTargetChooserFragment.OnTargetSelectedListener {
            // Replaces rather than merges the recipient list, redraws it, and asks the view model
            // for group details only when the first selection is a group.
            override fun onSelectedFriends(selectedList: ArrayList<Parcelable>?) {
                targets = selectedList
                updateTargetViews()

                if(targetList!![0] is GroupInfoParcelable){
                    val groupParcelable = targetList!![0] as GroupInfoParcelable
                    vm.queryGroupInfo(groupParcelable.id)
                }
            }

            override fun onCancel(selectedList: ArrayList<Parcelable>?) {
            }

            // Shown when the chooser reports too many recipients; being non-cancelable, it closes
            // only through its confirm button.
            override fun onExceedToLimitation() {
                val builder =
                    AlertDialog.Builder(requireActivity())
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.scheduleMemberMax)
                builder.setPositiveButton(R.string.confirm, null)
                builder.create()
                builder.show()
            }
        }
    private val mOnDatePickerOpenClickListener: ScheduleCommonClickListener = ScheduleCommonClickListener(this, 0)
    private val mOnTimePickerOpenClickListener: ScheduleCommonClickListener = ScheduleCommonClickListener(this, 1)
    val dateSetListener: ScheduleDateSetListener = ScheduleDateSetListener(this)
    val timeSetListener: ScheduleTimeSetListener = ScheduleTimeSetListener(this)
    private val viewTargetClickListener: ScheduleCommonClickListener = ScheduleCommonClickListener(this, 3)

    /**
     * Scheduled moment in epoch seconds: the six-argument set zeroes the seconds but keeps the
     * current instant's milliseconds, which the integer division drops, e.g. 1700000000123 / 1000
     * = 1700000000.
     */
    val currentScheduleTime: Long
        get() {
            val calendar = Calendar.getInstance(Locale.TAIWAN)
            calendar[year, month, day, this.hour, minute] = 0
            return calendar.getTimeInMillis() / 1000
        }

    val targetList: ArrayList<Parcelable>?
        get() = targets

    val viewModel: ScheduleCommonFragmentViewModel
        get() = vm

    /**
     * Clears text and compound drawables first so nothing from an earlier render remains; three
     * members show their nicknames joined by commas with a count of 3, while a group shows only
     * its display name and hides the count.
     */
    fun updateTargetViews() {
        if (targetMemberListView != null) {
            targetMemberListView!!.text = null
            targetMemberListView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // In viewing mode an empty list shows the account_was_delete text, otherwise the
        // empty-recipient prompt; the count reads 0 either way.
        if(targets == null || targets!!.isEmpty()) {
            if(mIsViewScheduleContent)
                targetMemberListView?.setText(R.string.account_was_delete)
            else
                targetMemberListView?.setText(R.string.schMsgRecipientEmpty)
            targetCountView?.text = "0"
        } else if (targets!![0] is MemberInfoParcelable) {
            val nickName = StringBuilder()
            for (i in targets!!.indices) {
                val acc = targets!![i] as MemberInfoParcelable
                nickName.append(acc.nickName)
                if (i < targets!!.size - 1) {
                    nickName.append(",")
                }
            }
            if (targetMemberListView != null) {
                targetMemberListView!!.text = nickName.toString()
            }
            if (targetCountView != null) {
                targetCountView!!.visibility = View.VISIBLE
                targetCountView!!.text = targets!!.size.toString()
            }
            if (targetTitleView != null) {
                targetTitleView!!.setText(R.string.friends)
            }
        } else if (targets!![0] is GroupInfoParcelable) {
            val groupParcelable = targets!![0] as GroupInfoParcelable
            targetCountView?.visibility = View.GONE
            targetMemberListView?.text = groupParcelable.displayName
            targetTitleView?.setText(R.string.schedule_target_group_title)
        }
    }

    /**
     * Runs after onCreate, so dateText and timeText are already set; the date and time views must
     * exist in the layout or the non-null assertions throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetTitleView = view.findViewById(R.id.target_title)
        targetCountView = view.findViewById(R.id.target_count)
        targetMemberListView = view.findViewById(R.id.target_member_list)
        val scheduleDateTextView = view.findViewById<TextView>(R.id.schedule_date_text)!!
        scheduleDateTextView.text = dateText
        scheduleDateTextView.setOnClickListener(this.mOnDatePickerOpenClickListener)
        this.scheduleDateTextView = scheduleDateTextView
        val scheduleTimeTextView = view.findViewById<TextView>(R.id.schedule_time_text)!!
        scheduleTimeTextView.text = timeText
        scheduleTimeTextView.setOnClickListener(this.mOnTimePickerOpenClickListener)
        this.scheduleTimeTextView = scheduleTimeTextView
        // The member list view is optional; without it no recipient listener is set and the
        // recipient views are not drawn here.
        if (this.targetMemberListView != null) {
            if (this.mIsViewScheduleContent) {
                this.targetMemberListView!!.setOnClickListener(this.viewTargetClickListener)
            } else {
                this.targetMemberListView!!.setOnClickListener(this.chooseTargetClickListener)
            }
            updateTargetViews()
        }

        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed,
        // not when the fragment is.
        val lifecycleScope = viewLifecycleOwner.lifecycleScope

        val scheduleLifecycleCoroutine = ScheduleLifecycleCoroutine(
            this
        )

        lifecycleScope.launch(
            block = scheduleLifecycleCoroutine
        )

        if (view is ViewGroup) {
            ViewUtils.configureChildren(
                view,
                3,
                false
            )
        }
    }

    open fun onScheduleSuccess() {
    }

    open fun onScheduleFailed() {
    }

    /**
     * Needs mIsViewScheduleContent and mScheduleMsg set first, because viewing mode reads the
     * first message without a null check.
     */
    fun initDateAndTime() {
        val scheduleMessage = if (this.mIsViewScheduleContent) this.mScheduleMsg!![0] else null
        val nextValidTime = getTimeMillisAfter(ScheduleConstant.DEFAULT_TIME_PERIOD)
        val timestamp = scheduleMessage?.timestamp

        // A stored timestamp is a string of epoch seconds, so "1700000000" becomes 1700000000000
        // ms; a null or empty one falls back to now plus the default period.
        val date: Date = if (!timestamp.isNullOrEmpty()) {
            Date(timestamp.toLong() * 1000)
        } else {
            Date(nextValidTime)
        }

        dateText = formatDate(date, "yy/MM/dd")
        timeText = formatDate(date, "HH:mm")

        val dateTime = splitDateTime(date)
        year = dateTime[0]
        month = dateTime[1]
        day = dateTime[2]
        hour = dateTime[3]
        minute = dateTime[4]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored messages are loaded and their recipients resolved before anything reads them; an
        // id that matches no message leaves the fragment in compose mode.
        val bundleTxId = arguments?.getString(BUNDLE_KEY_VIEW_SCHEDULE_MSG_TXID)
        if (!bundleTxId.isNullOrEmpty()) {
            mScheduleMsg = ScheduleMessageManager.getInstance().run {
                val activity = requireActivity()
                val scheduleMessages = ScheduleMessageDao.getInstance().getScheduleMessageByTxId(
                    activity, bundleTxId
                )
                ScheduleMessageManager.resolveMessageTargets(activity, scheduleMessages)
                scheduleMessages
            }
        }

        this.mIsViewScheduleContent = !this.mScheduleMsg.isNullOrEmpty()
        initDateAndTime()

        if (mIsViewScheduleContent) {
            targetUserIds = ArrayList()
            targets = ArrayList()
            // A message without a group id adds each of its members; one with a group id adds its
            // group and that group's users, and adds nothing when the group is null. Ids are not
            // deduplicated.
            mScheduleMsg?.forEach { scheduleMessage ->
                if (TextUtils.isEmpty(scheduleMessage.groupId)) {
                    scheduleMessage.members.forEach { accInfo ->
                        val accParcelable = MemberInfoParcelable(accInfo)
                        targets!!.add(accParcelable)
                        targetUserIds!!.add(accInfo.userId)
                    }
                } else {
                    scheduleMessage.group?.let { groupObject ->
                        val groupParcelable = GroupInfoParcelable(groupObject)
                        targets!!.add(groupParcelable)
                        targetUserIds!!.addAll(groupObject.groupUserList)
                        targetUserIds!!.add(groupObject.groupUserId)
                    }
                }
            }
        }
    }

    /**
     * Same moment as currentScheduleTime but in milliseconds, still carrying the current instant's
     * leftover milliseconds.
     */
    val getScheduleTimeMillis: Long
        get() {
            val calendar = Calendar.getInstance(Locale.TAIWAN)
            calendar[year, month, day, this.hour, minute] = 0
            return calendar.getTimeInMillis()
        }

    fun showAlertDialog(strId: Int) {
        val requireActivity = requireActivity()
        AlertDialog.Builder(requireActivity).apply {
            setTitle(R.string.app_name)
            setMessage(strId)
            setPositiveButton(R.string.confirm, null)
            create()
            show()
        }
    }

    /**
     * Returns true only when the chosen time is in range; otherwise it shows a non-cancelable
     * dialog with the reason and returns false.
     */
    fun validateScheduleTimeAndShowDialogIfInvalidation(): Boolean {
        val scheduleTime: Long = this.getScheduleTimeMillis
        val nextValidTimeStamp = getTimeMillisAfter(ScheduleConstant.MIN_VALID_MINUTES)
        val maxValidDate = ScheduleConstant.MAX_VALID_DAYS
        val calendar = Calendar.getInstance(Locale.TAIWAN)
        // Adding days through Calendar rolls over month and year ends, giving now plus
        // MAX_VALID_DAYS.
        calendar.add(Calendar.DAY_OF_MONTH, maxValidDate)
        val maxValidTimeStamp = calendar.getTimeInMillis()
        var errorMessage: String? = null
        // Checked first, so a past time gets the schMsgAfter text even where a later check would
        // also match.
        if (scheduleTime < System.currentTimeMillis()) {
            errorMessage = getString(R.string.schMsgAfter)
        } else if (scheduleTime > maxValidTimeStamp) {
            errorMessage = getString(R.string.schMsgMax)
        } else if (scheduleTime < nextValidTimeStamp) {
            errorMessage = getString(R.string.schMsgMin)
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(errorMessage)
            builder.setPositiveButton(getString(R.string.confirm), null)
            builder.create()
            builder.show()

            return false
        }
        return true
    }

    companion object {
        /**
         * Argument key that onCreate reads for the transaction id of a stored schedule message.
         */
        const val BUNDLE_KEY_VIEW_SCHEDULE_MSG_TXID: String = "view_schedule_msg_txid"
        /**
         * Splits a date into year, zero-based month, day, 24-hour hour and minute in the default
         * time zone; initDateAndTime reads the array in that order.
         */
        private fun splitDateTime(dateTime: Date): IntArray {
            val calendar = Calendar.getInstance(Locale.TAIWAN)
            calendar.setTime(dateTime)
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]

            return intArrayOf(year, month, day, hourOfDay, minute)
        }
    }
}
