package com.ixvinix.talrenor.global.component

/**
 * Logs the name of the calling function (with its class as the tag), followed by the message if
 * one is given.
 */
fun logFunctionName(message: String? = null) {
    val caller = Throwable().stackTrace.drop(1).firstOrNull { it.methodName != "logFunctionName\$default" } ?: return
    LogUtil.d(caller.className.substringAfterLast('.'), if (message == null) caller.methodName else "${caller.methodName}: $message")
}
