package com.ixvinix.talrenor.manager.call

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.chat.Message2
import app.voip.CallHelper
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import org.linphone.core.CoreContext

/**
 * The voip call manager: places calls from the chat screens and a member's card, and holds the
 * VoIP calls while a GSM call takes the line.
 */
class CallManager private constructor() {

    /** 1 plain VoIP, 2 PBX extension, 3 PSTN, 4 cloud PBX, 5 FreeSwitch (see CallHelper.getPbxCallType). */
    fun getCallType(msg: Message2): Int = CallHelper.getPbxCallType(msg)

    /** Whether the other party of a received call record hid its number. */
    fun isHiddenNumber(msg: Message2): Boolean = CallHelper.isAnonymousReceive(msg)

    fun canMakePbxAudioCall(activity: FragmentActivity, msg: Message2): Boolean = CallHelper.isPbxAccountEnabled(activity, msg)

    /** Calls back the PSTN number of a call record, after the enterprise-call prompt. */
    fun makeVoipCall(activity: FragmentActivity, msg: Message2) = CallHelper.confirmEnterpriseCall(activity, msg)

    /** Calls back the extension of a call record, after the extension-call prompt. */
    fun makePbxCall(activity: FragmentActivity, msg: Message2) = CallHelper.confirmExtensionCall(activity, msg)

    fun startCall(activity: Activity, voipUser: VoipUser) = CallHelper.startCall(activity, voipUser)

    /**
     * A GSM call started (dialled or answered) while a VoIP call screen is open: every VoIP call
     * is put on hold so the two calls do not share the audio.
     */
    fun onGsmCallStarted(activity: VoipActivity, phoneNumber: String?) {
        val core = CoreContext.getCore() ?: return
        AppLogger.logAudit(phoneNumber, "GSM call started, holding ${core.callsNb} call(s)")
        core.pauseAllCalls()
    }

    /** The GSM call ended: the held VoIP call, if only one is left, is resumed. */
    fun onGsmCallEnded() {
        val core = CoreContext.getCore() ?: return
        val calls = core.calls
        if (calls.size == 1 && calls[0].state == org.linphone.core.Call.State.Paused) {
            calls[0].resume()
        }
    }

    companion object {
        private val instance = CallManager()

        @JvmStatic
        fun getInstance(): CallManager = instance
    }
}
