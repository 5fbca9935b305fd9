package com.ixvinix.talrenor.global.component

/** Logs at debug level under the tag, as LogUtil.logDebug does. */
fun logDebug(tag: String = LogUtil.TAG, logMsg: String?) {
    LogUtil.logDebug(tag, logMsg)
}

/** Logs the message the block makes, at debug level. */
inline fun logDebug(message: () -> String?) {
    LogUtil.logDebug(LogUtil.TAG, message())
}

/** Logs at info level under the tag, as LogUtil.logInfo does. */
fun logI(tag: String, msg: String?) {
    LogUtil.logInfo(tag, msg)
}

/** Logs the message the block makes, at error level. */
inline fun logE(message: () -> String?) {
    LogUtil.logError(LogUtil.TAG, message() ?: "")
}

/** Logs at info level under the tag, as LogUtil.logInfo does. */
fun logInfo(tag: String, msg: String?) {
    LogUtil.logInfo(tag, msg)
}
