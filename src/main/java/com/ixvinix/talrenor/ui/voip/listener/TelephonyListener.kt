/*
 * The system call-state callback writes one flag and isInCall reads it. Listening starts during
 * construction and lasts until destroy, which must be called to release the callback and its
 * thread.
 */
package com.ixvinix.talrenor.ui.voip.listener

import android.os.Build
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import java.util.concurrent.Executors
import org.linphone.compatibility.PhoneStateInterface

/**
 * Watches the phone's own call state through TelephonyCallback (Android S and later). A ringing
 * or off-hook GSM call counts as in call.
 */
@RequiresApi(Build.VERSION_CODES.S)
class TelephonyListener(private val telephonyManager: TelephonyManager) : PhoneStateInterface {
    /**
     * Written on the executor's thread and read from the caller's, hence volatile; it stays false
     * until the first callback arrives.
     */
    @Volatile
    private var gsmCallActive = false

    private val callbackExecutor = Executors.newSingleThreadExecutor()

    private val callStateListener = object : TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            gsmCallActive = state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING
        }
    }

    init {
        telephonyManager.registerTelephonyCallback(callbackExecutor, callStateListener)
    }

    override fun isInCall(): Boolean = gsmCallActive

    override fun destroy() {
        telephonyManager.unregisterTelephonyCallback(callStateListener)
        // Shutdown follows unregistering; queued callbacks may still finish, but no new task is
        // accepted.
        callbackExecutor.shutdown()
    }
}
