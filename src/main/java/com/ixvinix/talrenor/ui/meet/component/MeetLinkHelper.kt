package com.ixvinix.talrenor.ui.meet.component

import android.content.Context
import android.net.Uri
import app.util.CommonUtils2
import auth.otp.OtpCodeFetcher
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ServerUrls
import com.talrenor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetLinkHelper(context: Context) {
    companion object {}

    private val scope = MainScope()

    // The addresses as the settings have them (ServerUrls.local), as the server tables' are.
    private val meetUrlPrefixes: Array<String>? by lazy {
        context.resources.getStringArray(R.array.user_meet_url_prefix).map { ServerUrls.local(it) }.toTypedArray()
    }

    /** A one-time password of the signed-in user (GetOTPv2), or null when it cannot be had. */
    suspend fun getOtp(): String? = withContext(Dispatchers.IO) {
        OtpCodeFetcher().fetch()
    }

    fun checkMeetUrl(url: String): Boolean {
        // A null prefix list or no matching prefix counts as not a meeting URL; matching is
        // case-sensitive.
        val result = meetUrlPrefixes?.any { url.startsWith(it, ignoreCase = false) } ?: false
        return result
    }

    fun openMeetLink(context: Context, url: String, progress: (Boolean) -> Unit) {
        // Runs on the main thread, so progress and the opening happen on it, while the OTP
        // request runs on IO.
        scope.launch {
            progress(true)
            // Without a login, waits one second before asking for the OTP.
            if (!DynamicData.isLoginDs) delay(1000)
            val otp = getOtp()
            val uri = Uri.parse(url)
            // The OTP is appended only when non-empty; a failed lookup opens the link unchanged.
            val target = if (!otp.isNullOrEmpty()) uri.buildUpon().appendQueryParameter("otp", otp).build() else uri
            // The progress indicator is cleared before the link opens, so it never stays shown
            // behind the opened screen.
            progress(false)
            CommonUtils2.openUri(context, target)
        }
    }

    /**
     * Cancels any pending open, so the link is not opened if release comes first.
     */
    fun release() {
        scope.cancel()
    }
}
