/*
 * Routes each Firebase push by its fields. A push with a msgid goes the chat path: its fields are
 * copied into a PushMessageVo, with defaults for missing ones, and handed to PushNotifier. A push
 * without one but with a "type" key is handled as a Cloud PBX push: it is logged, checked against
 * the configured account, turned into a VoipUser and acted on by type. pendingCallId links the two
 * PBX steps: NewCall sets it and a later CallUpd reads it.
 */
package com.talrenor

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.account.AccountManager2
import app.chatroom.history.ApiRequestHelper
import app.data.LockedMap
import app.push.PushNotifier
import app.push.TokenUploadTask
import app.push.message.PushMessageVo
import app.util.AppUtils
import app.util.CommonUtils2
import app.voip.CallHelper
import app.voip.VoipNotifications
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.state.CallEndTrigger
import org.linphone.core.LinphoneCoreService

/**
 * Receives the Firebase pushes. A chat push carries the fields of the "data" object of an MQTT
 * push and takes the same path, through PushNotifier; a Cloud PBX push (its "type" is NewCall,
 * CallUpd, RngSplsh, Dereg or MWI) goes to handleCpbxPush. A new token is sent to the Cloud PBX and
 * FreeSwitch servers.
 */
class MplusFcmListenerService : FirebaseMessagingService() {

