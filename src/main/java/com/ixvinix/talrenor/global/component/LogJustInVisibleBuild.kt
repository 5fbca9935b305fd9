package com.ixvinix.talrenor.global.component

/** A trace line that only builds with verbose logging on (AppLogger.debug) write. */
fun logJustInVisibleBuild(message: String) {
    if (AppLogger.debug) {
        LogUtil.debug("VisibleBuild", message)
    }
}
