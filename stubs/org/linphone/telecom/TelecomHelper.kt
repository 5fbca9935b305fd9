// Stand-in for the linphone-android telecom layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.telecom

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * One per process, made by required(context). addPushNewIncomingCall asks the callback for the
 * connection of a ringing call and keeps it, as the platform's ConnectionService would after
 * TelecomManager.addNewIncomingCall.
 */
class TelecomHelper private constructor(val context: Context) {
    interface PushIncomingCallCallBack {
        fun onCreateConnection(data: Bundle): NativeCallWrapper
    }

    private var callback: PushIncomingCallCallBack? = null
    val connections = ArrayList<NativeCallWrapper>()

    fun setPushIncomingCallCallBack(callBack: PushIncomingCallCallBack?) {
        callback = callBack
    }

    fun addPushNewIncomingCall(address: Uri, callId: String?, displayName: String) {
        val extras = Bundle().apply {
            putParcelable("android.telecom.extra.INCOMING_CALL_ADDRESS", address)
            putString("CALL_ID", callId)
            putString("DISPLAY_NAME", displayName)
        }
        val connection = callback?.onCreateConnection(extras) ?: throw IllegalStateException("no connection callback")
        connection.setRinging()
        connections.add(connection)
    }

    fun destroy() {
        connections.clear()
        callback = null
    }

    companion object {
        private var instance: TelecomHelper? = null

        fun exists(): Boolean = instance != null

        fun get(): TelecomHelper = instance ?: throw IllegalStateException("TelecomHelper not created")

        fun required(context: Context): TelecomHelper = instance ?: TelecomHelper(context).also { instance = it }

        fun destroy() {
            instance = null
        }
    }
}
