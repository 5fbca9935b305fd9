package com.ixvinix.talrenor.ui.meet.component

import android.content.Context
import com.talrenor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetLinkHelper(context: Context) {
    companion object

    private val scope = MainScope()

    private val meetUrlPrefixes: Array<String>? by lazy {
        context.resources.getStringArray(R.array.user_meet_url_prefix)
    }

    private suspend fun getOtp(): String? = withContext(Dispatchers.IO) {
        requestMeetOtp()
    }

    fun checkMeetUrl(url: String): Boolean {
        // A null prefix list or no matching prefix counts as not a meeting URL; matching is
        // case-sensitive.
        val result = meetUrlPrefixes?.any { url.startsWith(it, ignoreCase = false) } ?: false
        return result
    }

    fun openMeetLink(context: Context, url: String, progress: (Boolean) -> Unit) {
        // Runs on the main thread, so progress and openMeetLink are called on it, while the OTP
        // request runs on IO.
        scope.launch {
            progress(true)
            val otp = getOtp()
            progress(false)
            // A failed OTP lookup still opens the link, passing a null otp.
            context.openMeetLink(url, otp)
        }
    }

    /**
     * Cancels any pending open, so openMeetLink is skipped if release comes first.
     */
    fun release() {
        scope.cancel()
    }
}
