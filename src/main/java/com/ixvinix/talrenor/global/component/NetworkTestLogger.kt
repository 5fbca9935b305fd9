package com.ixvinix.talrenor.global.component

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.logging.Logger

/**
 * The network test's log: NetworkTestFragment sets up logger with a rotating file handler that
 * writes through formatter (LogFormatter mode 2); each ping result is one "domain,result" line.
 * Nothing is written while logger is null.
 */
object NetworkTestLogger {
    var logger: Logger? = null

    /** Stamps the lines of LogFormatter mode 2. */
    val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.TAIWAN)
    val formatter = LogFormatter(2)

    fun log(domain: String?, result: String?) {
        try {
            logger?.info("$domain,$result")
        } catch (e: Exception) {
        }
    }
}
