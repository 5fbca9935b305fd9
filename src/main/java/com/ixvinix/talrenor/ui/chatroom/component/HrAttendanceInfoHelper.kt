/*
 * Builds the display strings and status icons for an HR attendance entry. getDisplayMessage
 * combines the entry's name with a formatted start-to-end time range, or returns an off-hours
 * string instead. getAlertMessage wraps that text with an answer-machine description, and the icon
 * methods map a status type to one of two drawable sets.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.vo.HrAttendanceInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object HrAttendanceInfoHelper {

    fun getDisplayMessage(context: Context, info: HrAttendanceInfo): String? {
        // 處理 showOffHourWord
        if (info.isShowOffHourWord) {
            return context.getString(R.string.hr_off_hours)
        }

        val name: String? = info.name

        // 時間區間 startTime ~ endTime
        val startTimeStr: String? = info.startTime
        val endTimeStr: String? = info.endTime

        var timeRangeStr: String? = null
        // A time range is shown only when both times are present; each is parsed with toLong and
        // used as epoch milliseconds, so non-numeric text throws.
        if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
            val startTimestamp = startTimeStr!!.toLong()
            val endTimestamp = endTimeStr!!.toLong()

            // 同一天只顯示時間，否則加上月日
            val format: String? = if (PermissionRequester.isSameDay(startTimeStr, endTimeStr))
                "HH:mm"
            else
                "MM/dd HH:mm"

            // 時間格式化
            val startText: String = SimpleDateFormat(
                format,
                Locale.TAIWAN
            ).format(Date(startTimestamp))
            // Both ends use the same pattern in the default time zone, e.g. "(09:00 ~ 18:00)" on
            // one day and "MM/dd HH:mm" on both ends when the days differ.
            val endText: String = SimpleDateFormat(
                format,
                Locale.TAIWAN
            ).format(Date(endTimestamp))

            timeRangeStr = "($startText ~ $endText)"
        }

        // 組合最終結果
        val result: String?
        if (timeRangeStr != null && !timeRangeStr.isEmpty()) {
            // A missing name leaves only the range, and a missing range returns the name, which
            // may be null.
            result = if (name != null) "$name $timeRangeStr" else timeRangeStr
        } else {
            result = name
        }

        return result
    }


    fun getAlertMessage(
        context: Context,
        info: HrAttendanceInfo?,
        ansMachineDesc: String?
    ): String? {
        // The text is built only for a non-null entry that shows the answer machine; in every
        // other case ansMachineDesc is returned unchanged, even if it is null.
        if (info != null && info.isShowAnswerMachine) {
            val strBuilder = StringBuilder()
            if (ansMachineDesc != null) {
                // The description comes first, then a "-" line, then the display message; a null
                // display message is appended as the text "null".
                strBuilder.append(ansMachineDesc + " \n")
                strBuilder.append("-\n")
                strBuilder.append(getDisplayMessage(context, info) + "\n")
            } else {
                strBuilder.append(getDisplayMessage(context, info) + "\n")
            }

            // Customer answer-machine text is added in parentheses with no trailing newline, and
            // only when it is non-empty.
            if (info.customerInfoAnswerMachine != null && !info.customerInfoAnswerMachine!!.isEmpty()) {
                strBuilder.append("(" + info.customerInfoAnswerMachine + ")")
            }
            return strBuilder.toString()
        }
        return ansMachineDesc
    }


    /**
     * True exactly when getAlertMessage would build text from the entry.
     */
    fun isClickable(info: HrAttendanceInfo?): Boolean {
        return info != null && info.isShowAnswerMachine
    }


    /**
     * Types 1 to 5 each pick their own drawable; any other value falls back to the drawable for
     * type 1.
     */
    fun getDisplayIconInAllInOne(context: Context, type: Int): Drawable? {
        when (type) {
            1 -> return ContextCompat.getDrawable(context, R.drawable.icon_atdstatus_leave)
            2 -> return ContextCompat.getDrawable(context, R.drawable.icon_atdstatus_trip)
            3 -> return ContextCompat.getDrawable(context, R.drawable.icon_atdstatus_out)
            4 -> return ContextCompat.getDrawable(context, R.drawable.icon_atdstatus_hours)
            5 -> return ContextCompat.getDrawable(context, R.drawable.icon_atdstatus_remote)
            else -> return ContextCompat.getDrawable(context, R.drawable.icon_atdstatus_leave)
        }
    }

    /**
     * Same type mapping and fallback as the all-in-one icons, using the chat-room drawables.
     */
    fun getDisplayIconInChatRoom(context: Context, type: Int): Drawable? {
        when (type) {
            1 -> return ContextCompat.getDrawable(context, R.drawable.icon_answering_leave)
            2 -> return ContextCompat.getDrawable(context, R.drawable.icon_answering_trip)
            3 -> return ContextCompat.getDrawable(context, R.drawable.icon_answering_out)
            4 -> return ContextCompat.getDrawable(context, R.drawable.icon_answering_hours)
            5 -> return ContextCompat.getDrawable(context, R.drawable.icon_answering_remote)
            else -> return ContextCompat.getDrawable(context, R.drawable.icon_answering_leave)
        }
    }
}
