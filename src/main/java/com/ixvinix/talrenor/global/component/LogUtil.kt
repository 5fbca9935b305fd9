package com.ixvinix.talrenor.global.component

import java.text.SimpleDateFormat
import java.util.Locale

// The logging methods intentionally do nothing.
object LogUtil {
    @JvmField
    val logDateFormat = SimpleDateFormat("MMdd-HH:mm ss,SSS", Locale.TAIWAN)

    init {
        LogFormatter(1)
    }

    @JvmStatic
    fun logDebug(TAG: String) {
    }

    @JvmStatic
    fun logException(ignored: Exception) {
        ignored.message
    }

    /**
     * Both calls only request a collection; neither guarantees memory is freed.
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
}
