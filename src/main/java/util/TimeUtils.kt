package util

import com.ixvinix.talrenor.util.DateUtils

/** Current times and elapsed-time checks; times are epoch milliseconds. */
object TimeUtils {

    /** How long a message may stay pending before it counts as failed. */
    const val PENDING_TIMEOUT_MILLIS = 60L * 1000

    @JvmStatic
    fun now(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun getCurrentTime(): String = now()

    @JvmStatic
    fun getCurrentTimestamp(): String = now()

    @JvmStatic
    fun timestamp(): String = now()

    @JvmStatic
    fun generateTimestamp(): String = now()

    @JvmStatic
    fun nowInSeconds(): String = (System.currentTimeMillis() / 1000).toString()

    @JvmStatic
    fun isHoursPassed(hours: Int, time: Long): Boolean = DateUtils.isExpired(time, hours)

    @JvmStatic
    fun isHoursElapsed(hours: Int, time: Long): Boolean = DateUtils.isExpired(time, hours)

    /** Whether more than limitMinutes have passed since time (recall and reaction limits). */
    @JvmStatic
    fun isOverTimeLimit(limitMinutes: Int, time: Long): Boolean = System.currentTimeMillis() - time > limitMinutes * 60L * 1000

    /** Whether a pending message sent at time has waited too long for its result. */
    @JvmStatic
    fun isExpired(time: Long): Boolean = System.currentTimeMillis() - time > PENDING_TIMEOUT_MILLIS

    /** The time days before now, older things are removed. */
    @JvmStatic
    fun getExpiredTime(days: Int): Long = DateUtils.daysAgo(days)

    /** The cut-off of a clean-up that keeps cleanDays days; 0 (none) when cleanDays is not positive. */
    @JvmStatic
    fun getPurgeTime(cleanDays: Int): Long = if (cleanDays <= 0) 0L else DateUtils.daysAgo(cleanDays)

    /** A file name from the current time, e.g. "20240131154502123" (a new capture's name). */
    @JvmStatic
    fun newFileName(): String = java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.US).format(java.util.Date())

    /** The default send time of a new schedule: minutes after now. */
    @JvmStatic
    fun getDefaultTimeMillis(minutes: Int): Long = getTimeMillisAfter(minutes)

    /** date in the pattern, e.g. "yy/MM/dd". */
    @JvmStatic
    fun toString(date: java.util.Date?, pattern: String): String = DateUtils.format(date, pattern)

    /** Whether two times given as text (milliseconds) fall on the same day; unreadable text never does. */
    @JvmStatic
    fun isSameDay(a: String?, b: String?): Boolean {
        val x = a?.toLongOrNull() ?: return false
        val y = b?.toLongOrNull() ?: return false
        return DateUtils.isSameDay(x, y)
    }
}
