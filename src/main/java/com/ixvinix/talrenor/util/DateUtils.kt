package com.ixvinix.talrenor.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates and times as the app keeps them: points in time are epoch milliseconds (as Long or as
 * text), and dates are formatted with SimpleDateFormat patterns in the device's time zone.
 */
object DateUtils {

    const val HOUR_MILLIS = 60L * 60 * 1000
    const val DAY_MILLIS = 24 * HOUR_MILLIS

    /** The history API's form of a day. */
    private const val DISPLAY_DATE = "yyyyMMdd"

    @JvmStatic
    fun format(pattern: String): String = format(Date(), pattern)

    @JvmStatic
    fun format(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    @JvmStatic
    fun format(millis: Long, pattern: String): String = format(Date(millis), pattern)

    @JvmStatic
    fun formatNow(pattern: String): String = format(pattern)

    @JvmStatic
    fun formatCurrentTime(pattern: String): String = format(pattern)

    /** Null for a null date, so a database column is left empty. */
    @JvmStatic
    fun formatDate(date: Date?, pattern: String): String? =
        if (date == null) null else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** Null when the text is empty or does not match the pattern. */
    @JvmStatic
    fun parseDate(text: String?, pattern: String): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    @JvmStatic
    fun getDisplayDate(): String = format(DISPLAY_DATE)

    @JvmStatic
    fun getDisplayDate(date: Date?, pattern: String): String = format(date, pattern)

    @JvmStatic
    fun toDisplayDate(millis: Long): String = format(millis, DISPLAY_DATE)

    @JvmStatic
    fun getCurrentTime(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun toMillis(date: Date?): Long = date?.time ?: 0L

    /** Whether time lies less than the given hours in the past. */
    @JvmStatic
    fun isWithinHours(time: Long, hours: Int): Boolean = System.currentTimeMillis() - time < hours * HOUR_MILLIS

    /** Whether at least the given hours have passed since time. */
    @JvmStatic
    fun isExpired(time: Long, hours: Int): Boolean = !isWithinHours(time, hours)

    /** Whether two dates fall in the same unit (e.g. the same second), both cut down to it. */
    @JvmStatic
    fun isSame(a: Date?, b: Date?, unit: ChronoUnit): Boolean {
        if (a == null || b == null) return a == b
        return a.toInstant().truncatedTo(unit) == b.toInstant().truncatedTo(unit)
    }

    /** Whether two times (milliseconds) are on the same calendar day. */
    @JvmStatic
    fun isSameDay(a: Long, b: Long): Boolean {
        val x = Calendar.getInstance().apply { timeInMillis = a }
        val y = Calendar.getInstance().apply { timeInMillis = b }
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR)
    }

    /** The time the given number of days before now. */
    @JvmStatic
    fun daysAgo(days: Int): Long = System.currentTimeMillis() - days * DAY_MILLIS
}
