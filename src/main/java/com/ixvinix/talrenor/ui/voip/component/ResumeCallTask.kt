/*
 * Resumes a linphone call once it reaches Paused, reposting a fresh task on the main looper every
 * 500 ms while the call is still Pausing.
 */
package com.ixvinix.talrenor.ui.voip.component

import android.os.Handler
import android.os.Looper
import org.linphone.core.Call

class ResumeCallTask(
    private val call: Call
) : Runnable {

    override fun run() {
        try {
            if (call.state == Call.State.Pausing) {
                // Still pausing: check again after a short delay
                Handler(Looper.getMainLooper()).postDelayed(
                    ResumeCallTask(call),
                    DELAY_TIME
                )
            } else if (call.state == Call.State.Paused) {
                // Any other state ends polling without action, and exceptions are swallowed so a
                // throwing resume stops silently.
                call.resume()
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        const val DELAY_TIME = 500L
    }
}
