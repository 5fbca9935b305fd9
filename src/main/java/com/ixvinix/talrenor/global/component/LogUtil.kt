/*
 * Exposes one shared SimpleDateFormat under many field and getter names, and offers logging entry
 * points of many shapes whose bodies are empty, so calls compile and record nothing. Callers still
 * evaluate their arguments before each call, except in the lambda overload of d, whose lambda is
 * never run. collectGarbage requests a collection, and getTag returns a class's simple name.
 */
package com.ixvinix.talrenor.global.component

import java.text.SimpleDateFormat
import java.util.Locale

// The logging methods intentionally do nothing.
object LogUtil {
    /**
     * The pattern gives month and day, a dash, hour:minute, a space, then seconds and milliseconds
     * after a comma.
     */
    @JvmField
    val logDateFormat = SimpleDateFormat("MMdd-HH:mm ss,SSS", Locale.TAIWAN)

    // The other names callers read for the same log timestamp format.
    @JvmField
    val dateFormat = logDateFormat

    @JvmField
    val LOG_DATE_FORMAT = logDateFormat

    @JvmField
    val DEFAULT_FORMAT = logDateFormat

    @JvmField
    val DEFAULT = logDateFormat

    @JvmField
    val defaultFormat = logDateFormat

    /**
     * Runs once, on first access to LogUtil; the constructed LogFormatter is not kept.
     */
    init {
        LogFormatter(1)
    }

    @JvmStatic
    fun logDebug(TAG: String) {
    }

    /**
     * The message is read and discarded; nothing is recorded.
     */
    @JvmStatic
    fun logException(ignored: Throwable) {
        ignored.message
    }

    @JvmStatic
    fun logError(e: Throwable?) {
    }

    @JvmStatic
    fun logError(TAG: String?, e: Throwable?) {
    }

    @JvmStatic
    fun error(e: Throwable?) {
    }

    @JvmStatic
    fun log(TAG: String, msg: String?) {
    }

    /** The form some callers use, with the date format in the tag's place. */
    @JvmStatic
    fun log(format: SimpleDateFormat?, msg: String?) {
    }

    @JvmStatic
    fun logError(msg: String?) {
    }

    @JvmStatic
    fun logDebug(TAG: String, msg: String?) {
    }

    @JvmStatic
    fun logInfo(TAG: String, msg: String?) {
    }

    /**
     * Both calls only request a collection from the runtime; the error passed in is neither used
     * nor rethrown.
     */
    @JvmStatic
    fun collectGarbage(ignored: OutOfMemoryError) {
        System.gc()
        Runtime.getRuntime().gc()
    }

    @JvmStatic
    fun logInfo(TAG: String) {
    }

    @JvmStatic
    fun logMessage(msg: String) {
    }

    @JvmStatic
    fun logError(TAG: String, msg: String) {
    }

    @JvmStatic
    fun logWarning(TAG: String, msg: String) {
    }

    @JvmStatic
    fun logVerbose(msg: String) {
    }

    @JvmStatic
    fun logTrace(TAG: String, msg: String) {
    }

    // More names callers read for the same log timestamp format.
    @JvmField
    val DATE_FORMAT = logDateFormat

    @JvmField
    val DEBUG = logDateFormat

    @JvmField
    val logi = logDateFormat

    @JvmField
    val info = logDateFormat

    @JvmField
    val LOG_TAG = logDateFormat

    @JvmField
    val dateFormatter = logDateFormat

    const val TAG = "MessagePlus"

    /**
     * Both getters return the same instance as every alias field, so a change to its pattern or
     * time zone shows through all of them.
     */
    @JvmStatic
    fun getDateFormat(): SimpleDateFormat = logDateFormat

    @JvmStatic
    fun getLogDateFormat(): SimpleDateFormat = logDateFormat

    /** The tag a class logs under: its simple name. */
    @JvmStatic
    fun getTag(cls: Class<*>): String = cls.simpleName

    // The other logging entry points callers use; like those above they write nothing.
    @JvmStatic
    fun log(TAG: String?) {
    }

    @JvmStatic
    fun d() {
    }

    @JvmStatic
    fun d(TAG: String?, msg: String?) {
    }

    /**
     * The lambda is never invoked, so building its message costs nothing.
     */
    @JvmStatic
    fun d(msg: () -> String?) {
    }

    @JvmStatic
    fun d(msg: String?) {
    }

    @JvmStatic
    fun debug(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun debug(msg: String?) {
    }

    @JvmStatic
    fun f(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun e(msg: String?) {
    }

    @JvmStatic
    fun e(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun E(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun LOGE(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun error(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun i(msg: String?) {
    }

    @JvmStatic
    fun i(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun i() {
    }

    @JvmStatic
    fun e(TAG: String?, msg: String?, tr: Throwable?) {
    }

    /**
     * With these overloads, a bare null first argument matches both them and the String? forms.
     */
    @JvmStatic
    fun d(format: java.text.SimpleDateFormat?, msg: String?) {
    }

    @JvmStatic
    fun e(format: java.text.SimpleDateFormat?, msg: String?) {
    }

    @JvmStatic
    fun info(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun w(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun warn(msg: String?) {
    }

    @JvmStatic
    fun warn(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun trace(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun verbose(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun console(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun logSend(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun logMessage(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun record(key: String?, value: String?) {
    }

    @JvmStatic
    fun chatFeatureDebug(mLogTag: String?, mAction: String?, mTagA: String?) {
    }

    @JvmStatic
    fun printStackTrace(cls: Class<*>, e: Throwable?) {
    }

    @JvmStatic
    fun enterFun(TAG: String?) {
    }

    @JvmStatic
    fun leaveFun(TAG: String?) {
    }

    @JvmStatic
    fun logTag(TAG: String?) {
    }

    @JvmStatic
    fun setTag(TAG: String?) {
    }

    @JvmStatic
    fun debugDate() {
    }

    @JvmStatic
    fun writeIn() {
    }

    @JvmStatic
    fun writeOut(startTime: Long) {
    }

    @JvmStatic
    fun writeOut(startTime: Long, msg: String?) {
    }

    @JvmStatic
    fun writeInfo(msg: String?) {
    }

    @JvmStatic
    fun writeInfo(TAG: String?, msg: String?) {
    }

    @JvmStatic
    fun writeString(value: Any?) {
    }

    @JvmStatic
    fun writeError(e: Throwable?) {
    }
}

/** Logs the text at debug level, as LogUtil.d does. */
fun String.logd() {
    // The cast selects d(String?, String?); a bare null would also match d(SimpleDateFormat?,
    // String?) and would not compile.
    LogUtil.d(null as String?, this)
}
