package app.voip.call

import app.chatroom.history.ApiRequestHelper
import app.voip.CallHelper
import com.ixvinix.talrenor.global.component.AppLogger

import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.state.CallEndTrigger
import com.ixvinix.talrenor.ui.voip.state.StopRingingTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Declines the cloud PBX call on the server, on the Default dispatcher so the caller's thread is
 * not held while it runs. The result is not checked; it is only written to the audit log.
 */
suspend fun MplusCoreService.runInBackground() {
    withContext(Dispatchers.Default) {
        val result = ApiRequestHelper.declineCall(this@runInBackground, callUser.enterpriseAccountId, callUser.callId)
        AppLogger.logAudit(callUser.callId, "service cpbx declineCall $result")
    }
}

suspend fun MplusCoreService.startSipCallWithServerAddress() {
    // Waits 100 ms before reading the caller and the current person.
    delay(100)
    val user = callUser
    // Cloud PBX users always take the first shared EA id, so that list must not be empty; other
    // users look up the FreeSwitch id for their enterprise account.
    val eaId =
        if (user.isCloudPbxType()) {
            ServerUrls
            ServerUrls.serviceCodes[0]
        }
        else EnterprisePreferences.getInstance(this).getFreeSwitchEaId(user.enterpriseAccountId)
    val fromPerson = CallHelper.fromPerson
    val phone = fromPerson?.phone
    val name = fromPerson?.name
    // If the person is missing or lacks a phone or name, no SIP call is started and the function
    // returns quietly.
    if (phone != null && name != null)
        CallHelper.startSipCallSafely(phone, name, eaId)
}

suspend fun MplusCoreService.endCallOnTrigger() {
    val callId = callUser.callId
    // Signals the end of the call with the id read from the current call user.
    CallEndTrigger.trigger(callId)
}

/**
 * Suspends for as long as the stop-ringing flow keeps emitting.
 */
suspend fun MplusCoreService.collectStopRinging(): Nothing =
    StopRingingTrigger.triggerFlow.collect { stopRingingEvent() }
