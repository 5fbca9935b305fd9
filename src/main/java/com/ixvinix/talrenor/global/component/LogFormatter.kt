/*
 * Turns each java.util.logging record into one text line: the record time in a date format chosen
 * by mode, a separator, then the message and a newline. Modes 0 and 2 use a comma; mode 1 and any
 * other mode use a hyphen.
 */
package com.ixvinix.talrenor.global.component

import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionLog
import java.util.Date
import java.util.logging.Formatter
import java.util.logging.LogRecord

class LogFormatter(private val mode: Int) : Formatter() {
    override fun format(rec: LogRecord): String {
        when (mode) {
            0 -> {
                val rec_timestamp = AppLogger.timestampFormat.format(Date(rec.millis))
                return ("$rec_timestamp,${rec.message}\n")
            }

            1 -> {
                val rec_timestamp = LogUtil.dateFormat.format(Date(rec.millis))
                return "$rec_timestamp-${rec.message}\n"
            }

            2 -> {
                val rec_timestamp = NetworkTestLogger.dateFormat.format(Date(rec.millis))
                return "$rec_timestamp,${rec.message}\n"
            }
        }

        // Any mode other than 0, 1 or 2 takes the date format of StickerTransactionLog.
        val rec_timestamp = StickerTransactionLog.dateFormat.format(Date(rec.millis))
        return "$rec_timestamp-${rec.message}\n"
    }
}
