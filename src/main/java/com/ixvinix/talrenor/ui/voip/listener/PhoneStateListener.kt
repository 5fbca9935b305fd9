package com.ixvinix.talrenor.ui.voip.listener

import android.telephony.TelephonyManager
import org.linphone.compatibility.PhoneStateInterface

/**
 * Watches the phone's own call state through the legacy PhoneStateListener (below Android S).
 * A ringing or off-hook GSM call counts as in call.
 */
@Suppress("DEPRECATION")
class PhoneStateListener(private val telephonyManager: TelephonyManager) : PhoneStateInterface {
    private var gsmCallActive = false

    private val phoneStateListener = object : android.telephony.PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            gsmCallActive = state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING
        }
    }

    init {
        telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE)
    }

    override fun isInCall(): Boolean = gsmCallActive

    override fun destroy() {
        telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_NONE)
    }
}
