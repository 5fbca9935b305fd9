/*
 * Extension functions on a linphone Call that work out a display name and a phone number for the
 * call and sort it against the people CallHelper tracks. callName and callPhone share one rule:
 * when the remote username contains the main user's appearance, the main user's own nickname or
 * phone number is used instead of the remote address. The four is* checks each compare callPhone
 * with one CallHelper value.
 */
package com.ixvinix.talrenor.ui.voip.ext

import android.text.TextUtils
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import org.linphone.core.Call
import app.voip.CallHelper

/*
    此檔案主要用於通話功能擴展函數
 */

fun Call.callId() = callLog.callId

fun Call.callName(mainUser: VoipUser) : String? {
    val appearance = if (TextUtils.isEmpty(mainUser.appearance)) "" else mainUser.appearance
    val name: String?
    // A conference call is named after its transferred persons, without the list brackets
    if (CallHelper.isConferenceCall(this)) name = CallHelper.transferredPersons.toString().replace("[", "").replace("]", "")
    else{
        val address = remoteAddress
        // An empty appearance skips the match, because every username contains an empty string; a
        // null username makes the safe call null, so it falls through to displayName.
        name = if (!TextUtils.isEmpty(appearance) && address.username?.contains(appearance!!) == true)
            mainUser.voipUserNickName
        else
            address.displayName
    }
    return name
}

fun Call.callPhone(mainUser: VoipUser) : String? {
    val appearance = if (TextUtils.isEmpty(mainUser.appearance)) "" else mainUser.appearance
    // A conference call has no single remote phone, so null is returned and the is* checks compare
    // null.
    return if (CallHelper.isConferenceCall(this)) null
    else{
        val address = remoteAddress
        if (!TextUtils.isEmpty(appearance) && address.username?.contains(appearance!!) == true)
            mainUser.phoneNumber
        else
            address.username
    }
}

fun Call.isAddCall(mainUser: VoipUser) = CallHelper.mainPerson?.isEqualsPhone(callPhone(mainUser)) == true

fun Call.isCallFirstCall(mainUser: VoipUser) = CallHelper.toPerson?.isEqualsPhone(callPhone(mainUser)) == true

fun Call.isInviteCall(mainUser: VoipUser) = CallHelper.fromPerson?.isEqualsPhone(callPhone(mainUser)) == true

/**
 * Uses plain equality with the live data's current value rather than isEqualsPhone.
 */
fun Call.isJoinConferenceCall(mainUser: VoipUser) = callPhone(mainUser) == CallHelper.callLiveData.value

fun Call.getCustomHeaderValue(headerName: String): String? {
    return remoteParams?.getCustomHeader(headerName)
}
