package app.push

// Out of the build: the last step of PushNotifier.handleChatMessage, handing a VoIP push message
// to the active call's chat process. No class has a chat process (VoipCallStateListener has no
// chatProcess, and nothing defines handleOnRecvMessage), so the message is reported handled
// without being delivered, as when no call is active.
import android.os.Handler
import android.os.Looper
import app.voip.CallHelper

object PushNotifierUnused {
    fun deliver(voipMessage: Any?, peerId: String?) {
            // Deliver the message on the main thread
            Handler(Looper.getMainLooper()).post {
                CallHelper.activeCallHolder?.chatProcess
                    ?.handleOnRecvMessage(voipMessage, peerId)
            }
    }
}