    /**
     * Set to a NewCall's id when that call is treated as a duplicate, and cleared when a fresh
     * call starts the core service. A later abandoned or ring_no_answer CallUpd with the same id
     * then clears it instead of ending a call.
     */
    companion object {
        @JvmStatic
        var pendingCallId: String? = null
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        try {
            val msgid = data["msgid"]
            // A push that has a msgid takes the chat path even when it also carries "type".
            if (TextUtils.isEmpty(msgid) && data.containsKey("type")) {
                handleCpbxPush(data)
                return
            }
            // Missing fields become empty text, except tagging ("N"), alertOn and isPreview ("Y").
            val msgtype = data["msgtype"] ?: ""
            val alertOn = data["alertOn"] ?: "Y"
            val groupID = data["groupID"] ?: ""
            AppLogger.logExtended(msgid, msgtype, alertOn, groupID, "GCM")
            val pushMessageVo = PushMessageVo(
                msgid, msgtype, data["alert"] ?: "", data["sound"] ?: "", data["userID"] ?: "", groupID,
                data["nickname"] ?: "", data["domainip"] ?: "", data["fromaddr"] ?: "", data["senttime"] ?: "",
                data["club"] ?: "", data["tagging"] ?: "N", alertOn, data["isPreview"] ?: "Y", data["reqid"] ?: "",
                data["enableBadgeUpdateOnSilent"] ?: ""
            )
            var voipInfo: LockedMap? = null
            val voipMsg = data["VoIPMsgS"]
            // Voip info is built only from a non-empty VoIPMsgS; otherwise PushNotifier gets null.
            if (!TextUtils.isEmpty(voipMsg)) {
                voipInfo = LockedMap(voipMsg, data["frompbxinfo"], data["topbxinfo"], data["logId"])
            }
            PushNotifier.handlePushMessage(pushMessageVo, voipInfo, this)
        } catch (e: Exception) {
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // mode 0 refreshes the Cloud PBX token, mode 1 the FreeSwitch one
        TokenUploadTask(this, token, 0).start()
        TokenUploadTask(this, token, 1).start()
    }

    /**
     * The map is cleared first, so this call's reason is the only one stored when the end trigger
     * and endCall run.
     */
    fun endCallWithReason(callId: String, reason: String) {
        val endReasons = CallHelper.callsById
        endReasons.clear()
        endReasons.put(callId, reason)
        CallEndTrigger.trigger(MPlusApplication.appScope, callId)
        CallHelper.endCall(this, callId)
    }

    fun handleCpbxPush(data: Map<*, *>) {
        try {
            val type = data["type"] as String?
            val assertedIdentity = data["passertedIdentity"] as String?
            val sender = data["sender"] as String?
            val appearance = data["appearance"] as String?
            val callId = data["callId"] as String?
            val reason = data["reason"] as String?
            var callingNumber = data["callingNumber"] as String?
            val callTo = data["callTo"] as String?
            val newVoiceMessages = data["newVM"] as String?
            if (!TextUtils.isEmpty(callingNumber)) {
                try {
                    // drop the 4-character scheme prefix and the domain part of the address
                    if (callingNumber!!.contains("@")) {
                        // For example "sip:1234@host" gives "1234". If the "@" comes before index
                        // 4, substring throws, and the number is kept as received.
                        callingNumber = callingNumber.substring(4, callingNumber.indexOf("@"))
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            AppLogger.logExtended(callId, type, reason, "$sender:$callingNumber", "CPBX")
            val accountId = AccountManager2.getInstance().findAccountWithName(this)
            // The push has been logged by now, but nothing is done without a named account that
            // has Cloud PBX configured.
            if (TextUtils.isEmpty(accountId) || !AccountManager2.isCpbxAccountConfigured(this, accountId!!)) {
                return
            }
            val user = VoipUser.createByNameAndPhone(4, sender, callingNumber, false)
            user.setEnterpriseAccountId(accountId)
            user.setAppearance(appearance)
            user.setCallId(callId)
            // Read once, so every branch below sees the same call state.
            val isInCall = CallHelper.isInCall()
            if ("NewCall" == type) {
                // While a GSM call is active the new call is neither started nor rejected; it is
                // only shown as missed.
                if (CommonUtils2.isPhoneInCall(this)) {
                    AppLogger.logAudit(callId, "GSM phone in call")
                    VoipNotifications.showMissedCallNotification(this, user)
                } else if (!isInCall && !DynamicData.isConferenceOnCreate && !LinphoneCoreService.isReady()) {
                    pendingCallId = null
                    try {
                        val incomingCallNotification = VoipNotifications.createIncomingCallNotification(
                            this, user, null, true, false, null)
                        // The core service is started in the foreground and carries both the
                        // notification and the caller.
                        val intent = Intent(this, MplusCoreService::class.java)
                        intent.putExtra(
                            "BUNDLE_NOTIFICATION", incomingCallNotification)
                        intent.putExtra("bundle_key_voip_user", user)
                        ContextCompat.startForegroundService(this, intent)
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    DynamicData.isForceUpdateing
                    LinphoneCoreService.isReady()
                    AppLogger.logAudit(
                        callId, "duplicateIncoming=" + isInCall + "|" + DynamicData.isConferenceOnCreate + "|" + LinphoneCoreService.isReady())
                    // Duplicate path: the id is remembered. When it differs from the PBX call the
                    // core service holds, it is also rejected and shown as missed. A null id is
                    // only remembered.
                    pendingCallId = callId
                    if (callId != null && callId != MplusCoreService.getCPBXCallId()) {
                        ApiRequestHelper.rejectCall(this, accountId, callId)
                        VoipNotifications.showMissedCallNotification(this, user)
                    }
                }
            } else if ("CallUpd" == type) {
                // Only three reasons act, and only while not in a call. call_answered_alt_location
                // always ends the call; abandoned and ring_no_answer end it unless it is the
                // pending one. Other reasons do nothing.
                if ("abandoned" != reason && "ring_no_answer" != reason) {
                    if ("call_answered_alt_location" == reason && !isInCall) {
                        endCallWithReason(callId!!, reason!!)
                    }
                } else if (!isInCall) {
                    val pending = pendingCallId
                    // Example: NewCall "A" arrives during a call, so pendingCallId is "A". Later
                    // an abandoned CallUpd "A" just clears it, while one for "B" ends call "B".
                    if (pending != null && pending == callId) {
                        pendingCallId = null
                    } else {
                        endCallWithReason(callId!!, reason!!)
                    }
                }
            } else if ("RngSplsh" == type) {
                VoipNotifications.showForwardCallNotification(this, user)
            } else if ("Dereg" == type) {
                VoipNotifications.showLogoutNotification(this, user)
                // The notification is shown before the account's stored information is cleared.
                CloudPBXAccountHelper.clearAccountInfo(this, accountId)
            } else if ("MWI" == type && newVoiceMessages != null) {
                var count = 0
                try {
                    count = newVoiceMessages.toInt()
                } catch (e: Exception) {
                }
                // Text in newVM that is not a number leaves count at 0. Only a positive count is
                // stored, shown and broadcast with code 117.
                if (count > 0) {
                    DynamicData.CPBX_NVM_COUNT = count
                    VoipNotifications.showNewVoiceMessageNotification(this, user, count)
                    AppUtils.notifyFriendsList(this, 117, null, true)
                }
            }
        } catch (e: Exception) {
        }
    }
}
